package com.obvavo.watermelon.util

import android.app.Activity
import android.content.Context
import android.util.Size
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import java.io.File
import java.io.InputStream

/**
 * Extension forms of the plain helpers of this package (kept in their own file, since an
 * extension and its plain twin have the same JVM signature).
 */
fun Context?.showToast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = showToast(this, msg, duration)

fun Context?.showToast(@StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) = showToast(this, res, duration)

fun Activity.hideActionBar() = hideActionBar(this)

fun Activity.setStatusBarColor(color: Int) = setStatusBarColor(this, color)

fun Activity.setSuspendStatusBar() = setSuspendStatusBar(this)

fun Activity.setSuspendSystemBar() = setSuspendSystemBar(this)

fun Activity.setKeepScreenOn() = setKeepScreenOn(this)

fun Activity.disableKeepScreenOn() = disableKeepScreenOn(this)

fun Activity.setWindowDimAmount(dimAmount: Float) = setWindowDimAmount(this, dimAmount)

fun Any?.any2Json(): String = any2Json(this)

fun ImageView.getImgDisplaySize(): Size? = getImgDisplaySize(this)

fun Int.dip2px(context: Context = XUtils.context): Int = dip2px(this, context)

fun File.saveFile(inputStream: InputStream) = saveFile(this, inputStream)
