/*
 * On click, hands the price field's raw text, unparsed, to the optional callback's onPriceConfirm,
 * then dismisses the dialog.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

import com.android.jcycgj.ui.dialog.CustomDialog

class EditPrintPriceConfirmListener(private val callback: DialogUtils.PrintPriceModifyCallback?,
                                    private val etPrice: EditText, private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (callback != null) {
            callback.onPriceConfirm(etPrice.text.toString())
        }
        // Dismissal happens whether or not a callback is set.
        dialog.dismiss()
    }

}
