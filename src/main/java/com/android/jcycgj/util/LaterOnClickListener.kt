/*
 * Handles a click by calling onLaterOn on the listener when there is one, then dismisses the
 * dialog, which happens even when the listener is null.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

internal class LaterOnClickListener(private val listener: DialogUtils.VersionCheckConfirmListener?,
                                           private val dialog: CustomDialog) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        listener?.onLaterOn()
        dialog.dismiss()
    }



}
