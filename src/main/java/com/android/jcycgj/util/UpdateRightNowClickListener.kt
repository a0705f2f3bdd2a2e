/*
 * Handles a click by calling onUpdateRightNow on the listener when there is one, then dismisses
 * the dialog, which happens even when the listener is null.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class UpdateRightNowClickListener(private val listener: DialogUtils.VersionCheckConfirmListener?,
                                           private val dialog: CustomDialog) : android.view.View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onUpdateRightNow()
        dialog.dismiss()
    }

}
