/*
 * Extends PrintUtils with a check run before printing. On a background coroutine it sets the
 * display scale once and turns the template into a module through JSON. Then, on the main thread,
 * it stores the module and print type and asks whether a printer is connected. onStart runs before
 * that check, onCanPrint gets the result, and onEnd runs only when no printer is connected. If
 * isTemplateNotEmpty rejects the module, none of the three callbacks run.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.bean.Template
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.util.any2Json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun PrintUtils.isCanPrint(
    template: Template, printType: Int, onStart: (() -> Unit)?,
    onCanPrint: (Boolean) -> Unit, onEnd: () -> Unit
) {
    // The template module is built off the main thread, the printer check then runs on the main thread
    GlobalScope.launch {
        withContext(Dispatchers.IO) {
            LogUtils.i("tempDisplayMultiple: $tempDisplayMultiple, displayMultiple: ${MultipleTranslateUtils.displayMultiple}")
            // While tempDisplayMultiple is still 1f, the scale is computed from the template's
            // width and height and copied back; once it holds another value, later calls skip this
            // step and reuse it.
            if (tempDisplayMultiple == 1f) {
                MultipleTranslateUtils.initDisplayMultiple(template.width.toFloat(), template.height.toFloat())
                tempDisplayMultiple = MultipleTranslateUtils.displayMultiple
                LogUtils.i("tempDisplayMultiple: $tempDisplayMultiple, displayMultiple: ${MultipleTranslateUtils.displayMultiple}")
            }
            val json = template.any2Json() ?: ""
            // The module may be null here; isTemplateNotEmpty is asked first, and setModule is
            // reached only for a non-null module.
            val module = TemplateModuleLocal.fromJson(json)
            withContext(Dispatchers.Main) {
                if (isTemplateNotEmpty(context, module)) {
                    if (module != null) {
                        this@isCanPrint.printType = printType
                        module.paperType = template.print_type
                        setModule(module)
                    }
                    onStart?.invoke()
                    isPrinterConnected(context) { isConnected ->
                        onCanPrint.invoke(isConnected)
                        // When a printer is connected, onEnd is not called from here.
                        if (!isConnected) {
                            onEnd.invoke()
                        }
                    }
                }
            }
        }
    }
}
