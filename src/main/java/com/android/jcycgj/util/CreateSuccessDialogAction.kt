/*
 * A no-argument function object whose only effect is dismissing the given dialog.
 */
package com.android.jcycgj.util

import com.android.jcycgj.ui.dialog.CustomDialog

internal class CreateSuccessDialogAction(private val dialog: CustomDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
