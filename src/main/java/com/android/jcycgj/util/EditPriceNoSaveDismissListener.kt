/*
 * Closes the dialog on click without reading or passing on any entered price.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class EditPriceNoSaveDismissListener(private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
