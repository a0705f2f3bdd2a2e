/*
 * Binds a row node of the upload-error tree, showing its line number and a checkable toggle that
 * mirrors its expanded state. A click on the row asks the owning adapter to expand or collapse it,
 * which shows or hides its child nodes.
 */
package com.android.jcycgj.ui.adapter.provider

import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.UploadErrorRow
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UploadErrorRowProvider : BaseNodeProvider() {
    override val itemViewType: Int get() {
        return 0
    }

    override val layoutId: Int get() {
        return R.layout.item_upload_error_row
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as UploadErrorRow
        helper.setText(R.id.tvValue, entity.line_num.toString())
        val tvExpandAndCollapse = helper.getView<AppCompatCheckedTextView>(R.id.tvExpandAndCollapse)
        // The checked state is reset from isExpanded on every bind, so a recycled holder never
        // keeps another row's toggle state.
        tvExpandAndCollapse.isChecked = entity.isExpanded
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // If no adapter is attached, the call is skipped and the click does nothing.
        getAdapter()?.expandOrCollapse(position)
    }
}
