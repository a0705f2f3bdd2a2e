/*
 * Draws one progress bar per statistics item, applying the item's number colour, percentage label,
 * tint and progress. progressMax and visible are adapter-wide state that every holder reads at
 * bind time. Rows already bound keep their old values until they are rebound, because neither
 * setter triggers a refresh.
 */
package com.android.jcycgj.ui.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.StatisticsItemBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.TextProgressBar

class PrintNumChartAdapter(data: ArrayList<StatisticsItemBean>)
    :BaseAdapter<StatisticsItemBean,PrintNumChartAdapter.PrintNumChartVH>(R.layout.item_print_chart,data){
    var progressMax=0
    var visible=true
    fun setMax(max: Int){
        this.progressMax=max
    }
    fun setChartArrowVisible(visible: Boolean){
        this.visible=visible
    }
    inner class PrintNumChartVH(itemView:View):BaseVH<StatisticsItemBean>(itemView){
        override fun setData(product: StatisticsItemBean) {
            itemView.findViewById<TextProgressBar>(R.id.pb_print_num).setNumberColor(product.numberColor)
            itemView.findViewById<TextProgressBar>(R.id.pb_print_num).setPercentage(product.percentage)
            itemView.findViewById<TextProgressBar>(R.id.pb_print_num).progressDrawable.
            setColorFilter(product.progressColorValue,PorterDuff.Mode.SRC_IN)
            // A max of 0 leaves the bar's own maximum untouched. Setting max before progress keeps
            // a value such as num 150 with max 200 from being clamped to the previous maximum.
            if (progressMax>0) itemView.findViewById<TextProgressBar>(R.id.pb_print_num).setMax(progressMax)
            itemView.findViewById<TextProgressBar>(R.id.pb_print_num).setProgress(product.num)
            if (visible){
                itemView.findViewById<TextView>(R.id.tv_goods_name).text=product.brand
                itemView.findViewById<ImageView>(R.id.iv_chart_arrow).visibility=
                if (product.brand == itemView.context.getString(R.string.other)){
                        View.GONE
                    }else View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.tv_goods_name).text=product.goods_name
                itemView.findViewById<ImageView>(R.id.iv_chart_arrow).visibility=View.GONE
            }

        }

    }
}
