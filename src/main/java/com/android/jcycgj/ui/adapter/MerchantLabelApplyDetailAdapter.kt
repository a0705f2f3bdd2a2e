/*
 * Binds a read-only label-application detail as title, time and content rows, each on its own
 * layout. Unlike the manager variant it registers no merchant row and shows no check box or print
 * progress. The row type chooses both the layout in init and the branch in setData.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.LabelApplyDetailItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 标签申领列表详情
 */
class MerchantLabelApplyDetailAdapter(data: ArrayList<LabelApplyDetailItem> = arrayListOf()) :
        BaseMultiItemQuickAdapter<LabelApplyDetailItem, MerchantLabelApplyDetailAdapter.MerchantLabelApplyDetailVH>(data),
        LoadMoreModule {

    inner class MerchantLabelApplyDetailVH(itemView: View) : BaseViewHolder(itemView) {
        fun setData(item: LabelApplyDetailItem) {
            when (item.type) {
                LabelApplyDetailItem.TITLE -> itemView.findViewById<TextView>(R.id.tvLabelDetailTitle).text = "单据号: ${item.title}"
                LabelApplyDetailItem.TIME -> itemView.findViewById<TextView>(R.id.tvLabelDetailTime).text = item.time
                // When content is null, nothing is set, so a recycled row keeps the text it showed
                // for its previous item.
                LabelApplyDetailItem.CONTENT ->
                    item.content?.run {
                        itemView.findViewById<TextView>(R.id.tvName).text = goods_name
                        itemView.findViewById<TextView>(R.id.tvLabelCount).text = "${num}张"
                        itemView.findViewById<TextView>(R.id.tvAddress).text = "产地: ${origin}"
                        itemView.findViewById<TextView>(R.id.tvSpecs).text = "规格: ${standards}"
                        itemView.findViewById<TextView>(R.id.tvPackageType).text = type_name
                    }

            }
        }
    }

    init {
        addItemType(LabelApplyDetailItem.TITLE, R.layout.item_label_apply_detail_title)
        addItemType(LabelApplyDetailItem.TIME, R.layout.item_label_apply_detail_time)
        // Only these three types are registered, so the list is expected to hold just title, time
        // and content items.
        addItemType(LabelApplyDetailItem.CONTENT, R.layout.item_label_apply_detail_content)
    }

    /**
     * Delegates to the view holder, whose branch matches the layout inflated for the item's type.
     */
    override fun convert(holder: MerchantLabelApplyDetailVH, item: LabelApplyDetailItem) {
        holder.setData(item)
    }

}
