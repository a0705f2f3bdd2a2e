/*
 * Binds VisitMission items into visit task rows that show the user name, licence key and distance,
 * with a sign-in toggle.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.VisitMission
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.CustomCheckTextView

class VisitMerchantMissionDetailAdapter(data: ArrayList<VisitMission>) :
    BaseAdapter<VisitMission, VisitMerchantMissionDetailAdapter.VisitMerchantMissionDetailVH>(
        R.layout.item_merchant_visit_mission_detail, data
    ) {

    init {
        // Taps on the sign-in area go to the child-click listener.
        addChildClickViewIds(R.id.llSignIn)
    }

    inner class VisitMerchantMissionDetailVH(itemView: View) : BaseVH<VisitMission>(itemView) {
        override fun setData(item: VisitMission) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.user_name_value,item.username)
            itemView.findViewById<TextView>(R.id.tvTitleSub).text = getString(R.string.lisence_number_value,item.license_key)
            itemView.findViewById<TextView>(R.id.tvDistance).text = item.distance

            // A mission that is already signed in shows checked and disabled, so it cannot be
            // toggled again. An unsigned mission stays enabled.
            itemView.findViewById<CustomCheckTextView>(R.id.ctvSignIn).isChecked = item.isSignIn()
            itemView.findViewById<CustomCheckTextView>(R.id.ctvSignIn).isEnabled =
                !itemView.findViewById<CustomCheckTextView>(R.id.ctvSignIn).isChecked
        }
    }

}
