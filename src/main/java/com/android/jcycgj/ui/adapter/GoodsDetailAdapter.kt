/*
 * Shows a read-only list of goods fields, choosing a row layout from each bean's item type: 1
 * title, 2 single-line field, 3 divider, 4 district header, 5 multi-line field. The library calls
 * convert for each bound row, which hands the bean to the inner view holder. setData then switches
 * on the holder's view type to fill that layout's views. Empty values are shown as a dash, and
 * type 3 rows are never bound.
 */
package com.android.jcycgj.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.util.AppUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsDetailAdapter(data: ArrayList<GoodsEditFieldBean> = arrayListOf()) :
    BaseMultiItemQuickAdapter<GoodsEditFieldBean, GoodsDetailAdapter.GoodsDetailFieldVH>(data), LoadMoreModule {
    /**
     * Each bean's item type selects one of these layouts, so these numbers must match the types
     * the beans report.
     */
    init {
        addItemType(1, R.layout.item_tobacco_edit_field_type_title)
        addItemType(2, R.layout.item_tobacco_detail_field_type_item)
        addItemType(3, R.layout.item_tobacco_edit_field_type_divider)
        addItemType(4, R.layout.item_tobacco_district_title)
        addItemType(5, R.layout.item_tobacco_detail_field_type_item_multilines)
    }

    /**
     * Each ?.run skips rows whose layout has no view with that id. Every view that is found ends
     * up enabled, because the true assignment runs after the false one.
     */
    override fun onViewAttachedToWindow(holder: GoodsDetailFieldVH) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.findViewById<TextView>(R.id.etContent)?.run {
            isEnabled = false
        }
        holder.itemView.findViewById<TextView>(R.id.etContent)?.run {
            isEnabled = true
        }
        holder.itemView.findViewById<TextView>(R.id.tvContent)?.run {
            isEnabled = false
        }
        holder.itemView.findViewById<TextView>(R.id.tvContent)?.run {
            isEnabled = true
        }
    }

    override fun convert(helper: GoodsDetailFieldVH, item: GoodsEditFieldBean) {
        helper.setData(item)
    }

    inner class GoodsDetailFieldVH(itemView: View) : BaseViewHolder(itemView) {

        fun setData(
            item: GoodsEditFieldBean
        ) {
            // Divider rows (type 3) match no branch and stay as inflated.
            when (itemViewType) {
                1 -> {
                    setDataTitle(item)
                }
                2 -> {
                    setDataItem(item)
                }
                4 -> {
                    setDistrict(item)
                }
                5 -> {
                    setMultiLines(this, item)
                }
            }
        }

        private fun setMultiLines(
            viewHolder: BaseViewHolder,
            goodsEditFieldBean: GoodsEditFieldBean
        ) {
            viewHolder.itemView.findViewById<TextView>(R.id.tvLabel).text = goodsEditFieldBean.attr_name
            viewHolder.itemView.findViewById<TextView>(R.id.tvContent).text = goodsEditFieldBean.attr_value
            // TextUtils.isEmpty is true for both null and "", so a missing value shows "-" instead
            // of a blank.
            if (TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                viewHolder.itemView.findViewById<TextView>(R.id.tvContent).text = "-"
            }
        }

        private fun setDistrict(
            goodsEditFieldBean: GoodsEditFieldBean
        ) {
            // The city comes from AppUtils rather than the bean. Only the area text is taken from
            // attr_value.
            this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.tv_city).text =
                AppUtils.getDistrictCityName()
            this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.tv_area).text = goodsEditFieldBean.attr_value
        }

        private fun setDataTitle(
            goodsEditFieldBean: GoodsEditFieldBean
        ) {
            this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.edit_title).text = goodsEditFieldBean.attr_name
        }

        private fun setDataItem(
            goodsEditFieldBean: GoodsEditFieldBean
        ) {
            this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.etLabel).text = goodsEditFieldBean.attr_name
            this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.etContent).text = goodsEditFieldBean.attr_value
            if (TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                this@GoodsDetailFieldVH.itemView.findViewById<TextView>(R.id.etContent).text = "-"
            }
            // The scan icon is hidden on every type 2 row, and this adapter binds no scan action
            // to it.
            this@GoodsDetailFieldVH.itemView.findViewById<ImageView>(R.id.iv_scan).visibility = View.GONE
        }
    }

}
