/*
 * Shows filter conditions in two row layouts, grouped under sticky letter headers. Each item's
 * type, 0 or 1, picks its layout. Each header's id and text come from the first character of the
 * item's firstLetter, with '#' used when it is empty, so neighbouring items with the same letter
 * share one header. getCheckedItems collects the selected conditions, and taps on the add control
 * go to the child-click listener.
 */
package com.android.jcycgj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.ConditionBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class ConditionFilterAdapter(
    data: ArrayList<ConditionBean>
) : BaseMultiItemQuickAdapter<ConditionBean, ConditionFilterAdapter.ConditionFilterVH>(data),
    StickyRecyclerHeadersAdapter<ConditionFilterAdapter.ConditionFilterVH> {

    init {
        // Item type 0 uses the filter row and type 1 the single row.
        addItemType(0, R.layout.item_condition_filter)
        addItemType(1, R.layout.item_condition_filter_single)
        addChildClickViewIds(R.id.tv_condition_add)
    }


    /**
     * The id is the character code of the first char, so "B" gives 66, and an empty string gives
     * the code of '#'. firstLetter must not be null: null skips the first branch and the !!
     * throws.
     */
    override fun getHeaderId(position: Int): Long =
        if (data[position].firstLetter?.toCharArray()?.isEmpty() == true) {
            "#".toCharArray()[0].toLong()
        } else {
            data[position].firstLetter!!.toCharArray()[0].toLong()
        }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ConditionFilterVH =
        ConditionFilterVH(
            LayoutInflater.from(parent?.context).inflate(R.layout.item_condition_head, parent, false)
        )

    /**
     * The header layout's root must be a TextView, because the cast throws otherwise. The text
     * falls back to "#" for an empty letter, matching getHeaderId.
     */
    override fun onBindHeaderViewHolder(vh: ConditionFilterVH?, position: Int) {
        (vh?.itemView as TextView).text = data[position].firstLetter?.ifEmpty { "#" }
    }

    /**
     * Returns a new list of the selected items in list order, which is empty when none are
     * selected.
     */
    fun getCheckedItems():MutableList<ConditionBean>{
        val items = arrayListOf<ConditionBean>()
        data.forEach {
            if (it.isSelected){
                items.add(it)
            }
        }
        return items
    }

    override fun convert(helper: ConditionFilterVH, item: ConditionBean) = helper.setData(item)

    inner class ConditionFilterVH(itemView: View) : BaseVH<ConditionBean>(itemView) {
        override fun setData(conditionBean: ConditionBean) {
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctv_condition_filter).text = conditionBean.name
            // The checked state only mirrors isSelected at bind time, so a flag changed later
            // shows only after the row is rebound.
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctv_condition_filter).isChecked = conditionBean.isSelected
        }
    }
}
