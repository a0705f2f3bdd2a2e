/*
 * Binds each district row to its name and shows which districts are marked as checked. Checked
 * rows get the primary colour and a visible tick icon. Unchecked rows get the content colour and
 * no icon. The state comes only from each bean's isChecked flag, so callers change the selection
 * by updating the beans and refreshing the adapter.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.jcycgj.R
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class DistrictSelectAdapter(data: ArrayList<DistrictBean>) :
    BaseAdapter<DistrictBean, DistrictSelectAdapter.DistrictChooseVH>(
        R.layout.item_district_choose, data
    ) {
    override fun convert(helper: DistrictChooseVH, item: DistrictBean) {
        helper.setData(item)
    }

    inner class DistrictChooseVH(itemView: View) : BaseVH<DistrictBean>(itemView) {
        override fun setData(districtBean: DistrictBean) {
            itemView.findViewById<TextView>(R.id.tv_title).let {
                it.text = districtBean.name
                //当前选中的条目显示特定颜色
                if (districtBean.isChecked) {
                    it.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                    itemView.findViewById<ImageView>(R.id.iv_checked)
                        .setVisibility(View.VISIBLE)
                } else {
                    it.setTextColor(ContextCompat.getColor(itemView.context, R.color.font_content_b))
                    itemView.findViewById<ImageView>(R.id.iv_checked)
                        .setVisibility(View.GONE)
                }
            }
        }
    }
}
