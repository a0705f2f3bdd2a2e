/*
 * Calls onCancel on the required listener, dismisses the dialog, then sets the preview ImageView's
 * bitmap to null so the view no longer holds the previewed image.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.ImageView

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnDialogListener

internal class PrintPreviewCancelClickListener(private val onDialogListener: OnDialogListener,
                                      private val dialog: CustomDialog,
                                      private val ivPreview: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        onDialogListener.onCancel()
        dialog.dismiss()
        ivPreview.setImageBitmap(null)
    }
}
