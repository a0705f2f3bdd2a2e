/*
 * On click, calls the optional listener's onTakePhoto and then dismisses the dialog, so the
 * callback runs first.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog

class PictureTakePhotoListener(private val listener: DialogUtils.OnPicChooseListener?,
                               private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onTakePhoto()
        dialog.dismiss()
    }

}
