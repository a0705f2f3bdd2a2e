/*
 * Binds a mixed list of label-application detail rows to four layouts, and each row's type picks
 * both the layout registered in init and the branch taken in setData. Content rows show goods
 * details and print progress. Their check box is hidden once the printed count reaches the
 * requested count. The checked flag is stored on each LabelApplyBean, so selectedList and
 * canPrintList read selection straight from the adapter's data. Taps on the merchant-details view
 * and the check box are passed to the host as child clicks.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.bean.LabelApplyDetailItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 标签申领列表详情
 */
class ManagerLabelApplyDetailAdapter(data: ArrayList<LabelApplyDetailItem> = arrayListOf()) :
        BaseMultiItemQuickAdapter<LabelApplyDetailItem, ManagerLabelApplyDetailAdapter.MerchantLabelApplyDetailVH>(data),
        LoadMoreModule {

    inner class MerchantLabelApplyDetailVH(itemView: View) : BaseViewHolder(itemView) {
        fun setData(item: LabelApplyDetailItem) {
            // The branches match the item types registered in init, so each row's views are looked
            // up only in the layout inflated for its type.
            when (item.type) {
                LabelApplyDetailItem.TITLE -> itemView.findViewById<TextView>(R.id.tvLabelDetailTitle).text =
                        "单据号: ${item.title}"
                LabelApplyDetailItem.TIME -> itemView.findViewById<TextView>(R.id.tvLabelDetailTime).text =
                        item.time
                LabelApplyDetailItem.MERCHANT -> itemView.findViewById<TextView>(R.id.tvMerchantAccount).text =
                        "商户账号: ${item.merchantAccount}"
                LabelApplyDetailItem.CONTENT ->
                    item.content?.run {
                        // Worked example: print_num 5 and num 5 hides the box, while 3 of 5 shows
                        // it; INVISIBLE keeps the box's space so the row layout does not shift.
                        if (print_num >= num) {//标签已全部打印
                            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).visibility = View.INVISIBLE
                        } else {
                            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).visibility = View.VISIBLE
                        }
                        // Set on every bind so that a recycled row never keeps the check state of
                        // the item it showed before.
                        itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).isChecked = isChecked
                        itemView.findViewById<TextView>(R.id.tvName).text = goods_name
                        itemView.findViewById<TextView>(R.id.tvLabelCount).text = "${num}张"
                        itemView.findViewById<TextView>(R.id.tvAddress).text = "产地: ${origin}"
                        itemView.findViewById<TextView>(R.id.tvSpecs).text = "规格: ${standards}"
                        itemView.findViewById<TextView>(R.id.tvPackageType).text = type_name
                        // Together with the next line this renders progress as "(3/5)" for 3
                        // printed out of 5.
                        itemView.findViewById<TextView>(R.id.tvPrintCount).text = "(${print_num}"
                        itemView.findViewById<TextView>(R.id.tvPrintTotal).text = "/${num})"
                    }

            }
        }
    }

    init {
        addItemType(LabelApplyDetailItem.TITLE, R.layout.item_label_apply_detail_title)
        addItemType(LabelApplyDetailItem.TIME, R.layout.item_label_apply_detail_time)
        addItemType(LabelApplyDetailItem.CONTENT, R.layout.item_label_apply_detail_content_for_manager)
        addItemType(LabelApplyDetailItem.MERCHANT, R.layout.item_label_apply_detail_merchant)
        // Clicks on these ids go to the host's child-click listener, which toggles isChecked on
        // the item and refreshes the row.
        addChildClickViewIds(R.id.tvGotoMerchantDetails, R.id.ctvCheck)
    }

    override fun convert(helper: MerchantLabelApplyDetailVH, item: LabelApplyDetailItem) {
        helper.setData(item)
    }

    /**
     * Rebuilt on every read; the !! cannot fail because the check above only passes when content
     * is non-null.
     */
    val selectedList: List<LabelApplyBean> get() {
        val list = ArrayList<LabelApplyBean>()
        data.forEach {
            if (it.type == LabelApplyDetailItem.CONTENT && it.content?.isChecked == true) {
                list.add(it.content!!)
            }
        }
        return list
    }

    /**
     * Ignores the check state and keeps every content row with labels still left to print, e.g. 3
     * of 5 is kept and 5 of 5 is dropped.
     */
    val canPrintList: List<LabelApplyBean> get() {
        val list = ArrayList<LabelApplyBean>()
        data.forEach {
            val content = it.content
            if (it.type == LabelApplyDetailItem.CONTENT && content != null && content.print_num < content.num) {//该项标签未打印完
                list.add(content)
            }
        }
        return list
    }
}
