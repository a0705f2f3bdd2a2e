/*
 * Marks the tapped row of the goods type list as checked by passing its id to the stored adapter's
 * checkItem, then refreshes every row with notifyDataSetChanged.
 */
package com.android.jcycgj.util

import android.view.View

import com.android.jcycgj.ui.adapter.MultiGoodsTypesAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class MultiTypeGoodsItemClickListener(private val adapter: MultiGoodsTypesAdapter) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this.adapter.checkItem(this.adapter.data[position].id)
        this.adapter.notifyDataSetChanged()
    }

}
