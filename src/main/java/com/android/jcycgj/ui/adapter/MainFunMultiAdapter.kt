/*
 * Renders MenuBean entries in two layouts chosen by item type: type 1 uses the grid cell and type
 * 2 a vertical cell with an extra description line. The base adapter inflates the layout
 * registered in init, then convert calls the matching setter on the shared holder.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.MenuBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MainFunMultiAdapter(data: ArrayList<MenuBean>) : BaseMultiItemQuickAdapter<MenuBean, MainFunMultiAdapter.MainFunVh>(data), LoadMoreModule {


    /**
     * Each type number here must match the branch in convert, because each setter looks up view
     * ids that exist only in its own layout.
     */
    init {
        addItemType(1, R.layout.item_grid)
        addItemType(2, R.layout.item_fun_vertical)

    }


    override fun convert(helper: MainFunVh, item: MenuBean) {
        // Any item_type other than 1 or 2 binds nothing, so a recycled row keeps its old content.
        when (item.item_type) {
            1 -> {
                helper.setDataGrid(item)
            }
            2 -> {
                helper.setDataVertical(item)
            }

        }
    }


    inner class MainFunVh(itemView: View) : BaseViewHolder(itemView) {

        fun setDataGrid(bean: MenuBean) {
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(bean.menu_icon)
            itemView.findViewById<TextView>(R.id.tvLabel).text = bean.menu_name
        }

        fun setDataVertical(bean: MenuBean) {
            itemView.findViewById<ImageView>(R.id.iv_fun).setImageResource(bean.menu_icon)
            itemView.findViewById<TextView>(R.id.tv_fun).text = bean.menu_name
            itemView.findViewById<TextView>(R.id.tv_fun_tips).text = bean.description
        }

    }


}
