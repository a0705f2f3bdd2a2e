/*
 * Turns bitmaps into Base64 PNG text, rotates them, and builds ARGB_8888 bitmaps from raw byte
 * buffers holding 3 or 4 bytes per pixel.
 */
package com.android.jcycgj.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream

object BitmapUtils {
    @JvmStatic
    @JvmOverloads
    fun bitmap2Base64(bitmap: Bitmap, quality: Int = 100): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Bitmap.compress ignores quality for this format. Base64.DEFAULT also
        // inserts line breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos)
        val bytes = baos.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    fun rotateBitmap(bitmap: Bitmap, degress: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degress)
        // Builds a new filtered bitmap sized to the rotated bounds, so a 90-degree turn swaps
        // width and height. The input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun bitmapFromRgba(width: Int, height: Int, bytes: ByteArray, channelSize: Int): Bitmap? {
        // Any channel count other than 3 or 4 yields null.
        if (channelSize != 3 && channelSize != 4) return null
        // The pixel count comes from the buffer length, not from width times height, so the buffer
        // must cover width times height pixels for setPixels to fill the bitmap.
        val pixels = IntArray(bytes.size / channelSize)


        when (channelSize) {
            4 -> {
                var bytePointer = 0
                run {
                    var i = 0
                    while (i < pixels.size) {
                        // Bytes are packed low to high: the first byte goes to the lowest 8 bits,
                        // which is blue in an ARGB int, and the fourth goes to the top 8 bits,
                        // which is alpha. For example, 0x10, 0x20, 0x30, 0xFF become 0xFF302010.
                        pixels[i] = bytes[bytePointer++].toInt() and 0xFF or
                                (bytes[bytePointer++].toInt() and 0xFF shl 8) or
                                (bytes[bytePointer++].toInt() and 0xFF shl 16) or
                                (bytes[bytePointer++].toInt() and 0xFF shl 24)
                        i++
                    }
                }
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    setPixels(pixels, 0, width, 0, 0, width, height)
                }
            }

            else -> {
                // 三通道时补全不透明的 alpha
                var bytePointer = 0
                var i = 0
                while (i < pixels.size) {
                    // Same packing as above, so 0x10, 0x20, 0x30 become 0xFF302010.
                    pixels[i] = bytes[bytePointer++].toInt() and 0xFF or
                            (bytes[bytePointer++].toInt() and 0xFF shl 8) or
                            (bytes[bytePointer++].toInt() and 0xFF shl 16) or
                            (0xFF000000.toInt())
                    i++
                }
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    setPixels(pixels, 0, width, 0, 0, width, height)
                }
            }
        }
    }
}
