/*
 * Shows a list of demand history records that supports search, pull-to-refresh and load-more,
 * filled with twenty default CustomerTraderBean items after a one-second delay. initData, the
 * title bar's right text, pull-to-refresh and load-more all call getData, which replaces the list
 * when isRefresh is true and appends to it when isRefresh is false. currentKw changes only when a
 * refresh finishes, so later refreshes and load-more calls reuse the last keyword that was
 * applied. Tapping any row opens DemandHistoryDetailsActivity.
 */
package com.android.jcycgj.ui.activity.demand

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.CustomerTraderBean
import com.android.jcycgj.ui.adapter.DemandHistoryAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.obvavo.watermelon.view.TitleBar

/**
 * 需求历史首页
 */
class DemandHistoryActivity : BaseActivity() {

    /**
     * Shared by every delayed getData callback, so all list changes go through this one adapter.
     */
    private var mAdapter: DemandHistoryAdapter = DemandHistoryAdapter()
    /**
     * Starts empty, so the first load and any refresh before a search both pass an empty keyword.
     */
    private var currentKw: String = ""
    private var sort: Int = 0
    override fun init() {
        super.init()

        // 首先查找 RecyclerView 并设置它的适配器
        findViewById<RecyclerView>(R.id.rvHistory).adapter = mAdapter

        // 然后查找 RecyclerView 并设置它的布局管理器
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager =
            LinearLayoutManager(getMActivity())
        // Shown while the adapter's list is empty, which includes the first second before the
        // delayed data arrives.
        mAdapter.setEmptyView(R.layout.view_empty)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_demand_history
    }


    override fun initData() {
        getData(true, currentKw)
    }

    override fun initEvent() {
        // 添加点击事件处理，当用户点击按钮时，调用getData函数
        findViewById<TitleBar>(R.id.tbTitle).setRightTextClickListener {
            // 获取输入框的内容，并将其传递给getData函数
            val kw = findViewById<EditText>(R.id.etSearch).text.toString()
            // The typed text becomes currentKw only inside getData's delayed callback, so a
            // load-more that fires within that second still uses the old keyword.
            getData(true, kw)
        }

        // 下拉刷新时使用当前的搜索关键词重新加载数据
        findViewById<SwipeRefreshLayout>(R.id.srlRefresh).setOnRefreshListener {
            // isRefresh为true表示替换列表中的数据
            getData(true, currentKw)
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // 当用户滑动到列表底部时，自动调用getData函数加载更多数据
            // isRefresh为false表示将数据追加到列表末尾
            getData(false, currentKw)
        }

        // The position is ignored, so every row opens the same page with no extras.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // 点击每个历史需求记录后，开启一个新的活动，显示需求历史记录的详情
            openActivity(DemandHistoryDetailsActivity::class.java)
        }
    }

    /**
     * Builds a new batch of twenty items on every call and applies it one second later on the
     * RecyclerView's handler, so calls made close together each apply their own batch in turn.
     */
    private fun getData(isRefresh: Boolean, keyword: String) {

        // 生成模拟的需求历史记录数据
        val data = mutableListOf<CustomerTraderBean>()
        for (i in 1..20) {
            data.add(
                CustomerTraderBean()
            )
        }


        // 模拟获取数据的延迟
        findViewById<RecyclerView>(R.id.rvHistory).postDelayed({
            if (isRefresh) {
                // 当需要刷新数据时，更新当前的搜索关键词，并将新数据替换到适配器的列表中
                currentKw = keyword
                mAdapter.setList(data)
                // Stops the pull-to-refresh spinner, including when the refresh came from a
                // search.
                findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
            } else {
                // 当需要加载更多数据时，将新数据添加到适配器的列表末尾
                mAdapter.addData(data)
                // Marks this load as finished, which allows the load-more listener to fire again
                // when the list end is reached.
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }, 1000)
    }

}
