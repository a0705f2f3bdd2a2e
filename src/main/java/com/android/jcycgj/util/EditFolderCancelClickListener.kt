/*
 * Dismisses the dialog without notifying any listener or reading a text field.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class EditFolderCancelClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
