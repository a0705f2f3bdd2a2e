/*
 * Shows order history as a RecyclerView with an optional header row holding mTitle, then one row
 * per MainOrderBean giving its name, count and status. onCreateViewHolder picks the header or
 * content layout by view type, and onBindViewHolder fills the holder it gets, offsetting the index
 * by one when the header is present.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MainOrderBean
import com.obvavo.watermelon.util.showToast

class MainOrderHistoryAdapter(title: String, context: Context, data: ArrayList<MainOrderBean>) : RecyclerBaseAdapter<MainOrderBean, RecyclerView.ViewHolder>(context, data) {

    private var mTitle = ""

    init {
        mTitle = title
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == typeTitle) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_main_history_title_order, parent, false)
            holder = TitleVH(v)
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_main_history_content_order, parent, false)
            holder = OrderVH(v)
        }

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleVH) {

            holder.setDate(mTitle)
        } else {
            // With a header, adapter position 1 reads mData[0]; without one, the position is the
            // data index. mData!! throws if the list is null.
            val pos = if (hasTitle) position - 1 else position
            val orderBean = mData!!.get(pos)
            (holder as OrderVH).setDate(orderBean)
        }
    }


    inner class TitleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDate(title: String) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = title
            itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
                showToast(mContext,"预订记录 more is click")
            }
        }


    }

    inner class OrderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDate(orderBean: MainOrderBean) {
            itemView.findViewById<TextView>(R.id.tvName).text = orderBean.name
            // The number is converted to a string before it is set on the TextView.
            itemView.findViewById<TextView>(R.id.tvItemNum).text = orderBean.num.toString()
            // Only status 1 shows the unconfirmed label; any other value, including 0 or an
            // unknown code, shows the confirmed one.
            itemView.findViewById<TextView>(R.id.tvStatus).text = if (orderBean.status == 1) "未确认" else "已确认"
        }


    }

}
