/*
 * Builds a preview from a Template. On the IO dispatcher it serialises the template to JSON and
 * parses it into a TemplateModuleLocal, then hands that to PreviewBitmapCoroutine on the main
 * dispatcher, which works with the ImageView.
 */
package com.android.jcycgj.util.print

import android.widget.ImageView
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.obvavo.watermelon.util.any2Json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreviewBitmapFromNetworkCoroutine(
    val utils: PrintUtils,
    val template: Template,
    val goodsEditBean: GoodsEditBean?,
    val imageView: ImageView
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            val mPrintTemplate = template
            // A value of 1f is taken to mean unset, so the display multiple is computed from the
            // template size only once and then cached in utils.
            if (utils.tempDisplayMultiple == 1f) {
                MultipleTranslateUtils.initDisplayMultiple(
                    mPrintTemplate.width.toFloat(),
                    mPrintTemplate.height.toFloat()
                )
                utils.tempDisplayMultiple = MultipleTranslateUtils.displayMultiple
            }
            val json = any2Json(mPrintTemplate)
            val mTemplateModule = TemplateModuleLocal.fromJson(json)
            withContext(Dispatchers.Main) {
                PreviewBitmapCoroutine(utils, goodsEditBean, imageView, mTemplateModule).run()
            }
        }
    }

}
