/*
 * Dismisses the dialog, then passes the field's current text to the optional callback with "N" as
 * the second argument and the shared textChanges value, which the text-change consumers set to "Y"
 * once the text differs from its original.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

import com.android.jcycgj.ui.dialog.CustomDialog

import kotlin.jvm.internal.Ref

internal class EditPriceNoClickListener(private val dialog: CustomDialog,
                               private val callback: DialogUtils.PrintPriceModifyEditCallback?,
                               private val etPrice: EditText,
                               private val textChanges: Ref.ObjectRef<String>): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        callback?.onPrintPriceConfirm(etPrice.text.toString(), "N", textChanges.element)
    }
}
