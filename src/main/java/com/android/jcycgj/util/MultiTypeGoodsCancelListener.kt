/*
 * On click, notifies the optional listener through onCancel before dismiss is called, then closes
 * the dialog whether or not a listener exists.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnMultiGoodsTypeSelectDialogListener

class MultiTypeGoodsCancelListener(private val listener: OnMultiGoodsTypeSelectDialogListener?,
                                   private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onCancel()
        dialog.dismiss()
    }

}
