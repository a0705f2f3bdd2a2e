/*
 * Binds setting entries into the privacy-permission list through BaseQuickAdapter, which calls
 * convert for each row. The holder fills the title, second title and trailing text, and
 * LoadMoreModule adds the library's load-more support.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.SettingItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PrivacyPermissionSettingAdapter(data: ArrayList<SettingItemBean>) : BaseQuickAdapter<SettingItemBean, PrivacyPermissionSettingAdapter.PrivacyPermissionSettingVh>(R.layout.item_privacy_permission_setting,data), LoadMoreModule {
    override fun convert(helper: PrivacyPermissionSettingVh, item: SettingItemBean) {
        helper.setData(item)
    }
    /**
     * Declared nested rather than inner, so the holder keeps no reference to the adapter.
     */
    class PrivacyPermissionSettingVh(itemView : View) : BaseViewHolder(itemView){
        fun setData(bean: SettingItemBean) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            itemView.findViewById<TextView>(R.id.tvSecondTitle).text = bean.secondTitle
            itemView.findViewById<TextView>(R.id.tvEnd).text = bean.end
        }
    }
}
