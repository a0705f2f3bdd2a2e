/*
 * Lists CustomerTraderBean items in the item_demand_history row layout with load-more support;
 * convert passes each one to DemandHistoryVH.setDate.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.CustomerTraderBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Starts from an empty list by default, so rows can be added later as pages load.
 */
class DemandHistoryAdapter(data: ArrayList<CustomerTraderBean> = ArrayList()) : BaseQuickAdapter<CustomerTraderBean, DemandHistoryAdapter.DemandHistoryVH>(R.layout.item_demand_history, data = data), LoadMoreModule {

    override fun convert(holder: DemandHistoryVH, item: CustomerTraderBean) {
        holder.setDate(item)
    }

    inner class DemandHistoryVH(itemView: View) : BaseViewHolder(itemView) {
        fun setDate(tobaccoBean: CustomerTraderBean) {

        }
    }

}
