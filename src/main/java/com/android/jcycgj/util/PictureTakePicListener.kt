/*
 * On click, calls the optional listener's onTakePic, then dismisses the dialog even when no
 * listener is set.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class PictureTakePicListener(private val listener: DialogUtils.OnPicChooseListener?,
                             private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onTakePic()
        dialog.dismiss()
    }

}
