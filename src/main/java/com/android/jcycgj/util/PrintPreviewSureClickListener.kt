/*
 * Calls onSure on the non-null listener before dismissing; unlike cancel, it leaves the preview
 * image in the ImageView.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnDialogListener

internal class PrintPreviewSureClickListener(private val onDialogListener: OnDialogListener, private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        onDialogListener.onSure()
        dialog.dismiss()
    }
}
