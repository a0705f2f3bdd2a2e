/*
 * Base for ListView adapters backed by a mutable list. Each change to the data calls
 * notifyDataSetChanged so the list redraws. Position 0 reports the header view type and all other
 * positions report the content type. Subclasses supply getView.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context

abstract class ListBaseAdapter<T>(context: Context, data: ArrayList<T>) : android.widget.BaseAdapter() {

    val TYPE_HEADER = 1
    val TYPE_CONTENT = 2
    protected val mContext: Context
    private var mData: ArrayList<T>

    init {
        mContext = context
        mData = data
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun getItem(position: Int): T {
        return mData!![position]
    }

    fun setData(t: ArrayList<T>) {
        // Keeps the caller's list itself, so the caller's later changes to it also show here.
        mData = t
        notifyDataSetChanged()
    }

    fun addChild(t: T) {
        mData.add(t)
        notifyDataSetChanged()
    }
    fun clearData(){
        mData.clear()
        notifyDataSetChanged()
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun getCount(): Int {
        return mData!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_CONTENT
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an item's id changes when items above it are added or removed.
        return position.toLong()
    }
}
