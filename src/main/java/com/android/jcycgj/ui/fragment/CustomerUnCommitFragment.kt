/*
 * Shows a vertical, divider-separated list through CustomerUnCommitAdapter, with an empty-state
 * layout while no rows exist. The first batch comes from initData(), and each later batch is
 * requested by the adapter's load-more module.
 */
package com.android.jcycgj.ui.fragment

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.ui.adapter.CustomerUnCommitAdapter
import com.android.jcycgj.ui.base.BaseFragment
import com.obvavo.watermelon.util.setSuspendStatusBar
import kotlinx.android.synthetic.main.fragment_customer.*

class CustomerUnCommitFragment : BaseFragment() {

    private var mAdapter: CustomerUnCommitAdapter = CustomerUnCommitAdapter()
    // Counts delivered batches: it starts at 1 and rises by one per delivery.
    private var page = 1

    override fun getLayoutId() = R.layout.fragment_customer

    override fun init(view: View) {
        setSuspendStatusBar(mActivity)
        rvCustomer.layoutManager = LinearLayoutManager(mActivity)
        rvCustomer.addItemDecoration(
            DividerItemDecoration(
                mActivity,
                DividerItemDecoration.VERTICAL
            )
        )
        rvCustomer.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.view_empty)
    }

    override fun initData() {
        getData()
    }

    override fun initEvent() {
        mAdapter.loadMoreModule.setOnLoadMoreListener { getData() }
    }

    // Delivers a batch 1000 ms later on the list's UI thread. It appends the batch to the adapter
    // and calls loadMoreComplete() so the load-more footer can trigger the next request.
    private fun getData() {
        val data = mutableListOf<TobaccoBean>()
        for (i in 1..20) { }
        rvCustomer.postDelayed({
            page += 1
            mAdapter.addData(data)
            mAdapter.loadMoreModule.loadMoreComplete()
        }, 1000)
    }
}
