/*
 * Shows a vertical message list in the base list screen, with 15dp side padding and a divider
 * drawable between rows. Its rows come from getData, which builds a one-page BasePageListBean of
 * five default Message objects locally and hands it straight to the callback. getData does not
 * call getUrl or performRequest.
 */
package com.android.jcycgj.ui.activity.main

import android.graphics.drawable.Drawable
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.Message
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.MessageAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.base.BaseListActivity
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.dip2px
import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息列表页面
 */
class MessageActivity : BaseListActivity<Message, MessageAdapter.MessageVH>() {

    override fun getAdapter(): BaseAdapter<Message, MessageAdapter.MessageVH> {
        // The adapter starts with an empty list.
        return MessageAdapter(arrayListOf())
    }

    override fun getUrl(): String {
        return  ""
    }

    override fun performRequest(
        request: GetRequest,
        callback: BaseListActivity.GetListCallback<Message>
    ) {

    }
    override fun getData(
        callback: BaseListActivity.GetListCallback<Message>,
        isLoading: Boolean
    ) {

        // The page is marked as page 1 of 1 (pageIndex equals lastPage), with total and limit both
        // 5, matching the five items below. The isLoading flag is not read.
        val baseBean = BasePageListBean<Message>()
        baseBean.total = 5
        baseBean.limit = 5
        baseBean.pageIndex = 1
        baseBean.lastPage = 1
        baseBean.list = mutableListOf(
            Message(),
            Message(),
            Message(),
            Message(),
            Message()
        )

        callback.onSuccess(baseBean)
    }

    override fun init() {
        super.init()
        // Uses relative padding, so the 15dp start and end sides swap in right-to-left layouts;
        // top and bottom stay 0.
        recyclerView.setPaddingRelative(dip2px(15), 0, dip2px(15), 0)
    }

    override fun getTitleText(): String {
        return "消息列表"
    }



    override fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        return CustomDecoration(mActivity, LinearLayout.VERTICAL)
    }

    override fun getDecorationDrawable(): Drawable {
        // The !! throws if the divider drawable cannot be loaded.
        return mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_message
    }

}
