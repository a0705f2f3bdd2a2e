/*
 * Confirms the copies count on click. Empty input is rejected with a minimum hint; otherwise the
 * parsed Int goes to the optional listener and the dialog closes.
 */
package com.android.jcycgj.util

import android.content.Context
import android.view.View
import android.widget.EditText

import com.android.jcycgj.R
import com.android.jcycgj.ui.dialog.CustomDialog
import com.obvavo.watermelon.util.showToast

class PrintCountConfirmListener(private val etCopiesNumber: EditText, private val context: Context, private val listener: DialogUtils.OnPrintCountModifiedListener?, private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // On empty input, the field is refilled with 1 and the method returns early, leaving the
        // dialog open for another tap.
        if (etCopiesNumber.text.isEmpty()) {
            context.showToast(context.getString(R.string.print_count_min) + "1")
            etCopiesNumber.setText("1")
            etCopiesNumber.setSelection(etCopiesNumber.length())
            return
        }
        listener?.onResult(etCopiesNumber.text.toString().toInt())
        dialog.dismiss()
    }

}
