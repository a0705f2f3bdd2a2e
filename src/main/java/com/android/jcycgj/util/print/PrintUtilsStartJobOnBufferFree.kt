/*
 * Runs as the callback that receives one page's rendered data as a string. It reads
 * printerImageProcessingInfo from utils.printImageProcessingInfoJson and passes the orientation,
 * data, both display multiples, margins, offsets and a colour array to
 * NBCanvasImageApi.nPrintDrawMargin. The resulting image goes to PrintManager's buffer with the
 * configured quantity. It counts each send in utils.commitDataCount. Null data is ignored
 * entirely.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.util.getCurrentDisplayMultiple
import com.blankj.utilcode.util.LogUtils
import com.ixlebex.canvas.image.NBCanvasImageApi
import org.json.JSONObject

class PrintUtilsStartJobOnBufferFree(private val utils: PrintUtils) : (String?) -> Unit {

    override fun invoke(data: String?) {
        if (data != null) {
            // 输入已处理的图片信息，生成支持打印的图片数据
            val printerImageProcessingInfoJson =
                JSONObject(utils.printImageProcessingInfoJson).optJSONObject("printerImageProcessingInfo")
            val nbCanvasImage = NBCanvasImageApi.nPrintDrawMargin(
                printerImageProcessingInfoJson!!.optInt("orientation"),
                data,
                getCurrentDisplayMultiple(utils.mPrintTemplate),
                PrintManager.getMultiple()!!,
                false,
                printerImageProcessingInfoJson.optJSONArray("margin")?.takeIf { it.length() == 4 }?.run {
                    floatArrayOf(
                        this[0].toString().toFloat(),
                        this[1].toString().toFloat(),
                        this[2].toString().toFloat(),
                        this[3].toString().toFloat()
                    )
                } ?: floatArrayOf(0f, 0f, 0f, 0f),
                printerImageProcessingInfoJson.optDouble("horizontalOffset").let {
                    // The offset pair is passed vertical first, then horizontal; a missing key
                    // makes optDouble return NaN.
                    floatArrayOf(
                        printerImageProcessingInfoJson.optDouble("verticalOffset").toFloat(),
                        it.toFloat()
                    )
                },
                mutableListOf<Int>(255, 0, 0, 0).toIntArray()
            )
            // Only a non-empty image is committed; printQuantity sets how many copies of it the
            // buffer prints.
            if (nbCanvasImage?.data != null && nbCanvasImage.data.isNotEmpty()) {
                LogUtils.i(
                    "updateReviewImage",
                    "nbCanvasImage result width = ${nbCanvasImage.width} ,height = ${nbCanvasImage.height},size = ${nbCanvasImage.data?.size} printRatio = ${PrintManager.getMultiple()}"
                )
                // 累计打印图片
                nbCanvasImage.data?.let {
                    PrintManager.commitDataToBuffer(
                        it,
                        nbCanvasImage.width,
                        nbCanvasImage.height,
                        printerImageProcessingInfoJson.optInt("printQuantity")
                    )
                }
            }
            LogUtils.e("发送打印数据-->数据:$data")
            // This counter grows once per non-null data call, even when no image was committed,
            // and the log compares it with mTotalTaskForSDK.
            utils.commitDataCount += 1
            LogUtils.e("发送打印数据-->当前发送任务数:${utils.commitDataCount}, 总任务数：${utils.mTotalTaskForSDK}, 总份数：${utils.printImageProcessingInfo.printerImageProcessingInfo.printQuantity}")
        }
    }
}
