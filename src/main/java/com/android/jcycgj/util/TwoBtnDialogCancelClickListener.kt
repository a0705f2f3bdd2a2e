/*
 * Calls the optional listener's onCancel and then dismisses the dialog, so onCancel runs while the
 * dialog is still showing, the reverse of the sure button's order; with a null listener the click
 * only closes the dialog.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnDialogListener

internal class TwoBtnDialogCancelClickListener(private val dia: CustomDialog,
                                      private val title: String,
                                      private val tip: String,
                                      private val positiveButtonText: String,
                                      private val negetiveButtonText: String,
                                      private val onDialogListener: OnDialogListener?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        onDialogListener?.onCancel()
        dia.dismiss()
    }
}
