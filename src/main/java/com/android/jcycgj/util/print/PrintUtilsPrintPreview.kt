/*
 * Builds a print preview for one template and goods item. It runs on the IO dispatcher and sets up
 * the shared display multiple from the template's width and height the first time. It caches that
 * value on utils, then hands goods, template and print type to utils.printPreview on the main
 * dispatcher.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.util.any2Json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrintUtilsPrintPreview(private val utils: PrintUtils, private val template: Template,
                             private val goodsEditBean: GoodsEditBean, private val printType: Int) {

    /**
     * Suspends the caller until the IO work and the main-thread preview call have both finished.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            LogUtils.e("tempDisplayMultiple: ${utils.tempDisplayMultiple}, displayMultiple: ${MultipleTranslateUtils.displayMultiple}")
            // A tempDisplayMultiple of 1f means it has not been set yet, so the multiple is
            // computed from the template size only once.
            if (utils.tempDisplayMultiple == 1f) {
                MultipleTranslateUtils.initDisplayMultiple(
                    template.width.toFloat(),
                    template.height.toFloat()
                )
                utils.tempDisplayMultiple = MultipleTranslateUtils.displayMultiple
                LogUtils.e("tempDisplayMultiple: ${utils.tempDisplayMultiple}, displayMultiple: ${MultipleTranslateUtils.displayMultiple}")
            }
            val toJson = any2Json(template)
            val templateModuleLocal =
                TemplateModuleLocal.fromJson(toJson)
            // The preview call is nested inside the IO block, so it runs only after the multiple
            // is ready.
            withContext(Dispatchers.Main) {
                utils.printPreview(goodsEditBean, template, printType)
            }
        }
    }
}
