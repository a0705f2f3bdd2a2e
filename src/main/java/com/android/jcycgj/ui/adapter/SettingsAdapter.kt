/*
 * Supplies setting entries to BaseQuickAdapter, which calls convert for each row so that SettingVh
 * fills it; LoadMoreModule adds load-more support.
 */
package com.android.jcycgj.ui.adapter

import com.android.jcycgj.R
import com.android.jcycgj.bean.SettingItemBean
import com.android.jcycgj.ui.adapter.vh.SettingVh
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class SettingsAdapter(data: ArrayList<SettingItemBean>):BaseQuickAdapter<SettingItemBean,SettingVh>(R.layout.item_setttings,data),LoadMoreModule{
    override fun convert(helper: SettingVh, item: SettingItemBean) {
        helper.setData(item)
    }
}
