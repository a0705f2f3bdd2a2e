/*
 * Passes the field text, "N" and the shared textChanges flag to the optional callback before
 * dismissing, the reverse of EditPriceNoClickListener's order; with a null callback the click only
 * closes the dialog.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

import com.android.jcycgj.ui.dialog.CustomDialog

import kotlin.jvm.internal.Ref

internal class EditPriceNoSaveSureClickListener(private val callback: DialogUtils.PrintPriceModifyEditCallback?,
                                       private val etPrice: EditText,
                                       private val textChanges: Ref.ObjectRef<String>,
                                       private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback?.onPrintPriceConfirm(etPrice.text.toString(), "N", textChanges.element)
        dialog.dismiss()
    }
}
