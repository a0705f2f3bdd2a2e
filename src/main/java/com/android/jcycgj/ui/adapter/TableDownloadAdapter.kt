/*
 * Binds each article to a table-download row: the holder's setData override writes the article's
 * title and publish time into two text views.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.ArticleBean
import com.android.jcycgj.ui.adapter.vh.BaseVH

class TableDownloadAdapter(data:ArrayList<ArticleBean>)
    :BaseAdapter<ArticleBean, TableDownloadAdapter.TableDownloadVH>(R.layout.item_table_download,data){
    inner class TableDownloadVH(itemView: View):BaseVH<ArticleBean>(itemView){
        override fun setData(bean: ArticleBean) {
            itemView.findViewById<TextView>(R.id.tv_title).text=bean.title
            itemView.findViewById<TextView>(R.id.tv_time).text= bean.publish_time
        }
    }
}
