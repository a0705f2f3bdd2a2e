/*
 * Renders goods order entries through a getView list adapter. Row views are reused through a
 * holder kept in each view's tag, and the status text is enabled only for confirmed goods.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsOrderInfoBean

class PeriodGoodsAdapter(mContext: Context, mData: ArrayList<GoodsOrderInfoBean> = ArrayList()):
    ListBaseAdapter<GoodsOrderInfoBean>(mContext, mData) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        lateinit var view: View
        lateinit var goodsVH: GoodsVH
        // A new row is inflated only when no recycled view is offered. The holder goes into the
        // tag so that later reuse of the view can fetch it back.
        if (convertView==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_history_details_goods,parent,false)
            goodsVH= GoodsVH()
            view.tag=goodsVH
        }else{
            view=convertView
            goodsVH=convertView.tag as GoodsVH
        }
        goodsVH.setData(view,getItem(position))
        return view
    }
    inner class GoodsVH{
        fun setData(view:View,bean:GoodsOrderInfoBean){
            view.findViewById<TextView>(R.id.tvGoodsStatus).isEnabled=bean.isConfirm
        }
    }
}
