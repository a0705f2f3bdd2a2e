/*
 * Shows a print preview of a goods item laid out by a template. A coroutine builds the template
 * module from JSON on an IO thread. On the main thread it asks ImageSdkJsonUtils for the item's
 * preview JSON and renders it to image bytes with NBCanvasImageApi.nPrintDraw, using the shared
 * tempDisplayMultiple scale and the module's paccuracy value. Those bytes are decoded to a bitmap,
 * which goes into a preview dialog whose confirm button opens the template selection screen.
 * Nothing is shown when the module check fails, the render returns no bytes, or decoding fails.
 */
package com.android.jcycgj.util.print

import android.graphics.BitmapFactory
import android.content.Intent
import android.util.Size
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.LogUtils
import com.ixlebex.canvas.image.NBCanvasImageApi
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.getImgDisplaySize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun PrintUtils.printPreview(
    goodsEditBean: GoodsEditBean?,
    template: Template?, printType: Int
) {
    // The template module is built off the main thread, the preview is shown on the main thread
    GlobalScope.launch {
        withContext(Dispatchers.IO) {
            // A null template serializes to an empty string, so the module may come back null;
            // isTemplateNotEmpty on the next lines decides whether to go on.
            val module = TemplateModuleLocal.fromJson(template?.any2Json() ?: "")
            withContext(Dispatchers.Main) {
                if (isTemplateNotEmpty(context, module)) {
                    // Rendering happens inside this callback, so everything below runs only once
                    // the helper supplies the item JSON.
                    ImageSdkJsonUtils.getPrintReviewJson(
                        context,
                        module!!,
                        goodsEditBean!!,
                        module.priceDisplay,
                        0
                    ) { itemModuleJson ->
                        val defaultPrintInfo =
                            intArrayOf(255, 0, 0, 0)
                        // This reads the scale that isCanPrint sets on PrintUtils; the preview
                        // never updates it, so it draws with whatever value an earlier call left.
                        val nbCanvasImage = NBCanvasImageApi.nPrintDraw(
                            0, itemModuleJson, tempDisplayMultiple,
                            module.paccuracy, true, defaultPrintInfo
                        )
                        // A null result and an empty byte array both end the preview silently.
                        if (nbCanvasImage?.data != null && nbCanvasImage.data.isNotEmpty()) {
                            LogUtils.i(
                                "updateReviewImage",
                                "nbCanvasImage result" +
                                        " width = ${nbCanvasImage.width}" +
                                        " ,height = ${nbCanvasImage.height}" +
                                        ",size = ${nbCanvasImage.data.size}"
                            )
                            // decodeByteArray returns null for bytes it cannot read as an image,
                            // which the next check catches.
                            val bitmap =
                                BitmapFactory.decodeByteArray(
                                    nbCanvasImage.data, 0,
                                    nbCanvasImage.data.size
                                )
                            if (bitmap != null) {
                                // The dialog takes a setup lambda for its image view and a
                                // listener for its two buttons.
                                DialogUtils.createPrintPreviewDialog(
                                    context, template!!.template_name, { imageView ->
                                        imageView.setImageBitmap(bitmap)
                                        val imgDisplaySize: Size? =
                                            imageView.getImgDisplaySize()
                                        // When the fitted image is shorter than the view, the view
                                        // is shrunk to the image's height so no blank band
                                        // remains; an image shown 300 px tall in a 500 px view
                                        // sets the height to 300.
                                        if (imgDisplaySize != null && imgDisplaySize.height < imageView.height) {
                                            imageView.layoutParams.height = imgDisplaySize.height
                                        }
                                        LogUtils.i(
                                            "imageView width==${imageView.width};" +
                                                    "height==${imageView.height}"
                                        )
                                    }, object : OnDialogListener {
                                        override fun onSure() {
                                            val intent = Intent(
                                                context,
                                                TemplateSelectActivity::class.java
                                            )
                                            // This is the printType passed to printPreview, not
                                            // the one stored on PrintUtils.
                                            intent.putExtra("type", printType)
                                            context.startActivity(intent)
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
