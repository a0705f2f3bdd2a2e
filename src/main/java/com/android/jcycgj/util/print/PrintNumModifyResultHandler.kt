/*
 * Handles the result of the copy-count screen. On an OK result with data, it sets one print count
 * on every product and starts printing.
 */
package com.android.jcycgj.util.print

import android.app.Activity
import android.content.Intent

internal class PrintNumModifyResultHandler(
    private val utils: PrintUtils,
    private val onPrintStart: (() -> Unit)?
) : Function2<Int, Intent?, Unit> {
    override fun invoke(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Missing print_number defaults to 1.
            utils.printCount = data.getIntExtra("print_number", 1)
            utils.productList.forEach {
                it.printCount = utils.printCount
            }
            utils.startPrint {
                if (onPrintStart != null) {
                    onPrintStart.invoke()
                }
            }
        }
    }
}
