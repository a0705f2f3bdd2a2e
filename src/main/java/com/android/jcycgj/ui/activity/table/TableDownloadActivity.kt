/*
 * Shows a titled, divided list of article entries loaded page by page from the table list
 * endpoint, and opens a tapped entry in a web screen. The base list activity drives the flow: it
 * asks for the URL, hands the request to performRequest, and takes the paged result or error back
 * through its callback. The adapter built by getAdapter is kept in mAdapter, which initEvent reads
 * to attach the click handler, so getAdapter has to run before initEvent.
 */
package com.android.jcycgj.ui.activity.table

import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.ArticleBean
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.TableDownloadAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obvavo.watermelon.request.GetRequest

class TableDownloadActivity : BaseListActivity<ArticleBean, TableDownloadAdapter.TableDownloadVH>() {

    override fun getLayoutId(): Int =
        R.layout.activity_table

    /**
     * Assigned only in getAdapter; because it is lateinit, reading it before then throws.
     */
    lateinit var mAdapter: TableDownloadAdapter

    /**
     * Passes each page, or the error code and message, straight to the base callback without
     * changing it.
     */
    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<ArticleBean>) {
        request.request(object : JCPageListCallBack<ArticleBean>() {
            override fun onNext(t: BasePageListBean<ArticleBean>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun getUrl(): String = Api.getTableList

    override fun getAdapter(): BaseAdapter<ArticleBean, TableDownloadAdapter.TableDownloadVH> {
        val tableAdapter = TableDownloadAdapter(java.util.ArrayList())
        mAdapter = tableAdapter
        return tableAdapter
    }

    override fun getTitleText(): String = getString(R.string.table_download)

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            startActivity(
                Intent(mActivity, WebActivity::class.java)
                    .putExtra("url", bean.redirect_url)
                    .putExtra("title", bean.title)
            )
        })
    }

    override fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        return CustomDecoration(mActivity, RecyclerView.VERTICAL)
    }

    override fun getDecorationDrawable(): Drawable {
        // The !! throws if the drawable cannot be resolved instead of returning null.
        return mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!
    }
}
