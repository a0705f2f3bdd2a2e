/*
 * Works like the no-save variant but passes "Y" as the second argument: the field text, "Y" and
 * the shared textChanges flag go to the optional callback, and then the dialog is dismissed.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

import com.android.jcycgj.ui.dialog.CustomDialog

import kotlin.jvm.internal.Ref

internal class EditPriceSureClickListener(private val callback: DialogUtils.PrintPriceModifyEditCallback?,
                                 private val etPrice: EditText,
                                 private val textChanges: Ref.ObjectRef<String>,
                                 private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback?.onPrintPriceConfirm(etPrice.text.toString(), "Y", textChanges.element)
        dialog.dismiss()
    }


}
