/*
 * Runs the print step with the template module when the check succeeds, then always fires onEnd.
 */
package com.android.jcycgj.util.print

internal class IsCanPrintCallback(
    private val block: IsCanPrintBlock
) : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        if (success) {
            block.onCanPrint(block.mTemplateModule!!)
        }
        block.onEnd?.invoke()
    }

}
