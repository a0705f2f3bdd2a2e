/*
 * Fills a RecyclerView from a GET endpoint, page by page, with pull-to-refresh and
 * scroll-to-load-more. init sets up the adapter, layout manager and divider. initData loads page 1
 * through initList, and initEvent attaches the refresh and load-more listeners. Every load goes
 * through getData, which adds page and limit from the shared index and pageSize, then hands off to
 * the subclass's performRequest, which reports back via GetListCallback. mCurrentCounter and
 * mTotalCounter decide when load-more ends, while doError and doNetErrorResume switch between the
 * list and the network-error view.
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
import com.android.jcycgj.ui.adapter.DragAndSwipeAdapter
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

/**
 * Wrap上拉加载和下拉刷新的列表Activity
 */
abstract class FavoriteFolderManageBaseListActivity<T, K : BaseVH<T>> : BaseActivity() {
    /**
     * Assigned in init; initEvent and initList read it, so init must run first or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: DragAndSwipeAdapter<T, K>

    /**
     * Number of items the adapter holds, recomputed from adapter.data after every successful load.
     */
    var mCurrentCounter = 0
    /**
     * Total item count the server reports in each response.
     */
    var mTotalCounter = 0
    /**
     * 1-based page number sent as "page"; load-more increments it before requesting and decrements
     * it on failure.
     */
    var index = 1
    /**
     * Sent as "limit", and also the threshold below which load-more treats the list as complete.
     */
    var pageSize = 50

    abstract fun getDragAndSwipeAdapte(): DragAndSwipeAdapter<T, K>
    abstract fun getTitleText(): String
    abstract fun getUrl(): String

    override fun init() {
        super.init()
        val tbTitle: TitleBar? = findViewById(R.id.tbTitle)
        if (tbTitle != null) {
            tbTitle.setText(getTitleText())
        }

        mAdapter = getDragAndSwipeAdapte()
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        val dividerItemDecoration = getDividerItemDecoration()
        val recyclerView1: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView1.layoutManager = getLayoutManager()
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
    }

    override fun initData() {
        initList()
    }

