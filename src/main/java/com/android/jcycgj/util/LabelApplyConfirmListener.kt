/*
 * On click, parses the label count field as an Int, passes it to the optional listener's onResult,
 * then dismisses the dialog.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

import com.android.jcycgj.ui.dialog.CustomDialog

class LabelApplyConfirmListener(private val listener: DialogUtils.OnPrintCountModifiedListener?,
                                private val etLabelApplyNumber: EditText, private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Because of the safe call, the field is only parsed when a listener is set.
        listener?.onResult(etLabelApplyNumber.text.toString().toInt())
        dialog.dismiss()
    }

}
