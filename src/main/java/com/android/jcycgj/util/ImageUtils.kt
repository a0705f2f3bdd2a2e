/*
 * Glide loaders for an ImageView, for a Bitmap callback, and for a large image shown tile by tile.
 */
package com.android.jcycgj.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/**
 * 网络图片加载（Glide）
 */
object ImageUtils {

    /**
     * Set by imageUtilsRegister; until then the Bitmap loader falls back to the caller's
     * application context.
     */
    private var appContext: Context? = null

    /**
     * 启动时登记应用Context，供不依附界面的加载使用（Glide在首次加载时自行初始化）
     */
    fun imageUtilsRegister(context: Context) {
        appContext = context.applicationContext
    }

    fun networkImageLoad(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /**
     * 加载网络图片，成功后回调Bitmap
     */
    fun networkImageLoad(context: Context, url: String, listener: (Bitmap) -> Unit) {
        // Posting to the main looper lets callers start the load from any thread, since Glide's
        // into must run on the main thread. The listener runs on the main thread and only on
        // success; a failed load calls nothing.
        Handler(Looper.getMainLooper()).post {
            // Binding to the application context keeps the request alive independent of any
            // screen.
            Glide.with(appContext ?: context.applicationContext).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

    /**
     * 长图：先下载到文件，再交给SubsamplingScaleImageView分块显示
     */
    fun networkLongImageLoad(view: SubsamplingScaleImageView, url: String) {
        // The request is tied to the view; the downloaded file's URI lets the view decode tiles
        // from disk.
        Glide.with(view).asFile().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                view.setImage(ImageSource.uri(Uri.fromFile(resource)))
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
