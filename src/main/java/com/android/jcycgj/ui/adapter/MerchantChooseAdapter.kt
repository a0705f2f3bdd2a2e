/*
 * Shows each merchant's user name, licence number and distance, with a toggle that reflects
 * whether the merchant is already in the visit order. Taps on that toggle are passed to the host
 * as child clicks.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.CustomCheckTextView

class MerchantChooseAdapter(data: ArrayList<MerchantInfo>) : BaseAdapter<MerchantInfo, MerchantChooseAdapter.MerchantChooseVH>(
        R.layout.item_merchant_choose, data) {
    init {
        addChildClickViewIds(R.id.ctvJoinVisit)
    }
    inner class MerchantChooseVH(itemView: View) : BaseVH<MerchantInfo>(itemView) {
        override fun setData(item: MerchantInfo) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.user_name_value, item.username)
            itemView.findViewById<TextView>(R.id.tvTitleSub).text = getString(R.string.lisence_number_value, item.lisence)
            itemView.findViewById<TextView>(R.id.tvDistance).text = item.distance

            // The toggle state comes from the item each time the row is bound, so the host must
            // change the item and rebind the row for a tap to show.
            itemView.findViewById<CustomCheckTextView>(R.id.ctvJoinVisit).isChecked = item.isInVisitMissionOrder()
        }
    }
}