    override fun initEvent() {
        //下拉刷新
        if (enableSwipe()) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    this@FavoriteFolderManageBaseListActivity.onRefresh()

                    // Blocks load-more while the index is reset to 1, so a scroll cannot request a
                    // later page mid-refresh.
                    mAdapter.loadMoreModule.isEnableLoadMore = false
                    // Restored on error so the next load-more continues from the pages still on
                    // screen.
                    val previousIndex = index
                    index = 1
                    getData(object : GetListCallback<T> {
                        override fun onSuccess(t: BasePageListBean<T>) {
                            doNetErrorResume()
                            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            mTotalCounter = t.total

                            // setList replaces all rows, so the counter is recomputed from the
                            // adapter rather than added to.
                            mAdapter.setList(t.list)
                            mCurrentCounter = mAdapter.data.size
                            if (t.list.isEmpty()) {
                                mAdapter.setEmptyView(getEmptyView())
                            }

                            mAdapter.loadMoreModule.isEnableLoadMore = true
                        }

                        override fun onError(
                            code: String,
                            msg: String
                        ) {
                            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            doError(code, msg)
                            index = previousIndex
                            mAdapter.loadMoreModule.isEnableLoadMore = true
                        }
                    }, true)
                }
            })
        } else {
            // Without swipe the layout stays in place but its pull gesture is turned off.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = false }
        }
        //上拉加载
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                this@FavoriteFolderManageBaseListActivity.onLoadMore()
                if (enableSwipe()) {
                    // Refresh is disabled while a page loads so it cannot reset index mid-request;
                    // every branch below re-enables it.
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = false }
                }
                if (enablePage()) {
                    // Example: with pageSize 50, a first load of 30 items gives 30 < 50, so there
                    // is no next page and load-more ends at once.
                    if (mCurrentCounter < pageSize) {
                        mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())
                        if (enableSwipe()) {
                            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = true }
                        }
                    } else {
                        // Example: with total 120, after pages 1 and 2 the counter is 100 < 120,
                        // so page 3 is fetched; then 120 >= 120 ends loading.
                        if (mCurrentCounter >= mTotalCounter) {
                            mAdapter.loadMoreModule
                                .loadMoreEnd(isLoadMoreEndGone()) //true if is gone,false is visible
                            if (enableSwipe()) {
                                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = true }
                            }
                        } else {
                            //page+1
                            index++
                            getData(object : GetListCallback<T> {
                                override fun onSuccess(t: BasePageListBean<T>) {
                                    mTotalCounter = t.total
                                    // addData appends to the existing rows, unlike the setList
                                    // used on refresh.
                                    mAdapter.addData(t.list)
                                    mCurrentCounter = mAdapter.data.size

                                    mAdapter.loadMoreModule.loadMoreComplete()
                                    if (enableSwipe()) {
                                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = true }
                                    }
                                }

                                // The index is rolled back so the next attempt asks for the same
                                // page, and the footer is marked failed instead of ended.
                                override fun onError(
                                    code: String,
                                    msg: String
                                ) {
                                    //page-1
                                    index--
                                    mActivity.showToast(msg)
                                    mAdapter.loadMoreModule.loadMoreFail()
                                    if (enableSwipe()) {
                                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = true }
                                    }
                                }
                            }, false)
                        }
                    }
                } else {
                    // With paging off, the first request returned the whole list, so load-more
                    // ends immediately.
                    mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())
                    if (enableSwipe()) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { this.isEnabled = true }
                    }
                }

            }
        })
    }

    /**
     * Passed to loadMoreEnd; false keeps the end-of-list footer visible.
     */
    open fun isLoadMoreEndGone(): Boolean {
        return false
    }

    protected open fun getDividerItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL).apply {
            this.setDrawable(getDecorationDrawable())
        }
    }

    protected open fun getDecorationDrawable(): Drawable {
        // The !! throws if the drawable resource cannot be loaded.
        return mActivity.getDrawable(R.drawable.shape_item_divider_line)!!
    }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    /**
     * Reloads from page 1 with the loading dialog; also serves as the retry action on the
     * network-error view. It leaves the load-more state and refresh spinner untouched.
     */
    fun initList() {
        index = 1
        getData(object : GetListCallback<T> {
            override fun onSuccess(t: BasePageListBean<T>) {
                doNetErrorResume()
                mTotalCounter = t.total
                mAdapter.setList(t.list)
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

    /**
     * Results of one list request; the counters and index only change when performRequest's
     * implementation calls one of these methods.
     */
    interface GetListCallback<T> {
        fun onSuccess(t: BasePageListBean<T>)
        fun onError(code: String, msg: String)
    }

    /**
     * isLoading is true for the first load and for refresh, and false for load-more, which shows
     * its own footer instead of mLoadDialog.
     */
    open fun getData(callback: GetListCallback<T>, isLoading: Boolean) {
        val request = GetRequest().setUrl(getUrl())
        if (enablePage()) {
            // When paging is off, no page or limit parameters are sent at all.
            request.addParameter("page", index.toString())
                .addParameter("limit", pageSize.toString())
        }

        if (isLoading) {
            request.setLoading(mLoadDialog)
        }
        performRequest(request, callback)
    }

    /**
     * Subclasses send the prepared request and report its outcome through callback.
     */
    abstract fun performRequest(request: GetRequest, callback: GetListCallback<T>)

    fun doError(code: String, msg: String) {
        // Only code "-4" hides the list and shows rl_net_error, where tapping ll_net_error calls
        // initList; any other code keeps the list visible. Both paths show msg as a toast.
        if (code == "-4") {
            findViewById<RelativeLayout>(R.id.rl_net_error)?.let {
                it.visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.ll_net_error).setOnClickListener {
                    initList()
                }
            }
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
                it.visibility = View.GONE
            }
        } else {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.rl_net_error)?.let {
                it.visibility = View.GONE
            }
        }
        mActivity.showToast(msg)
    }

    /**
     * Undoes doError's view swap; called after a successful first load or refresh.
     */
    fun doNetErrorResume() {
        findViewById<RelativeLayout>(R.id.rl_net_error)?.let {
            it.visibility = View.GONE
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Layout resource handed to setEmptyView when a first page or refresh returns no items.
     */
    protected open fun getEmptyView(): Int {
        return R.layout.view_empty
    }

    /**
     * Hook run before the base refresh logic resets index and requests page 1.
     */
    open fun onRefresh() {

    }

    /**
     * Hook run before the base load-more logic decides whether to fetch another page.
     */
    open fun onLoadMore() {

    }


    /**
     * Returning false drops the page and limit parameters and ends load-more after the first
     * response.
     */
    protected open fun enablePage() = true
    protected open fun enableSwipe() = true
}
