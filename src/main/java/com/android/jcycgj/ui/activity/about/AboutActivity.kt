/*
 * Shows a paged list of notices fetched from Api.aboutMessage and opens the tapped notice in
 * AboutDetailActivity. The base list activity gets its URL, request routine, adapter and divider
 * through these overrides. performRequest connects the paged network callback to the base class's
 * GetListCallback. The adapter built in getAdapter is kept in mAdapter so the click handler in
 * initEvent can read its rows, which means getAdapter has to run before initEvent or the lateinit
 * access throws.
 */
package com.android.jcycgj.ui.activity.about

import android.content.Intent

import androidx.recyclerview.widget.DividerItemDecoration

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.NoticeBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.NoticeAdapter
import com.android.jcycgj.ui.adapter.decoration.CustomDecoration
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.dip2px
import kotlinx.android.synthetic.main.activity_message.*
import com.android.jcycgj.util.trigger.annotation.ActionEnter

@ActionEnter
class AboutActivity : BaseListActivity<NoticeBean, NoticeAdapter.NoticeVH>() {
    override fun getTitleText() = "公告"

    lateinit var mRequest: GetRequest
    lateinit var mAdapter: NoticeAdapter

    override fun getUrl() = Api.aboutMessage

    /**
     * Keeps the request in mRequest and passes the paged response, or the error code and message,
     * unchanged to the base class callback.
     */
    override fun performRequest(request: GetRequest, callback: GetListCallback<NoticeBean>) {
        mRequest = request
        request
                .request(object : JCPageListCallBack<NoticeBean>() {
                    override fun onNext(t: BasePageListBean<NoticeBean>) {
                        callback.onSuccess(t)
                    }
                    override fun onError(code: String, msg: String) {
                        callback.onError(code, msg)
                    }
                })
    }

    override fun getLayoutId() = R.layout.activity_message

    override fun getAdapter(): BaseAdapter<NoticeBean, NoticeAdapter.NoticeVH> {
        // Starts with an empty list and is stored so initEvent works on the same instance the base
        // class displays.
        mAdapter = NoticeAdapter(arrayListOf())
        return mAdapter
    }

    override fun init() {
        super.init()
        // Insets the list by 15 dp at start and end only, leaving top and bottom padding at zero.
        recyclerView.setPaddingRelative(15.dip2px(), 0, 15.dip2px(), 0)
    }

    override fun getDividerItemDecoration() = CustomDecoration(mActivity, DividerItemDecoration.VERTICAL)

    /**
     * The non-null assertion throws if the divider drawable cannot be resolved.
     */
    override fun getDecorationDrawable() = mActivity.getDrawable(R.drawable.shape_item_divider_line_default)!!

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            val intent = Intent(mActivity, AboutDetailActivity::class.java)
            // These keys must match the ones AboutDetailActivity reads; note that "content"
            // carries the item's source field, not a field named content.
            intent.putExtra("title", item.title)
            intent.putExtra("type", item.type)
            intent.putExtra("content", item.source)
            intent.putExtra("url", item.url)
            intent.putExtra("time", item.update_time)
            startActivity(intent)
        }
    }
}
