/*
 * Checks the folder name typed into the field before accepting it. An empty entry, or one equal to
 * the current name, shows a toast and leaves the dialog open. Any other entry is passed to the
 * optional listener, and then the dialog closes.
 */
package com.android.jcycgj.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.android.jcycgj.R
import com.android.jcycgj.ui.dialog.CustomDialog
import com.obvavo.watermelon.util.showToast

internal class EditFolderSureClickListener(private val etFolderName: EditText,
                                  private val context: Context,
                                  private val name: String,
                                  private val onFolderNameEditListener: DialogUtils.OnFolderNameEditListener?,
                                  private val dialog: CustomDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            TextUtils.isEmpty(etFolderName.text.toString()) -> context.showToast(R.string.name_cant_be_none)
            // The comparison is exact, so "Docs" against "docs" counts as a change and is
            // accepted.
            name.isNotEmpty() && name == etFolderName.text.toString() -> context.showToast(R.string.name_not_change)
            else -> {
                onFolderNameEditListener?.onConfirmed(etFolderName.text.toString())
                dialog.dismiss()
            }
        }
    }
}
