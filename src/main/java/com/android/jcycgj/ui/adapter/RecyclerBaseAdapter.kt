/*
 * Keeps the item list plus an optional title row at position 0, and shifts data indexes by one
 * when hasTitle is set. The mutators replace or append to mData and refresh the whole list. Click
 * handlers are attached at bind time, and clicked positions are mapped back to data indexes before
 * reaching the setOnItemClickListener lambda.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 *describe：recyclerview广泛适用的Adapter，适合支持有头部、有尾部和正常内容item结构的Recyclerview
 */
abstract class RecyclerBaseAdapter<E,T: RecyclerView.ViewHolder>
constructor(context: Context,data: ArrayList<E> = ArrayList())
    :RecyclerView.Adapter<T>() {
    private var itemClickListener: OnItemClickListener? = null
    val typeHeader = 1
    val typeFooter = 2
    val typeContent = 3
    var typeTitle = 4
    var hasTitle=false
    var mContext=context
    var mData= data

    open fun setData(data: ArrayList<E>){
        mData =data
        notifyDataSetChanged()
    }

    fun addData(child:E){
        mData.add(child)
        notifyDataSetChanged()
    }

    fun addChildren(children: ArrayList<E>){
        mData.addAll(children)
        notifyDataSetChanged()
    }

    fun getItem(position: Int):E{
        return mData[position]
    }

    /**
     * With a title row, three data items give an item count of 4.
     */
    open override fun getItemCount(): Int =
        if (hasTitle)mData.size+1
        else mData.size

    override fun getItemViewType(position: Int): Int {
        return if (hasTitle&&position==0){
            typeTitle
        } else{
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: T, position: Int, payloads: MutableList<Any>) {
        // Title rows get no click handler. Rows bound before a listener is set stay without a
        // handler until they are bound again.
        if (itemClickListener != null && getItemViewType(position) != typeTitle) {
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Reads the holder's current position at click time. With a title row, adapter
                    // position 3 maps to data index 2.
                    val dataPosition = if (hasTitle) adapterPosition - 1 else adapterPosition
                    itemClickListener?.onItemClickListener(dataPosition)
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }

    fun setOnItemClickListener(listener: ((position:Int,bean:E)->Unit)) {
        this.itemClickListener = object : OnItemClickListener{
            override fun onItemClickListener(position: Int) {
                listener.invoke(position,getItem(position))
            }

        }
    }
}
