/*
 * Dismisses the dialog, then runs the optional callback, so the callback finds the dialog already
 * closed; a null callback only closes it.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class OneBtnDialogClickListener(private val dialog: CustomDialog,
                                private val onOneBtnClickListener: (() -> Unit)?) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        onOneBtnClickListener?.invoke()
    }

}
