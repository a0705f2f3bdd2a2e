/*
 * Base adapter for lists that support dragging and the library's load-more module. It binds each
 * item by handing it to the holder's own setData. It also wraps notify calls as refreshData and
 * reports where the list stands from its layout manager.
 */
package com.android.jcycgj.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * @description: 可拖动和可左滑删除的Adapter
 */
abstract class DragAndSwipeAdapter<T, K : BaseVH<T>> constructor(
    layoutResId: Int,
    data: MutableList<T>
) : BaseQuickAdapter<T, K>(layoutResId, data), DraggableModule, LoadMoreModule {
    /**
     * 设置Item数据
     */
    override fun convert(holder: K, item: T) {
        holder.setData(item)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        notifyDataSetChanged()
    }

    /**
     * 刷新某个position位置上的数据
     */
    fun refreshData(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * 判断RecyclerView是否可以向上滚动
     */
    fun isCanScrollUp(): Boolean {
        // The cast requires a LinearLayoutManager on the attached RecyclerView; any other layout
        // manager makes this call throw.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstCompletelyVisibleItemPosition: Int =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        // With 10 items, this returns true while the first fully visible position is below 9; a
        // result of -1, when no item is fully visible, also returns true.
        return firstCompletelyVisibleItemPosition < itemCount - 1
    }
}
