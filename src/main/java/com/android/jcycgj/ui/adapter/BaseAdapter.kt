/*
 * Base for list adapters: each row is bound by calling its holder's setData with the item, and
 * load-more support is included.
 */
package com.android.jcycgj.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

abstract class BaseAdapter<T, K : BaseVH<T>>(
    layoutResId: Int,
    data: List<T>
) : BaseQuickAdapter<T, K>(layoutResId, data as MutableList<T>), LoadMoreModule{

    override fun convert(helper: K, item: T) = helper.setData(item)


    fun refreshData(){
        notifyDataSetChanged()
    }

    fun refreshData(position: Int){
        notifyItemChanged(position)
    }

    /**
     * Requires a LinearLayoutManager, and the cast throws otherwise. With 10 items, the result is
     * true while the first fully visible position is 8 or less and false at 9.
     */
    fun isCanScrollUp(): Boolean {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        return layoutManager.findFirstCompletelyVisibleItemPosition() < itemCount - 1
    }
}
