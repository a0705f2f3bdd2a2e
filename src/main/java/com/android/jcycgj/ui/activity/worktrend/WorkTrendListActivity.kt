/*
 * Supplies a generic list screen with what it needs to show work-trend articles: an adapter, a
 * request handler, the title, the request URL, the layout and a row divider. performRequest wraps
 * the incoming GET request in a page-list callback and passes each page or error to the list
 * callback it was given. getAdapter creates and stores the adapter that initEvent later uses for
 * item clicks, so getAdapter must run before initEvent. Tapping a row opens WebActivity with that
 * article's redirect URL and title.
 */
package com.android.jcycgj.ui.activity.worktrend

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.ArticleBean
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.WorkTrendAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvavo.watermelon.request.GetRequest

class WorkTrendListActivity : BaseListActivity<ArticleBean, WorkTrendAdapter.WorkTrendVH>() {

    /**
     * Assigned only in getAdapter; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter:WorkTrendAdapter
    override fun getAdapter(): BaseAdapter<ArticleBean, WorkTrendAdapter.WorkTrendVH> {
        // Each call builds a new adapter over an empty list and replaces the stored one.
        mAdapter = WorkTrendAdapter(ArrayList())
        return mAdapter
    }

    override fun performRequest(
        request: GetRequest,
        callback: BaseListActivity.GetListCallback<ArticleBean>
    ) {
        request.request(object : JCPageListCallBack<ArticleBean>() {
            // A loaded page goes to the list callback unchanged.
            override fun onNext(t: BasePageListBean<ArticleBean>) =
                callback.onSuccess(t)


            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun getTitleText(): String = getString(R.string.work_trend)

    override fun getUrl(): String = Api.getWorkList

    override fun initEvent() {
        super.initEvent()
        // The position indexes mAdapter.data, so it must match the adapter's current list.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val data = mAdapter.data[position]
            val intent = Intent(mActivity,WebActivity::class.java)
            intent.putExtra("url",data.redirect_url)
            intent.putExtra("title", data.title)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_work_trend

    override fun getDividerItemDecoration(): RecyclerView.ItemDecoration =
        CustomDecoration(mActivity, DividerItemDecoration.VERTICAL)

    /**
     * getDrawable is nullable, and the !! throws NullPointerException if the divider shape cannot
     * be loaded.
     */
    override fun getDecorationDrawable(): Drawable =
        mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!
}
