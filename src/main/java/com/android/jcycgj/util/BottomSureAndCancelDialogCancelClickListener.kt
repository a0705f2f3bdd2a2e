/*
 * Cancel-button handler that only dismisses the dialog it was built with and calls no callback.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class BottomSureAndCancelDialogCancelClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
