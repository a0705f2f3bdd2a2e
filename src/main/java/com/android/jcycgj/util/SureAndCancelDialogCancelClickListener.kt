/*
 * Dismisses the dialog only; no callback is held or invoked on cancel.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class SureAndCancelDialogCancelClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
