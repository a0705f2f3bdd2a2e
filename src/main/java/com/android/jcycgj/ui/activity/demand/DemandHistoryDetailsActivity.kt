/*
 * Shows a paged list of demand instalment records where the user can select one row. initData and
 * each load-more event call getData, which appends twenty default DemandPeriodBean items after a
 * one-second delay. Because the list is only ever appended to, the first load is simply an append
 * onto an empty list. Clicking a child view in a row stores that row's position in the adapter's
 * selectedItem and redraws the list.
 */
package com.android.jcycgj.ui.activity.demand

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.bean.DemandPeriodBean
import com.android.jcycgj.ui.adapter.DemandHistoryDetailsAdapter
import com.android.jcycgj.ui.base.BaseActivity

/**
 * 需求历史分期详情页
 */
class DemandHistoryDetailsActivity : BaseActivity() {

    private var mAdapter: DemandHistoryDetailsAdapter = DemandHistoryDetailsAdapter()

    /**
     * Starts at 1 and goes up by one each time a batch is appended; here it is only counted.
     */
    private var page: Int = 1

    override fun init() {
        super.init()
        // 设置RecyclerView的布局管理器，为垂直方向的LinearLayoutManager
        findViewById<RecyclerView>(R.id.rvDetails).layoutManager = LinearLayoutManager(getMActivity())
        // 设置RecyclerView的分隔线，为垂直方向的分隔线
        findViewById<RecyclerView>(R.id.rvDetails).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // 设置RecyclerView的适配器，为mAdapter
        findViewById<RecyclerView>(R.id.rvDetails).adapter = mAdapter
        mAdapter.setEmptyView(R.layout.view_empty)
    }


    override fun initData() {
        // 获取数据
        getData()
    }


    override fun initEvent() {
        // 监听RecyclerView的加载更多事件
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // 加载更多数据
            getData()
        }

        // 监听列表项子控件的点击事件，选中被点击的项
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.selectedItem = position
            // Rebinds every row so that any row whose look depends on selectedItem is redrawn,
            // both the old selection and the new one.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Never clears the list, so repeated load-more calls keep growing it: after the first load and
     * two load-more calls it holds 60 items.
     */
    private fun getData() {
        val data = mutableListOf<DemandPeriodBean>()
        for (i in 1..20) {
            data.add(
                DemandPeriodBean()
            )
        }
        // 模拟获取数据的延迟
        findViewById<RecyclerView>(R.id.rvDetails).postDelayed({
            // 更新数据和页数
            page++
            mAdapter.addData(data)
            // Ends this load so that reaching the bottom can trigger the next one.
            mAdapter.loadMoreModule.loadMoreComplete()
        }, 1000)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_demand_history_details
    }

}
