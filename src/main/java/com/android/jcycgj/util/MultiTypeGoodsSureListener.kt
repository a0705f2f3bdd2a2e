/*
 * Confirms the goods type choice on click by reading the adapter's checked item. Only when one
 * exists is it passed to the optional listener's onSure, and only then does the dialog close.
 */
package com.android.jcycgj.util

import android.content.Context
import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.ui.adapter.MultiGoodsTypesAdapter
import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.util.callback.OnMultiGoodsTypeSelectDialogListener
import com.obvavo.watermelon.util.showToast

class MultiTypeGoodsSureListener(private val adapter: MultiGoodsTypesAdapter, private val listener: OnMultiGoodsTypeSelectDialogListener?,
                                 private val dialog: CustomDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        val item = adapter.getCheckedItem()
        if (item != null) {
            listener?.onSure(item)
            dialog.dismiss()
        } else {
            context.showToast(context.getString(R.string.please_select_goods))
        }
    }

}
