package com.android.jcycgj.util.print

import com.android.jcycgj.util.print.model.TemplateModuleLocal

/**
 * What IsCanPrintCallback answers with: the callbacks of one PrintUtils.isCanPrint call and the
 * template module that call set on its PrintUtils.
 */
internal class IsCanPrintBlock(
    private val utils: PrintUtils,
    val onCanPrint: (TemplateModuleLocal) -> Unit,
    val onEnd: (() -> Unit)?
) {
    val mTemplateModule: TemplateModuleLocal?
        get() = utils.getModule()
}
