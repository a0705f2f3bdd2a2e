package com.obvavo.watermelon.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Window and status-bar helpers. The extension forms (activity.hideActionBar() ...) are in
 * UtilExpand.kt.
 */
fun hideActionBar(activity: Activity) {
    if (activity is AppCompatActivity) {
        activity.supportActionBar?.hide()
    } else {
        activity.actionBar?.hide()
    }
}

/** Sets the status bar colour (API 21+). */
fun setStatusBarColor(activity: Activity, color: Int) {
    val window = activity.window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

/** Lays the content out under the status bar. */
@Suppress("DEPRECATION")
fun setSuspendStatusBar(activity: Activity) {
    activity.window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

/** Lays the content out under the status bar and the navigation bar. */
@Suppress("DEPRECATION")
fun setSuspendSystemBar(activity: Activity) {
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

fun setKeepScreenOn(activity: Activity) {
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun disableKeepScreenOn(activity: Activity) {
    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/** Sets the opacity (alpha) of the whole activity window, e.g. 0.4f behind a popup, 1f after. */
fun setWindowDimAmount(activity: Activity, dimAmount: Float) {
    val lp = activity.window.attributes
    lp.alpha = dimAmount
    activity.window.attributes = lp
}
