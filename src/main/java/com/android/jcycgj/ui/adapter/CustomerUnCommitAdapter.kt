/*
 * Lists TobaccoBean items in the item_customer_commit_n row layout with load-more support, passing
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
class CustomerUnCommitAdapter(data: ArrayList<TobaccoBean> = ArrayList()) : BaseQuickAdapter<TobaccoBean, CustomerUnCommitAdapter.CustomerVH>(R.layout.item_customer_commit_n, data = data), LoadMoreModule {

    override fun convert(helper: CustomerVH, item: TobaccoBean) {
        helper.setDate(item)
    }

    inner class CustomerVH(itemView: View) : BaseViewHolder(itemView) {
        fun setDate(tobaccoBean: TobaccoBean) {

        }
    }

}
