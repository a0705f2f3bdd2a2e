/*
 * Lists goods candidates by barcode and name, with a single-choice check state kept in each
 * HotPrintBean's isChecked flag. checkItem sets the flag on every item by comparing ids, and
 * getCheckedItem reads back the first item that is checked. Neither method refreshes the list, so
 * the caller must notify the adapter after checking an item.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

/**
 * 多码标签商品种类列表
 */
class MultiGoodsTypesAdapter(data: List<HotPrintBean>) : BaseAdapter<HotPrintBean, MultiGoodsTypesAdapter.MultiGoodsTypesVH>(
        R.layout.item_scan_multi_type, data) {
    inner class MultiGoodsTypesVH(itemView: View) : BaseVH<HotPrintBean>(itemView) {
        override fun setData(item: HotPrintBean) {
            itemView.findViewById<CheckedTextView>(R.id.ctvMultiTypes).isChecked = item.isChecked
            itemView.findViewById<TextView>(R.id.tvBarcode).text = item.bar_code
            itemView.findViewById<TextView>(R.id.tvGoodsName).text = item.goods_name
        }
    }

    override fun convert(helper: MultiGoodsTypesVH, item: HotPrintBean) {
        helper.setData(item)
    }

    /**
     * 获取选中的item
     */
    fun getCheckedItem(): HotPrintBean? {
        data.forEach {
            // Returns the first checked item in list order, or null when none is checked.
            if (it.isChecked) return it
        }
        return null
    }

    /**
     * 设置某个item为选中状态
     */
    fun checkItem(id: Int) {
        data.forEach {
            // Worked example: with ids 1, 2 and 3, checkItem(2) leaves only the second item
            // checked, and an id that is not in the list clears every check.
            it.isChecked = it.id == id
        }
    }
}
