/*
 * Shows demand history as a RecyclerView with an optional header row carrying mTitle, then one row
 * per MainDemandBean. onCreateViewHolder picks the header or content layout from the view type,
 * and onBindViewHolder fills whichever holder it gets, shifting the position by one when the
 * header is present.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MainDemandBean
import com.obvavo.watermelon.util.showToast

class MainDemandHistoryAdapter(title: String, context: Context, data: ArrayList<MainDemandBean>) : RecyclerBaseAdapter<MainDemandBean, RecyclerView.ViewHolder>(context, data) {

    var mTitle = ""

    init {
        mTitle = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        // typeTitle comes from the base adapter; any other view type is inflated as a data row.
        if (viewType == typeTitle) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_main_history_title_demand, parent, false)
            holder = TitleVH(v)
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_main_history_content_demand, parent, false)
            holder = DemandVH(v)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleVH) {

            holder.setDate(mTitle)
        } else {
            // With a header, row 0 is the title, so adapter position 3 reads mData[2]; without
            // one, the position is the data index. mData!! throws if the list is null.
            val pos = if (hasTitle) position - 1 else position
            val demandBean = mData!!.get(pos)
            (holder as DemandVH).setDate(demandBean)
        }
    }

    inner class TitleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDate(title: String) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = title
            // The listener is set again on every bind, replacing the one left on the recycled
            // view.
            itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
                showToast(mContext,"烟草需求 more is click")
            }
        }
    }

    inner class DemandVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDate(demandBean: MainDemandBean) {
            itemView.findViewById<TextView>(R.id.tvName).text = demandBean.name
            itemView.findViewById<TextView>(R.id.tvTime).text = demandBean.time
            itemView.findViewById<ImageView>(R.id.ivItemPhone).setOnClickListener {
                showToast(mContext,"call phone")
            }
            itemView.findViewById<ImageView>(R.id.ivItemRecord).setOnClickListener {
                showToast(mContext,"goto record")
            }
        }
    }
}
