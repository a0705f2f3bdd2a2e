/*
 * Shows a paged list of guide entries fetched from Api.getGuideList and opens the tapped entry's
 * page in WebActivity. The list base class drives loading. This subclass supplies the layout, the
 * URL, the adapter and the divider, and passes each page result or error from the
 * JCPageListCallBack on to the base class's GetListCallback. The adapter built in getAdapter is
 * kept in mAdapter so that initEvent can attach the click handler and read rows by position.
 */
package com.android.jcycgj.ui.activity.guide

import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.GuideBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.GuideAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest

class GuideActivity : BaseListActivity<GuideBean, GuideAdapter.GuideVH>() {

    /**
     * Assigned only in getAdapter. Because it is lateinit, reading it before that call throws.
     */
    lateinit var mAdapter: BaseAdapter<GuideBean, GuideAdapter.GuideVH>

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun getUrl(): String {
        return Api.getGuideList
    }

    override fun performRequest(request: GetRequest, callback: GetListCallback<GuideBean>) {
        request.request(object : JCPageListCallBack<GuideBean>() {
            override fun onNext(t: BasePageListBean<GuideBean>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }

        })
    }

    override fun getAdapter(): BaseAdapter<GuideBean, GuideAdapter.GuideVH> {
        mAdapter = GuideAdapter(arrayListOf())
        return mAdapter
    }

    override fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        return CustomDecoration(mActivity, DividerItemDecoration.VERTICAL)
    }

    override fun getDecorationDrawable(): Drawable {
        return mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!
    }

    override fun getTitleText(): String {
        return "办证指南"
    }

    override fun initEvent() {
        super.initEvent()
        // The position indexes mAdapter.data, so the URL and title sent to WebActivity come from
        // the row that was tapped.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            startActivity(Intent(mActivity, WebActivity::class.java).apply {
                putExtra("url",bean.redirect_url)
                putExtra("title",bean.title)
            })
        }
    }

}
