/*
 * Editable counterpart of the goods field list: the same five item types map to edit layouts. Each
 * row is bound by GoodsEditFieldVH, which also receives the shared scan callback.
 */
package com.android.jcycgj.ui.adapter

import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.ui.adapter.vh.GoodsEditFieldVH
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class GoodsEditAdapter(data: ArrayList<GoodsEditFieldBean> = arrayListOf()) :
    BaseMultiItemQuickAdapter<GoodsEditFieldBean, GoodsEditFieldVH>(data), LoadMoreModule {

    /**
     * Must be assigned before the first row binds. convert reads it for every row, and reading a
     * lateinit before assignment throws.
     */
    lateinit var scanCallBack: GoodsEditFieldVH.ItemChildCallBack

    init {
        addItemType(1, R.layout.item_tobacco_edit_field_type_title)
        addItemType(2, R.layout.item_tobacco_edit_field_type_item)
        addItemType(3, R.layout.item_tobacco_edit_field_type_divider)
        addItemType(4, R.layout.item_tobacco_district_title)
        addItemType(5, R.layout.item_tobacco_edit_field_type_item_multilines)
    }

    override fun convert(helper: GoodsEditFieldVH, item: GoodsEditFieldBean) {
        helper.setData(item, scanCallBack)
    }

}
