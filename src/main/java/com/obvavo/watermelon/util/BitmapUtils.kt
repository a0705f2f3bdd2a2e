/*
 * Encodes bitmaps as JPEG byte streams or Base64 text and decodes them back. It also rescales
 * bitmaps, downloads an image off the main thread and measures how large an ImageView draws its
 * image. getInputStreamByBitmap builds on getOutputStreamByBitmap. The byte-budget getScaleBitmap
 * calls the factor overload over and over. writeUrl2Bitmap returns a coroutine Job and calls its
 * listener on the main dispatcher.
 */
package com.obvavo.watermelon.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import android.util.Size
import android.widget.ImageView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * bitmap 转 ByteArrayOutputStream
 * quality 图片质量 0 无质量 100 最高质量
 */
fun getOutputStreamByBitmap(bitmap: Bitmap, quality: Int = 100): ByteArrayOutputStream {
    val byteArrayOutputStream = ByteArrayOutputStream()
    try {
        // Any exception from compress is swallowed, so the caller gets whatever bytes were
        // written, possibly none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
    } catch (e: Exception) {

    }
    return byteArrayOutputStream
}

/**
 * bitmap 转 ByteArrayInputStream
 * quality 图片质量 0 无质量 100 最高质量
 */
fun getInputStreamByBitmap(bitmap: Bitmap, quality: Int = 100): ByteArrayInputStream {
    val outputStreamByBitmap = getOutputStreamByBitmap(bitmap, quality)
    return ByteArrayInputStream(outputStreamByBitmap.toByteArray())
}

/**
 * bitmap scale
 * scale 缩放范围 0.0-1.0
 */
fun getScaleBitmap(bitmap: Bitmap, scale: Float): Bitmap {
    val matrix = Matrix()
    matrix.setScale(scale, scale)
    // The scale is about the origin with filtering on, and the factor is not clamped, so a value
    // above 1.0 enlarges.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * 按 0.9 逐步缩小 bitmap，直至其字节数不大于 size
 * @param size 字节
 */
fun getScaleBitmap(bitmap: Bitmap, size: Int): Bitmap {
    // Each pass takes both sides to 90%, which leaves about 81% of the bytes. For example,
    // 4,000,000 bytes with size 1,000,000 needs about seven passes, since 0.81^7 ≈ 0.23.
    return if (bitmap.byteCount > size) getScaleBitmap(getScaleBitmap(bitmap, 0.9f), size)
    else bitmap
}

/**
 * bitmap 缩放
 */
fun getScaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
    // Stretches to the exact size given, with no aspect ratio kept.
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
}

/**
 * Bitmap 转 Base64
 */
fun bitmap2Base64(bitmap: Bitmap, quality: Int = 100): String {
    val o = ByteArrayOutputStream()
    // Unlike getOutputStreamByBitmap, an exception from compress reaches the caller here.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, o)
    // Base64.DEFAULT wraps the output into lines.
    return Base64.encodeToString(o.toByteArray(), Base64.DEFAULT)
}

/**
 * Base64 转 Bitmap，数据不是图片时返回 null
 */
fun base642Bitmap(base64: String): Bitmap? {
    val decode = Base64.decode(base64, Base64.DEFAULT)
    // Base64.decode throws IllegalArgumentException on bad Base64. decodeByteArray returns null
    // when the bytes are not an image.
    return BitmapFactory.decodeByteArray(decode, 0, decode.size)
}

/**
 * 网络图片转 Bitmap
 */
@JvmOverloads
fun writeUrl2Bitmap(path: String, isStart: Boolean = true, listener: (Bitmap?) -> Unit): Job {
    // With isStart false the job is LAZY, so nothing is fetched until the caller starts or joins
    // the Job.
    return GlobalScope.launch(Dispatchers.Main, if (isStart) CoroutineStart.DEFAULT else CoroutineStart.LAZY) {
        // The connection and decoding run on the Default dispatcher, which keeps them off the main
        // thread.
        val bitmap = withContext(Dispatchers.Default) {
            var bitmap: Bitmap? = null
            try {
                val imageUrl = URL(path)
                val conn = imageUrl.openConnection() as HttpURLConnection
                try {
                    conn.doInput = true
                    conn.connect()
                    val `is` = conn.inputStream
                    // use closes the stream, and the finally block disconnects even when decoding
                    // throws.
                    bitmap = `is`.use { BitmapFactory.decodeStream(it) }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {

            }
            // Any failure while connecting or decoding leaves this null, so the listener gets
            // null.
            bitmap
        }
        // Runs back on Dispatchers.Main, so the listener may touch views.
        listener(bitmap)
    }
}

/**
 * 获取 img 显示的真实像素
 */
fun getImgDisplaySize(imageView: ImageView): Size? {
    if (null != imageView.drawable) {
        val drawableWidth: Int = imageView.drawable.bounds.width()
        val drawableHeight: Int = imageView.drawable.bounds.height()
        val imageMatrix: Matrix = imageView.imageMatrix
        // getValues needs at least nine slots.
        val values = FloatArray(10)
        imageMatrix.getValues(values)
        val sx = values[Matrix.MSCALE_X]
        val sy = values[Matrix.MSCALE_Y]
        // Only the scale entries are used, so skew is ignored. For example, 200x100 bounds at
        // scale 1.5 give 300x150.
        val realWidth = (drawableWidth * sx).toInt()
        val realHeight = (drawableHeight * sy).toInt()
        Log.d("getImgDisplaySize", "real width ==$realWidth;real height ==$realHeight")
        return Size(realWidth, realHeight)
    }
    return null
}
