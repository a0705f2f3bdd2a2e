/*
 * On cancel, clears the shared DialogUtils.twoBtnDialog reference; it does not dismiss anything
 * itself.
 */
package com.android.jcycgj.util

import android.content.DialogInterface

internal object TwoBtnDialogCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        DialogUtils.twoBtnDialog = null
    }
}
