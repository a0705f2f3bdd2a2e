/*
 * Drives a paged list screen, with a subclass supplying the URL, the adapter, the title and the
 * actual request call. init wires the RecyclerView, initData loads page 1 through initList, and
 * initEvent installs pull-to-refresh and load-more. Every load goes through getData, which builds
 * a GetRequest and hands it to performRequest; that method must finish by calling the
 * GetListCallback. The page pointer index and the two counters are shared by the refresh path and
 * the load-more path, and each success sets them again from the response total and the adapter
 * size.
 */
package com.android.jcycgj.ui.base

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

abstract class BaseListActivity<T, K : BaseVH<T>> : BaseActivity() {

    private lateinit var mAdapter: BaseAdapter<T, K>
    /**
     * One-based page number sent as "page". initList and refresh reset it to 1, load-more raises
     * it before its request, and each failure puts the old value back.
     */
    var index: Int = 1
    /**
     * Sent as "limit". It is also the threshold for load-more: fewer loaded items than this means
     * no further page is requested.
     */
    var pageSize: Int = 50
    /**
     * Count of items in the adapter after the last successful load, not the size of the last page.
     */
    var mCurrentCounter = 0
    /**
     * Total item count reported by the last successful response.
     */
    var mTotalCounter = 0

    override fun init() {
        super.init()

        findViewById<TitleBar>(R.id.tbTitle)?.setText(getTitleText())
        // Must be assigned here, because initEvent reads mAdapter.loadMoreModule and a lateinit
        // property throws if it is read before assignment.
        mAdapter = getAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        val itemDecoration = getDividerItemDecoration()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = getLayoutManager()
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
    }

    override fun initData() {
        initList()
    }

