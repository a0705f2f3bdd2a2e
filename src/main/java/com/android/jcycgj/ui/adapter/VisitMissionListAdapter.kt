/*
 * Binds VisitMission records to rows of the item_visit_mission layout through the base adapter,
 * with the inner holder filling one row per item.
 */
package com.android.jcycgj.ui.adapter

import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.VisitMission
import com.android.jcycgj.ui.adapter.vh.BaseVH
import kotlinx.android.synthetic.main.item_visit_mission.view.*

class VisitMissionListAdapter(data: ArrayList<VisitMission>) : BaseAdapter<VisitMission, VisitMissionListAdapter.VisitMissionVH>(R.layout.item_visit_mission, data) {
    inner class VisitMissionVH(itemView: View) : BaseVH<VisitMission>(itemView) {
        /**
         * Writes the task number, merchant count and end time into format strings, then picks the
         * status icon.
         */
        override fun setData(item: VisitMission) {
            itemView.tvTitle.text = getString(R.string.mission_order_number, item.task_sn)
            itemView.tvTitleSub.text = getString(R.string.visit_merchant_count, item.visit_business_num.toString())
            itemView.tvTitleThird.text = getString(R.string.dead_line_time, item.end_time)
            // Status 1, 2 and 3 pick the to-do, delay and done icons; other values leave the image
            // untouched.
            if (item.status == 1) {
                itemView.ivStatus.setImageResource(R.drawable.ic_wait_to_do)
            } else if (item.status == 2) {
                itemView.ivStatus.setImageResource(R.drawable.ic_delay)
            } else if (item.status == 3) {
                itemView.ivStatus.setImageResource(R.drawable.ic_done)
            }
        }
    }
}
