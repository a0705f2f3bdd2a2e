/*
 * Closes the dialog on click without calling any picture listener.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class PictureDismissListener(private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
