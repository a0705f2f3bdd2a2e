/*
 * Lists merchants by user name and licence number in swipeable rows that can reveal a delete
 * action. Taps on the delete button and the row content reach the host as child clicks.
 * isCanDelete controls whether swiping is enabled, and it is read each time a row is bound.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.chad.library.adapter.base.module.LoadMoreModule
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class MerchantListAdapter(data: ArrayList<MerchantInfo>) : BaseAdapter<MerchantInfo, MerchantListAdapter.MerchantListVH>(
        R.layout.item_merchant_info, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvDelete,R.id.item_content)
    }

    //是否可以删除
    var isCanDelete = false

    inner class MerchantListVH(itemView: View) : BaseVH<MerchantInfo>(itemView) {
        override fun setData(item: MerchantInfo) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.user_name_value, item.username)
            itemView.findViewById<TextView>(R.id.tvTitleSub).text = getString(R.string.lisence_number_value, item.lisence)
            // With swiping disabled, the delete button cannot be revealed, so its child click can
            // only fire while deletion is allowed.
            itemView.findViewById<SwipeMenuLayout>(R.id.menuLayout).setSwipeEnable(isCanDelete)
        }
    }
}
