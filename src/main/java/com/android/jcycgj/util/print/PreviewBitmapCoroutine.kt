/*
 * Renders a label preview into an ImageView. run checks the template with
 * printUtils.isTemplateNotEmpty, builds preview JSON from the template and goods bean through
 * ImageSdkJsonUtils, and draws it with NBCanvasImageApi.nPrintDraw using
 * printUtils.tempDisplayMultiple and the template's paccuracy. The returned bytes are then decoded
 * into a bitmap. If drawing or decoding yields nothing, the view keeps its previous image.
 */
package com.android.jcycgj.util.print

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.LogUtils
import com.ixlebex.canvas.image.NBCanvasImageApi

class PreviewBitmapCoroutine(
    private val printUtils: PrintUtils,
    private val goodsEditBean: Any?,
    private val imageView: ImageView,
    private val templateModule: TemplateModuleLocal?
) {


    fun run() {
        if (printUtils.isTemplateNotEmpty(printUtils.context, templateModule)) {
            // The unchecked cast requires goodsEditBean to be a GoodsEditBean on this path.
            ImageSdkJsonUtils.getPrintReviewJson(
                printUtils.context,
                templateModule!!,
                goodsEditBean as GoodsEditBean,
                templateModule.priceDisplay,
                0
            ) {
                // A fixed four-int array, passed to nPrintDraw as its last argument.
                val darkRgb8 = ArrayList<Int>().apply {
                    add(255)
                    add(0)
                    add(0)
                    add(0)
                }.toIntArray()
                val nbCanvasImage = NBCanvasImageApi.nPrintDraw(
                    0,
                    it,
                    printUtils.tempDisplayMultiple,
                    templateModule.paccuracy,
                    true,
                    darkRgb8
                )
                // A null image, null data or empty data leaves the ImageView unchanged.
                if (nbCanvasImage != null && nbCanvasImage.data != null && nbCanvasImage.data.isNotEmpty()
                ) {

                    LogUtils.i(
                        "updateReviewImage",
                        "nbCanvasImage result width = ${nbCanvasImage.width} ,height = ${nbCanvasImage.height},size = ${nbCanvasImage.data.size}"
                    )
                    val decodeByteArray =
                        BitmapFactory.decodeByteArray(
                            nbCanvasImage.data,
                            0,
                            nbCanvasImage.data.size
                        )
                    // decodeByteArray returns null for bytes it cannot decode, and then the old
                    // image stays.
                    if (decodeByteArray != null) {
                        imageView.setImageBitmap(decodeByteArray)
                    }
                }
            }

        }
    }

}
