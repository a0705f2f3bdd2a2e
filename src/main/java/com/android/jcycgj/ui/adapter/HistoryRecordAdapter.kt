/*
 * Shows saved search keywords, one per row. Taps on a row's delete icon or its content area go to
 * the adapter's child-click listener, so whoever sets that listener does the handling.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.SearcHistoryListBean.SearcHistoryListBeanItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HistoryRecordAdapter(data: MutableList<SearcHistoryListBeanItem>) :
    BaseQuickAdapter<SearcHistoryListBeanItem, HistoryRecordAdapter.BluetoothVH>(
        R.layout.item_search_history_record,
        data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.iv_del, R.id.cl_item_content)
    }

    override fun convert(holder: BluetoothVH, item: SearcHistoryListBeanItem) {
        holder.setData(item)
    }

    inner class BluetoothVH(itemView: View) : BaseViewHolder(itemView) {
        fun setData(item: SearcHistoryListBeanItem) {
            // Null or blank keywords clear the text, so a recycled row never keeps an older
            // keyword.
            if (item.keywords.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.tv_search_history_name).text = ""
            } else {
                itemView.findViewById<TextView>(R.id.tv_search_history_name).text = item.keywords
            }
        }
    }

    /**
     * Rebinds every row. Call this after changing the backing list in place.
     */
    fun refreshData() {
        this.notifyDataSetChanged()
    }

}
