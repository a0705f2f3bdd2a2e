/*
 * Lists TobaccoBean items in the item_customer_commit_y row layout with load-more support, passing
 * each bound item to CustomerVH.setDate.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.TobaccoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The list defaults to empty, so the adapter can be created before any page of data arrives.
 */
class CustomerCommitAdapter(data: ArrayList<TobaccoBean> = ArrayList()) : BaseQuickAdapter<TobaccoBean, CustomerCommitAdapter.CustomerVH>(R.layout.item_customer_commit_y, data = data), LoadMoreModule {

    override fun convert(helper: CustomerVH, item: TobaccoBean) {
        helper.setDate(item)
    }

    inner class CustomerVH(itemView: View) : BaseViewHolder(itemView) {
        fun setDate(tobaccoBean: TobaccoBean) {

        }
    }

}
