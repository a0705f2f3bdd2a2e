/*
 * Shows demand periods as an accordion list in which only one row at a time shows its goods list.
 * The expanded data index is kept in selectedItem. Each bind compares it with the row's index
 * after headers are subtracted. Clicking a row's layout toggles selectedItem, rebinds the whole
 * list and then scrolls to that row. Starting at 0 means the first period is expanded when the
 * list first appears.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.DemandPeriodBean
import com.android.jcycgj.bean.GoodsOrderInfoBean
import com.android.jcycgj.ui.view.ScrollListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description 历史需求的具体金额
 */
open class DemandHistoryDetailsAdapter(data: ArrayList<DemandPeriodBean> = arrayListOf()) :
    BaseQuickAdapter<DemandPeriodBean, DemandHistoryDetailsAdapter.DemandHistoryVH>(
        R.layout.item_demand_history_details,
        data
    ), LoadMoreModule {

    //需求的商品展开位置
    var selectedItem = 0

    override fun convert(helper: DemandHistoryVH, item: DemandPeriodBean) {
        // Subtracting headerLayoutCount gives the data index, so selectedItem compares against
        // data positions; with one header, the row at layout position 3 is data index 2.
        helper.putData(item, helper.layoutPosition - headerLayoutCount)
    }

    inner class DemandHistoryVH(itemView: View) : BaseViewHolder(itemView) {

        fun setDate(bean: DemandPeriodBean) {
            val list: ArrayList<GoodsOrderInfoBean> = arrayListOf()
            // Five rows are built; only the fifth (5 % 5 == 0) gets isConfirm = true.
            for (i in 1..5) {
                val boolean: Boolean = i % 5 == 0
                list.add(GoodsOrderInfoBean(isConfirm = boolean))
            }

            itemView.findViewById<ScrollListView>(R.id.lvGoods).apply {
                // A new PeriodGoodsAdapter with the five built rows is set on each bind of the
                // expanded row.
                adapter = PeriodGoodsAdapter(itemView.context, list)
            }

        }

        fun putData(bean: DemandPeriodBean, position: Int) {
            // The arrow is disabled on the expanded row and enabled on every collapsed one.
            itemView.findViewById<ImageView>(R.id.ivExpend).isEnabled = position != selectedItem
            if (position == selectedItem) {
                itemView.findViewById<ScrollListView>(R.id.lvGoods).visibility = View.VISIBLE
                setDate(bean)
            } else {
                itemView.findViewById<ScrollListView>(R.id.lvGoods).visibility = View.GONE

            }

            itemView.findViewById<ConstraintLayout>(R.id.clLayout).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicking the expanded row sets -1, which matches no index and collapses all
                    // rows; clicking any other row makes it the only expanded one.
                    selectedItem = if (selectedItem == position) {
                        -1
                    } else {
                        position
                    }
                    // The whole list is rebound because both the previously expanded row and the
                    // newly chosen row change.
                    notifyDataSetChanged()

                    // The scroll is posted 300 ms later so it runs after the rebind caused by the
                    // change above.
                    recyclerView.postDelayed({
                        recyclerView.smoothScrollToPosition(position)
                    }, 300)
                }

            })
        }
    }


}
