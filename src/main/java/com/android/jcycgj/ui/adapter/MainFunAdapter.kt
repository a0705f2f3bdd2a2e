/*
 * Binds a list of MenuBean entries into single-layout grid cells. The quick-adapter base inflates
 * item_grid for each row and calls convert, which hands the bean to the holder to set the icon
 * resource and the label text.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MenuBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MainFunAdapter(data: ArrayList<MenuBean>) : BaseQuickAdapter<MenuBean, MainFunAdapter.MainFunVh>(R.layout.item_grid, data), LoadMoreModule {
    override fun convert(helper: MainFunVh, item: MenuBean) {
        helper.setData(item)
    }


    inner class MainFunVh(itemView: View) : BaseViewHolder(itemView) {

        fun setData(bean: MenuBean) {
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(bean.menu_icon)
            itemView.findViewById<TextView>(R.id.tvLabel).text = bean.menu_name
        }

    }


}
