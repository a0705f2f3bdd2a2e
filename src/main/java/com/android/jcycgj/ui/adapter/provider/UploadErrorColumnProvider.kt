/*
 * Binds one column node of an upload-error tree. The column name always shows. The value cell
 * shows either the tips text, checked, or the plain value, unchecked.
 */
package com.android.jcycgj.ui.adapter.provider

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.UploadErrorColumn
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UploadErrorColumnProvider : BaseNodeProvider() {

    /**
     * Type 1 must stay distinct from the row provider's 0 so the node adapter sends column nodes
     * here.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_upload_error_column
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as UploadErrorColumn
        helper.setText(R.id.tvCellHeadName, entity.name)
        val tvCellHeadValue = helper.getView<AppCompatCheckedTextView>(R.id.tvCellHeadValue)
        // Non-empty tips win over the value. For example, tips "x" shows "x" checked, and empty
        // tips shows the value unchecked.
        if (entity.tips.isNotEmpty()) {
            tvCellHeadValue.text = entity.tips
            tvCellHeadValue.isChecked = true
        } else {
            tvCellHeadValue.text = entity.value
            tvCellHeadValue.isChecked = false
        }
    }

}