    override fun initEvent() {
        if (enableSwipe()) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                onRefresh()
                // Load-more stays off while the refresh request is in flight, so its index++
                // cannot overlap the reset to page 1.
                mAdapter.loadMoreModule.isEnableLoadMore = false
                // Saved so that a failed refresh restores the page pointer, and later load-more
                // calls continue from the page already shown.
                val previousIndex = index
                index = 1
                getData(object : GetListCallback<T> {
                    override fun onSuccess(t: BasePageListBean<T>) {
                        doNetErrorResume()
                        mTotalCounter = t.total
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        // Replaces every item rather than appending, which is why mCurrentCounter
                        // is read back from the adapter.
                        mAdapter.setList(t.list)
                        mCurrentCounter = mAdapter.data.size
                        if (t.list.isEmpty()) {
                            mAdapter.setEmptyView(getEmptyView())
                        }
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                    }

                    override fun onError(code: String, msg: String) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        doError(code, msg)
                        index = previousIndex
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                    }
                }, false)
            }
        } else {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        }
        // Example with pageSize 50: page 1 gives 50 of 120 items, so index becomes 2 and the
        // adapter reaches 100. Next, 100 < 120, so index becomes 3 and the adapter reaches 120. On
        // the next trigger 120 >= 120, so loadMoreEnd is called with no request.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
            if (enableSwipe()) {
                // Refresh is blocked while load-more runs, so a refresh cannot reset index
                // mid-request. Every branch below turns it back on.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
            }
            if (enablePage()) {
                // An adapter holding less than one full page means the first page was already the
                // whole list.
                if (mCurrentCounter < pageSize) {
                    mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())
                    if (enableSwipe()) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                    }
                } else {
                    if (mCurrentCounter >= mTotalCounter) {
                        mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())
                        if (enableSwipe()) {
                            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                        }
                    } else {
                        index++
                        getData(object : GetListCallback<T> {
                            override fun onSuccess(t: BasePageListBean<T>) {
                                mTotalCounter = t.total
                                mAdapter.addData(t.list)
                                mCurrentCounter = mAdapter.data.size
                                mAdapter.loadMoreModule.loadMoreComplete()
                                if (enableSwipe()) {
                                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                                }
                            }

                            override fun onError(code: String, msg: String) {
                                // Undoes the increment, so the next load-more retry asks for the
                                // same page.
                                index--
                                showToast(mActivity, msg)

                                mAdapter.loadMoreModule.loadMoreFail()
                                if (enableSwipe()) {
                                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                                }
                            }
                        }, false)
                    }
                }
            } else {
                // Without paging, the single request already returned everything, so the list ends
                // at once.
                mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())
                if (enableSwipe()) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                }
            }
        }
    }

    open protected fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(getDecorationDrawable())
        return itemDecoration
    }

    open protected fun getDecorationDrawable(): Drawable {
        // The !! throws if the drawable cannot be loaded.
        return mActivity.getDrawable(R.drawable.shape_item_divider_line)!!
    }

    open protected fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    fun initList() {
        index = 1
        // Passes true, so the load dialog shows for the first load. Refresh passes false because
        // the swipe spinner is already showing.
        getData(object : GetListCallback<T> {
            override fun onSuccess(t: BasePageListBean<T>) {
                doNetErrorResume()
                mTotalCounter = t.total
                // Unlike refresh, this path does not touch the swipe state or the load-more flag.
                mAdapter.setNewInstance(t.list as MutableList<T>)
                mCurrentCounter = mAdapter.data.size
                if (t.list.isEmpty()) {
                    mAdapter.setEmptyView(getEmptyView())
                }
            }

            override fun onError(code: String, msg: String) {
                doError(code, msg)
            }
        }, true)
    }

    abstract fun getAdapter(): BaseAdapter<T, K>

    abstract fun performRequest(request: GetRequest, callback: GetListCallback<T>)

    /**
     * When isLoading is true, mLoadDialog is attached to the request. Paging parameters are added
     * only when enablePage returns true.
     */
    open fun getData(callback: GetListCallback<T>, isLoading: Boolean) {
        var request = GetRequest().setUrl(getUrl())
        if (enablePage()) {
            request.addParameter("page", index.toString())
                    .addParameter("limit", pageSize.toString())
        }
        if (isLoading) {
            request.setLoading(mLoadDialog)
        }

        performRequest(request, callback)
    }

    /**
     * Code "-4" shows the retry view, whose tap calls initList, and hides the list. Any other code
     * makes the list visible and hides the retry view. The toast is shown in both cases, and the
     * null checks let layouts that lack either view use this method.
     */
    fun doError(code: String, msg: String) {
        // "-4": network failure, show the retry view
        if (code == "-4") {
            val netErrorLayout = findViewById<RelativeLayout>(R.id.rl_net_error)
            if (netErrorLayout != null) {
                netErrorLayout.visibility = View.VISIBLE
                netErrorLayout.findViewById<LinearLayout>(R.id.ll_net_error).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        initList()
                    }
                })
            }
            val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            if (refreshLayout != null) {
                refreshLayout.visibility = View.GONE
            }
        } else {
            val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            if (refreshLayout != null) {
                refreshLayout.visibility = View.VISIBLE
            }
            val netErrorLayout = findViewById<RelativeLayout>(R.id.rl_net_error)
            if (netErrorLayout != null) {
                netErrorLayout.visibility = View.GONE
            }
        }
        showToast(mActivity, msg)
    }

    /**
     * Called on each successful initList or refresh, so a screen that showed the retry view
     * returns to the list.
     */
    fun doNetErrorResume() {
        val netErrorLayout = findViewById<RelativeLayout>(R.id.rl_net_error)
        if (netErrorLayout != null) {
            netErrorLayout.visibility = View.GONE
        }
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        if (refreshLayout != null) {
            refreshLayout.visibility = View.VISIBLE
        }
    }

    abstract fun getUrl(): String

    /**
     * Layout resource id passed to setEmptyView when a response list is empty.
     */
    open protected fun getEmptyView(): Int {
        return R.layout.view_empty
    }

    open fun onRefresh() {}

    open fun onLoadMore() {}

    open protected fun enablePage(): Boolean {
        return true
    }

    open protected fun enableSwipe(): Boolean {
        return true
    }

    /**
     * Passed to every loadMoreEnd call.
     */
    open fun isLoadMoreEndGone(): Boolean {
        return false
    }

    abstract fun getTitleText(): String

    /**
     * The contract that performRequest implementations call exactly one method of once the request
     * finishes.
     */
    interface GetListCallback<T> {
        fun onSuccess(t: BasePageListBean<T>)
        fun onError(code: String, msg: String)
    }
}
