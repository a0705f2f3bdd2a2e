/*
 * When the dialog is dismissed, this clears the shared DialogUtils.twoBtnDialog slot and then asks
 * DialogUtils to remove the dialog's lifecycle observer.
 */
package com.android.jcycgj.util

import android.content.DialogInterface

import com.android.jcycgj.ui.dialog.CustomDialog

internal class AddLifecycleObserverDismissListener(private val dialog: CustomDialog) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        DialogUtils.twoBtnDialog = null
        DialogUtils.removeLifecycleObserver(dialog)
    }
}
