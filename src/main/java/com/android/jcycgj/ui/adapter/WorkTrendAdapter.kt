/*
 * Shows articles as rows of the item_work_trend layout, with the base adapter creating WorkTrendVH
 * holders that each bind one ArticleBean.
 */
package com.android.jcycgj.ui.adapter

import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.ArticleBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import kotlinx.android.synthetic.main.item_work_trend.view.*

class WorkTrendAdapter(data: ArrayList<ArticleBean>) : BaseAdapter<ArticleBean, WorkTrendAdapter.WorkTrendVH>(R.layout.item_work_trend, data) {
    inner class WorkTrendVH(itemView: View) : BaseVH<ArticleBean>(itemView) {
        /**
         * Title and publish time are shown as given, with no formatting.
         */
        override fun setData(bean: ArticleBean) {
            itemView.tv_title.text = bean.title
            itemView.tv_time.text = bean.publish_time
        }
    }
}
