/*
 * Lists hot print entries in two layouts, a type 1 title row and type 2 content rows, chosen
 * through the multi-item base adapter. convert passes every item to the holder, which branches on
 * its own view type and fills the name and count only for content rows.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.HotPrintBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MainPrintHistoryAdapter(data: ArrayList<HotPrintBean>) : BaseMultiItemQuickAdapter<HotPrintBean, MainPrintHistoryAdapter.HotPrintVH>(data), LoadMoreModule {


    init {
        addItemType(1, R.layout.item_main_history_title_print)
        addItemType(2, R.layout.item_main_history_content_print)
        // Clicks on these two child views are routed to the adapter's item-child click listener
        // rather than handled in this class.
        addChildClickViewIds(R.id.ll_more,R.id.ivItemPrint)
    }


    override fun convert(holder: HotPrintVH, item: HotPrintBean) {
        holder.setData(item)

    }


    inner class HotPrintVH(itemView: View) : BaseViewHolder(itemView) {


        fun setData(item: HotPrintBean) {
            when (this.itemViewType) {
                1 -> {
                    setTitle()
                }
                2 -> {
                    setItem(item, itemView)
                }
            }
        }

        fun setTitle() {
        }

        fun setItem(item: HotPrintBean, itemView: View) {
            itemView.findViewById<TextView>(R.id.tvName).text = item.goods_name
            itemView.findViewById<TextView>(R.id.tv_count).text = "${item.num}张"
        }
    }


}
