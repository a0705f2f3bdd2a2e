/*
 * Converts between dp and px and reads screen, status bar and toolbar sizes, mostly from the
 * display metrics of a Context that defaults to XUtils.context. The dp conversions differ in
 * rounding and source: the Float dip2px uses system Resources instead of a context, and
 * dip2pxExactly truncates instead of rounding.
 */
package com.obvavo.watermelon.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

/**
 * dp to px
 */
fun dip2px(dipValue: Int, context: Context = XUtils.context): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before toInt rounds positive values to the nearest integer: 10 dp at density 2.75
    // is 27.5 + 0.5, which gives 28.
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * dp to px
 */
fun dip2px(dipValue: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dipValue,
        Resources.getSystem().displayMetrics
    )
}

/**
 * dp to px 精准度更高
 */
fun dip2pxExactly(dipValue: Int, context: Context = XUtils.context): Int {
    val scale = context.resources.displayMetrics.density
    // This truncates: 10 dp at density 2.75 gives 27 here, versus 28 from dip2px.
    return (dipValue * scale).toInt()
}

/**
 * dp to px 精准度更高
 */
fun dip2pxExactly2(dipValue: Float, context: Context = XUtils.context): Int {
    val scale = context.resources.displayMetrics.density
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * px to dp
 */
fun px2dip(pxValue: Float, context: Context = XUtils.context): Int {
    val scale = context.resources.displayMetrics.density
    // 50 px at density 3 is 16.67 + 0.5, which truncates to 17 dp.
    return (pxValue / scale + 0.5f).toInt()
}

private fun getDisplayMetrics(context: Context = XUtils.context): DisplayMetrics {
    return context.resources.displayMetrics
}

/**
 * 获取屏幕宽度
 */
fun getScreenWidth(context: Context = XUtils.context): Int {
    return getDisplayMetrics(context).widthPixels
}

/**
 * 获取屏幕高度
 */
fun getScreenHeight(context: Context = XUtils.context): Int {
    return getDisplayMetrics(context).heightPixels
}

/**
 * 获取屏幕密度
 */
fun getScreenDensity(context: Context = XUtils.context): Float {
    return getDisplayMetrics(context).density
}

/**
 * 获取屏幕密度 dpi
 */
fun getScreenDensityDpi(context: Context = XUtils.context): Int {
    return getDisplayMetrics(context).densityDpi
}

/**
 * 获取状态栏高度
 */
fun getStatusBarHeight(context: Context = XUtils.context): Int {
    var result = 0
    val resourceId =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the resource does not exist, so the height stays 0.
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * 获取ToolBar高度
 */
fun getToolbarHeight(context: Context = XUtils.context): Int {
    val attrs = intArrayOf(android.R.attr.actionBarSize)
    // The attribute is resolved against the context's theme, and if the theme lacks actionBarSize
    // the 0f fallback gives 0.
    val typedArray = context.obtainStyledAttributes(attrs)
    val toolBarHeight = typedArray.getDimension(0, 0f).toInt()
    // A TypedArray must be recycled after use, so the value is read out before recycling.
    typedArray.recycle()
    return toolBarHeight
}

/**
 * 获取屏幕尺寸 assist method
 */
fun getScreenSize(context: Context = XUtils.context): Point {
    val outSize: Point
    val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = mWindowManager.defaultDisplay
    // API 13 and up fill a Point through getSize, and older releases read the display's width and
    // height.
    if (Build.VERSION.SDK_INT >= 13) {
        outSize = Point()
        display.getSize(outSize)
    } else {
        outSize = Point(display.width, display.height)
    }
    return outSize
}
