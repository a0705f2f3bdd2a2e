/*
 * Binds a setting row: a title with an optional leading icon, a second title, end text, and a tag
 * whose visibility follows isShowEndTag.
 */
package com.android.jcycgj.ui.adapter.vh

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.android.jcycgj.R
import com.android.jcycgj.bean.SettingItemBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettingVh(itemView: View) : BaseViewHolder(itemView) {

    fun setData(bean: SettingItemBean) {
        itemView.findViewById<TextView>(R.id.setting_title).text = bean.title
        // An iconResId of -1 means no icon. Bounds are set to the drawable's minimum size because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        val drawable = if (bean.iconResId == -1) null else itemView.context.resources.getDrawable(bean.iconResId, null).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        // Passing null when there is no icon also clears any icon left on a recycled row.
        itemView.findViewById<TextView>(R.id.setting_title).setCompoundDrawables(drawable, null, null, null)
        itemView.findViewById<TextView>(R.id.tvSecondTitle).text = bean.secondTitle
        itemView.findViewById<TextView>(R.id.tv_end).text = bean.end
        itemView.findViewById<TextView>(R.id.tvNewTag).isVisible =  bean.isShowEndTag
    }
}
