package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnDialogListener

internal class TwoBtnDialogSureClickListener(private val dia: CustomDialog,
                                    private val title: String,
                                    private val tip: String,
                                    private val positiveButtonText: String,
                                    private val negetiveButtonText: String,
                                    private val onDialogListener: OnDialogListener?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog closes before onSure runs, so an onSure that asks again through the shared
        // dialog shows it. A null listener means the click only closes the dialog.
        dia.dismiss()
        onDialogListener?.onSure()
    }
}
