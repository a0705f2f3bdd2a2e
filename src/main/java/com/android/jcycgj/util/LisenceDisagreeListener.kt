/*
 * On click, calls the optional listener's onDisagree, then dismisses the dialog; with a null
 * listener it only closes the dialog.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class LisenceDisagreeListener(private val listener: DialogUtils.OnLisenceConfirmListener?,
                              private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onDisagree()
        dialog.dismiss()
    }

}
