/*
 * Converts template sizes between physical millimetres and on-screen pixels through one shared
 * scale, displayMultiple. getDisplayMultiple derives that scale from the screen size and the
 * template's aspect ratio, and initDisplayMultiple sets it from a known display width. The mm and
 * pixel conversions read whatever value is current, so the scale must be set first or the
 * conversions use 1.0. The file also maps a text size to the index of the nearest preset size.
 */
@file:JvmName("MultipleTranslateUtils")

package com.android.jcycgj.util

import cn.bingoogolapple.bgabanner.BGABannerUtil
import com.android.jcycgj.YcgjApplication
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.ScreenUtils
import com.ixlebex.canvas.image.NBCanvasImageApi
import com.obvavo.watermelon.util.getScreenSize

/**
 * Preset text sizes in ascending order; getPositionFromPhysicalTextSize returns an index into this
 * list.
 */
var physicalTextSizeList = arrayListOf(1.8f, 1.9f, 2.3f, 2.6f, 3.2f, 3.7f, 4.2f, 4.9f, 5.3f, 5.6f, 6.3f, 7.8f, 8.5f, 9.2f, 12.7f, 14.8f, 19.0f, 22.2f, 25.4f)

/**
 * Shared mutable scale; the value 1.0f is treated as "not yet computed" by
 * getCurrentDisplayMultiple.
 */
var displayMultiple = 1.0f

//8个像素点1mm
private var printMultiple = 8f

fun getCurrentDisplayMultiple(templatePhysicalWidth: Float, templatePhysicalHeight: Float): Float {
    // Once the scale differs from 1.0, the cached value is returned and the template size passed
    // in is ignored.
    return if (displayMultiple == 1.0f) {
        getDisplayMultiple(templatePhysicalWidth, templatePhysicalHeight)
    } else {
        displayMultiple
    }
}

fun getCurrentDisplayMultiple(t:TemplateModuleLocal): Float {
    return if (displayMultiple == 1.0f) {
        getDisplayMultiple(t.width, t.height)
    } else {
        displayMultiple
    }
}

fun initDisplayMultiple(
    templatePhysicalWidth: Float, templateDisplayWidth: Int
) {
    // A zero width leaves the previous scale unchanged instead of asking for a ratio.
    if (templatePhysicalWidth == 0f || templateDisplayWidth == 0) {
        return
    }
    displayMultiple = NBCanvasImageApi.getDisplayRatio(templatePhysicalWidth, templateDisplayWidth)
}

fun getDisplayMultiple(
    templatePhysicalWidth: Float, templatePhysicalHeight: Float
): Float {
    // Available width is the screen width minus 56dp.
    var templateDisplayWidth = getScreenSize(
        YcgjApplication.application
    ).x - BGABannerUtil.dp2px(YcgjApplication.application, 56f)
    // Wider templates fill the available width; taller ones are fitted to the available height
    if (!(templatePhysicalWidth / templatePhysicalHeight >=
                templateDisplayWidth.toFloat() / BGABannerUtil.dp2px(YcgjApplication.application, 251f))
    ) {
        // Height budget is the screen height minus 70, 316 and 38 dp; the width keeps the
        // template's aspect, e.g. 1000px high and 40x60mm gives 666px.
        val templateDisplayHeight = ScreenUtils.getScreenHeight() - BGABannerUtil.dp2px(
            YcgjApplication.application, 70f
        ) - BGABannerUtil.dp2px(
            YcgjApplication.application, 316f
        ) - BGABannerUtil.dp2px(
            YcgjApplication.application, 38f
        )
        templateDisplayWidth =
            (templateDisplayHeight * templatePhysicalWidth / templatePhysicalHeight).toInt()
    }
    // On a zero size the cached scale is returned unchanged.
    if (templatePhysicalWidth == 0f || templateDisplayWidth == 0) {
        return displayMultiple
    }
    displayMultiple = NBCanvasImageApi.getDisplayRatio(templatePhysicalWidth, templateDisplayWidth)
    return displayMultiple
}

fun getPositionFromPhysicalTextSize(
    textSize: Float
): Int {
    for (i in physicalTextSizeList.indices) {
        if (textSize == physicalTextSizeList[i]) {
            return i
        }
    }
    // There is no exact match, so the nearest size is chosen, with ties going to the lower index;
    // e.g. 2.0 is 0.1 from 1.9 and 0.3 from 2.3, giving index 1.
    var position = 0
    var num = Math.abs(textSize - physicalTextSizeList[0])
    for (i in physicalTextSizeList.indices) {
        val item = physicalTextSizeList[i]
        if (Math.abs(textSize - item) < num) {
            num = Math.abs(textSize - physicalTextSizeList[i])
            position = i
        }
    }
    return position
}

fun getDisplayPxByPhysicalMm(physicalMm: Float): Int {
    // The conversion is given the absolute value and the sign is restored afterwards, so -3mm
    // yields the negative of the pixel size for 3mm.
    var displayPx = NBCanvasImageApi.mmToPixel(Math.abs(physicalMm), displayMultiple)
    if (physicalMm < 0) {
        displayPx = -displayPx
    }
    return displayPx
}

fun getPhysicalMmByDisplayPx(displayPx: Int): Float {
    var physicalMm = NBCanvasImageApi.pixelToMm(Math.abs(displayPx), displayMultiple)
    if (displayPx < 0) {
        physicalMm = -physicalMm
    }
    return physicalMm
}

/**
 * Pixels per millimetre, e.g. 400 / 50 = 8.
 */
fun getRate(templateWidth: Float, templateMMWidth: Float): Float {
    return templateWidth / templateMMWidth
}
