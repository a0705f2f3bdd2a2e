/*
 * Dismisses the dialog first, then runs the optional callback; with a null callback the click only
 * closes the dialog.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class BottomSureAndCancelDialogSureClickListener(
    private val dialog: CustomDialog,
    private val onOneBtnClickListener: (() -> Unit)?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        onOneBtnClickListener?.invoke()
    }
}
