/*
 * Shows a paged list of feedback entries by filling in what the BaseListActivity base asks for:
 * the list URL, request handling, adapter, divider, layout and title. performRequest passes each
 * page result or error from the network callback on to the base's list callback. Tapping the
 * commit button opens FeedbackCommitActivity and reloads the list when that screen returns
 * RESULT_OK.
 */
package com.android.jcycgj.ui.activity.feedback

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.FeedbackBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.FeedbackAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.adapter.vh.FeedbackVH
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.android.jcycgj.util.trigger.annotation.AppEnter
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.RequestUtils

/**
 * @Description 意见反馈
 */

@ActionEnter
class FeedbackActivity : BaseListActivity<FeedbackBean, FeedbackVH>() {

    override fun performRequest(request: GetRequest, callback: GetListCallback<FeedbackBean>) {
        // Wraps the base's GetListCallback in a JCPageListCallBack, so a page bean, or an error
        // code and message, reach the base unchanged.
        request.request(object : JCPageListCallBack<FeedbackBean>() {
            override fun onNext(t: BasePageListBean<FeedbackBean>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun getAdapter(): BaseAdapter<FeedbackBean, FeedbackVH> {
        // The adapter starts with an empty list, and its load-more footer uses CustomLoadMoreView.
        return FeedbackAdapter(ArrayList()).also {
            it.loadMoreModule.loadMoreView = CustomLoadMoreView()
        }
    }

    @AppEnter
    override fun init() {
        // Only calls the base version; the override exists to carry the AppEnter annotation.
        super.init()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The list is reloaded only on RESULT_OK, so a cancelled commit screen leaves the
            // current list as it is.
            RequestUtils.create(mActivity)
                    .setClass(FeedbackCommitActivity::class.java)
                    .startForResult { resultCode, _ ->
                        if (resultCode == Activity.RESULT_OK) initList()
                    }
        }
    }

    override fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        return CustomDecoration(mActivity, DividerItemDecoration.VERTICAL)
    }

    override fun getDecorationDrawable(): Drawable {
        // The !! throws NullPointerException if getDrawable returns null.
        return mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun getTitleText(): String {
        return "意见反馈"
    }

    override fun getUrl(): String {
        return Api.getFeedbackList
    }
}
