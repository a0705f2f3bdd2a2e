/*
 * On click, reports agreement through the optional listener's onAgree, then dismisses the dialog.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class LisenceAgreeListener(private val listener: DialogUtils.OnLisenceConfirmListener?,
                           private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onAgree()
        dialog.dismiss()
    }

}
