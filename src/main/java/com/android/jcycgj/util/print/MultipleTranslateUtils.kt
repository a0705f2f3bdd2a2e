/*
 * Holds the scale factor between template units and preview pixels that ImageSdkJsonUtils passes
 * to the image SDK. The scale comes from JcImageSdkApi, using either a display width given
 * directly or one fitted to the screen.
 */
package com.android.jcycgj.util.print

import com.jingchen.jcimagesdk.JcImageSdkApi
import com.obvavo.watermelon.util.XUtils
import com.obvavo.watermelon.util.dip2px
import com.obvavo.watermelon.util.dip2pxExactly2
import com.obvavo.watermelon.util.getScreenSize

object MultipleTranslateUtils {

    //也是处理json一起处理的倍率
    var displayMultiple = 1f//模板宽*标签倍率（默认1）= json模板宽
    private var printMultiple = 8f//标签倍率（打印时倍率默认8）  = 物理宽 * 标签倍率（打印时倍率默认8） = 点数据

    fun initDisplayMultiple(templatePhysicalWidth: Float, templateDisplayWidth: Int) {
        // A zero width on either side leaves displayMultiple unchanged.
        if ((templatePhysicalWidth != 0f) && (templateDisplayWidth != 0))
            this.displayMultiple =
                JcImageSdkApi.getDisplayMultiple(templatePhysicalWidth, templateDisplayWidth)
    }

    /**初始化json的倍率*/
    fun initDisplayMultiple(templatePhysicalWidth: Float, templatePhysicalHeight: Float) {
        //默认屏幕宽-边距56，默认最大高度251dp
        val defaultMaxWidth = getScreenSize(XUtils.context).x - dip2pxExactly2(56f)
        val defaultMaxHeight = dip2px(251f)

        //长宽比得出支持的宽度最大值
        val maxDisplayWidth = if ((templatePhysicalWidth / templatePhysicalHeight) >= (defaultMaxWidth / defaultMaxHeight)) {
            defaultMaxWidth
        } else {
            ((defaultMaxHeight * templatePhysicalWidth) / templatePhysicalHeight).toInt()
        }
        if ((templatePhysicalWidth != 0f) && (maxDisplayWidth != 0))
            this.displayMultiple =
                JcImageSdkApi.getDisplayMultiple(templatePhysicalWidth, maxDisplayWidth)
    }
}
