/*
 * Lists guide entries in item_guide rows, showing each bean's title and publish time. BaseAdapter
 * and the BaseVH subclass below handle row creation and binding.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.GuideBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class GuideAdapter(
    data: ArrayList<GuideBean>
) : BaseAdapter<GuideBean, GuideAdapter.GuideVH>(R.layout.item_guide, data) {

    inner class GuideVH(itemView: View) : BaseVH<GuideBean>(itemView) {
        override fun setData(bean: GuideBean) {
            itemView.findViewById<TextView>(R.id.tv_title).text = bean.title
            itemView.findViewById<TextView>(R.id.tv_time).text = bean.publish_time
        }
    }
}
