/*
 * Callback pair reporting whether the user confirmed or cancelled a dialog.
 */
package com.android.jcycgj.util.callback

interface OnDialogListener {
    fun onSure()

    fun onCancel()
}
