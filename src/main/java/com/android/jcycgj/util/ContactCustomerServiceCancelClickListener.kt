/*
 * Calls the optional listener's onCancel before dismissing, so the listener runs while the dialog
 * is still showing; a null listener is skipped.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnDialogListener

internal class ContactCustomerServiceCancelClickListener(private val listener: OnDialogListener?, private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onCancel()
        dialog.dismiss()
    }
}
