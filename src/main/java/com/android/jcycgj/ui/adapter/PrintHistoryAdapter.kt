/*
 * Shows hot-print history rows with the goods name and the count followed by the 张 suffix, and
 * registers the print icon so that taps on it are reported as child clicks.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class PrintHistoryAdapter(data:ArrayList<HotPrintBean> = ArrayList())
    :BaseAdapter<HotPrintBean,PrintHistoryAdapter.PrintHistoryVH>(R.layout.item_main_history_content_print,data){
    init {
        addChildClickViewIds(R.id.ivItemPrint)
    }
    /**
     * Hands each row to the holder, whose setData fills the name and count texts.
     */
    override fun convert(helper: PrintHistoryVH, item: HotPrintBean) {
        helper.setData(item)
    }

    inner class PrintHistoryVH(itemView: View):BaseVH<HotPrintBean>(itemView){
        override fun setData(hotPrintBean: HotPrintBean) {
            itemView.findViewById<TextView>(R.id.tvName).text=hotPrintBean.goods_name
            itemView.findViewById<TextView>(R.id.tv_count).text="${hotPrintBean.num}张"
        }
    }
}
