/*
 * Lists label application records, with a check box for choosing several of them. Clicks on the
 * check box or the row go to the child-click listener. getSelectedList later collects the rows
 * whose isSelected flag is set. The check box is shown only for records in status 1.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.LabelHistoryBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class LabelApplyHistoryAdapter(data: ArrayList<LabelHistoryBean>) :
    BaseAdapter<LabelHistoryBean, LabelApplyHistoryAdapter.LabelApplyHistoryVH>(R.layout.item_label_apply_history, data) {

    init {
        addChildClickViewIds(R.id.ctvCheck, R.id.clItemLabelApply)
    }

    /**
     * Walks the backing list in order and copies out the selected beans. Returns an empty list
     * when none are selected.
     */
    fun getSelectedList(): List<LabelHistoryBean> {
        val list = arrayListOf<LabelHistoryBean>()

        data.forEach {
            if (it.isSelected) {
                list.add(it)
            }
        }

        return list
    }

    inner class LabelApplyHistoryVH(itemView: View) : BaseVH<LabelHistoryBean>(itemView) {
        override fun setData(labelHistoryBean: LabelHistoryBean) {
            if (labelHistoryBean.status == 1) {
                itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check box's space, so rows keep the same
                // layout whatever their status.
                itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).visibility = View.INVISIBLE
            }
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvCheck).isChecked = labelHistoryBean.isSelected
            itemView.findViewById<TextView>(R.id.tvLabelApplyNumber).text =
                itemView.context.getString(R.string.label_apply_number) + "：" + labelHistoryBean.invoice_sn
            itemView.findViewById<TextView>(R.id.tvTime).text = labelHistoryBean.create_time
            itemView.findViewById<TextView>(R.id.tvLabelCount).text = "共${labelHistoryBean.total_num}张"
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvLabelApplyStatus).text = labelHistoryBean.status_name
            // The status label is checked only for status 2. Every other status leaves it
            // unchecked.
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvLabelApplyStatus).isChecked = labelHistoryBean.status == 2

        }
    }
}
