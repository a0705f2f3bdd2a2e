/*
 * Shows a paged list in a RecyclerView and keeps it filled through pull-to-refresh and load-more,
 * with subclasses supplying the adapter, the URL and how a GetRequest is sent. init must run
 * before initEvent, since the load-more listener is attached to the lateinit adapter. A first load
 * or a refresh resets index to 1 and replaces the adapter data, while load-more raises index and
 * appends rows. While one gesture is waiting on its request, the other is disabled, and the
 * callback turns it back on. Errors with code "-4" swap the list for a retry panel, and a click on
 * that panel calls initList again.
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

abstract class BaseListFragment<T, K : BaseVH<T>> : BaseFragment() {

    /**
     * Page number sent as the "page" parameter; it is reset to 1 by refresh and initList, raised
     * before a load-more request and lowered again if that request fails.
     */
    var index = 1
    /**
     * Sent as "limit"; load-more also reads a loaded count below this as less than one page,
     * meaning no more data.
     */
    var pageSize = 50

    /**
     * Total reported by the server; mCurrentCounter is the adapter size after each successful
     * load. Example with total 120 and pageSize 50: the first page gives 50, load-more gives 100
     * and then 120, and the next load-more sees 120 >= 120 and ends.
     */
    var mTotalCounter = 0
    var mCurrentCounter = 0

    // adapter
    private lateinit var mAdapter: BaseAdapter<T, K>

    // 初始化 adapter和RecyclerView
    override fun init(view: View) {

        mAdapter = getAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        //添加分割线
        val dividerItemDecoration = getDividerItemDecoration()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = getLayoutManager()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

    }

    /**
     * Default vertical divider that draws getDecorationDrawable; subclasses may override either
     * method.
     */
    protected open fun getDividerItemDecoration(): RecyclerView.ItemDecoration {

        val divider = DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL)

        divider.setDrawable(getDecorationDrawable())

        return divider
    }

    //分割线
    protected open fun getDecorationDrawable() : Drawable =
        mActivity.getDrawable(R.drawable.shape_item_divider_line)!!

    /**
     * Default vertical linear list; a subclass can return a grid or other manager.
     */
    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    override fun initData() {
        initList()
    }


    override fun initEvent() {

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                this@BaseListFragment.onRefresh()

                //下拉刷新时禁用上拉加载事件
                mAdapter.loadMoreModule.isEnableLoadMore = false

                // Kept so a failed refresh puts the page position back and later load-more calls
                // continue from the rows still shown.
                val previousIndex = index
                index = 1
                getData(object : GetListCallback<T> {
                    override fun onSuccess(t: BasePageListBean<T>) {

                        // Undoes the "-4" error state so the list is visible again.
                        doNetErrorResume()

                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                        mTotalCounter = t.total
                        // setList replaces all rows, and the count is read back from the adapter
                        // rather than from the response.
                        mAdapter.setList(t.list)
                        mCurrentCounter = mAdapter.data.size

                        if (t.list.isEmpty()) {
                            //绑定空布局
                            mAdapter.setEmptyView(getEmptyViewId())
                        }

                        // Load-more is turned back on only after the refresh answers, in both
                        // callbacks.
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                    }

                    override fun onError(code: String, msg: String) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        doError(code, msg)
                        index = previousIndex

                        mAdapter.loadMoreModule.isEnableLoadMore = true
                    }
                }, true)
            }

        })


        //上拉加载
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {

                this@BaseListFragment.onLoadMore()

                //加载更多期间禁用下拉刷新
               requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false

                // When paging is off, the whole list came in one request, so load-more ends at
                // once.
                if (enablePage()) {

                    //分页
                    if (mCurrentCounter < pageSize) {
                        //不足一页,没有更多数据
                        mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())

                        //开启下拉刷新
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                    } else {
                        // 已加载全部数据
                        if (mCurrentCounter >= mTotalCounter) {
                            // Every row the server reported is already loaded, so the end footer
                            // is shown instead of sending a request.
                            mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())

                            //开启下拉刷新
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                        } else {
                            // index must be raised first, because getData reads it into the "page"
                            // parameter.
                            index++
                            getData(object : GetListCallback<T> {
                                override fun onSuccess(t: BasePageListBean<T>) {
                                    mTotalCounter = t.total

                                    // addData appends after the rows already shown, keeping
                                    // earlier pages.
                                    mAdapter.addData(t.list)
                                    mCurrentCounter = mAdapter.data.size

                                    mAdapter.loadMoreModule.loadMoreComplete()

                                    //开启下拉刷新
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true

                                }

                                override fun onError(code: String, msg: String) {
                                    // Rolls the page back so a retry asks for the same page again.
                                    index--
                                    //上拉加载网络异常使用toast
                                    mActivity.showToast(msg)

                                    // Shows the adapter's failed footer, from which the user can
                                    // retry the load-more.
                                    mAdapter.loadMoreModule.loadMoreFail()

                                    //开启下拉刷新
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                                }

                            }, false)
                        }
                    }
                } else {
                    mAdapter.loadMoreModule.loadMoreEnd(isLoadMoreEndGone())

                    //开启下拉刷新
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
                }

            }
        })

    }


    /**
     * Hooks called at the start of each refresh or load-more, before this class changes any state.
     */
    open fun onRefresh() {}

    open fun onLoadMore() {}

    //列表请求回调
    interface GetListCallback<T> {
        /**
         * Every path in this class needs one of these to be called, because that is where the
         * refresh spinner stops and the disabled gesture comes back on.
         */
        fun onSuccess(t: BasePageListBean<T>)
        fun onError(code: String, msg: String)
    }


    //定义获取adapter方法,(子类具体实现)
    abstract fun getAdapter(): BaseAdapter<T, K>

    //获取请求url
    abstract fun getUrl(): String

    //定义请求,,(子类具体实现如何请求)
    abstract fun performRequest(request: GetRequest, callback: GetListCallback<T>)

    /**
     * Used for the first load and for the retry panel; unlike a refresh, it leaves the enabled
     * flags of both gestures alone.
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
                    //绑定空布局
                    mAdapter.setEmptyView(getEmptyViewId())
                }
            }

            override fun onError(code: String, msg: String) {
                doError(code,msg)
            }
        },true)

    }


    //获取数据
    open fun getData(callback: GetListCallback<T>, isLoading: Boolean) {

        // page and limit are added only when enablePage is true, so a subclass that turns paging
        // off gets the bare URL.
        val getRequest: GetRequest = GetRequest().setUrl(getUrl())

        if (enablePage()) {
            getRequest.addParameter("page", index.toString())
                .addParameter("limit", pageSize.toString())
        }

        // The first load and a refresh pass true and show mLoadDialog; load-more passes false
        // because the adapter footer shows its progress.
        if(isLoading){
            getRequest.setLoading(mLoadDialog)
        }

        performRequest(getRequest, callback)
    }

    /**
     * Override to return false for lists that come back whole in a single response.
     */
    protected open fun enablePage(): Boolean {
        return true
    }

    //获取空数据布局
    open fun getEmptyViewId(): Int {
        // Layout shown by the adapter when a first load or refresh returns an empty list.
        return R.layout.view_empty
    }

    //没有更多数据时是否隐藏加载结束布局
    open fun isLoadMoreEndGone(): Boolean {
        // false keeps the end-of-list footer visible; true hides it.
        return false
    }


    //所有网络问题都是错误提示
    fun doError(code: String, msg: String) {

        //无网络,显示特殊提示,点击重新加载
        if(code == "-4"){
            // Code "-4" shows the retry panel and hides the list below, and a click on the panel
            // reruns initList.
            requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.run {
                this.visibility = View.VISIBLE

                //点击重新加载
                this.findViewById<LinearLayout>(R.id.ll_net_error).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        initList()
                    }
                })
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
                this.visibility = View.GONE
            }

        }
        else{
            // For every other code the list stays visible, so pull-to-refresh can be used to
            // retry.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
                this.visibility = View.VISIBLE
            }

            //其他原因导致网络异常都可以触发下拉刷新
            requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.run {
                this.visibility = View.GONE
            }
        }

        // The message is toasted in both branches.
        mActivity.showToast(msg)
    }


    /**
     * Opposite of the "-4" branch: hides the retry panel and shows the list; it is called on each
     * successful first load or refresh.
     */
    fun doNetErrorResume(){
            requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.run {
                this.visibility = View.GONE
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
                this.visibility = View.VISIBLE
            }
    }

}
