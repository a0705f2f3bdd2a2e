/*
 * Dismisses the dialog on click, then calls the callback's onPrintCancel, skipping that call when
 * no callback was given.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class EditPrintPriceCancelListener(private val dialog: CustomDialog,
                                   private val callback: DialogUtils.PrintPriceModifyCallback?) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        callback?.onPrintCancel()
    }

}
