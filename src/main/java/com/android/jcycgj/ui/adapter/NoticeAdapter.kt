/*
 * Binds each notice to a row of the notice item layout: the holder's setData override writes the
 * notice's title and update time into two text views.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.NoticeBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class NoticeAdapter(data: ArrayList<NoticeBean>): BaseAdapter<NoticeBean, NoticeAdapter.NoticeVH>(R.layout.item_notice,data){
    inner class NoticeVH(itemView: View):BaseVH<NoticeBean>(itemView){
        override fun setData(item: NoticeBean) {
            itemView.findViewById<TextView>(R.id.tv_title).text=item.title
            itemView.findViewById<TextView>(R.id.tv_time).text=item.update_time
        }
    }
}
