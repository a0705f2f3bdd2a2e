/*
 * Shows a list of templates in a pull-to-refresh RecyclerView, with each subclass supplying the
 * starting list and the refresh request. init creates mAdapter and attaches it, so initData and
 * initEvent must run after it. initData fills the adapter from getTemplateData, and initEvent
 * sends each pull-to-refresh through requestTemplateData, whose callback replaces the list.
 * Subscriptions that subclasses add to disposables are cleared when the view is destroyed.
 */
package com.android.jcycgj.ui.fragment.template

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.Template
import com.android.jcycgj.ui.adapter.TemplateSelectAdapter
import com.android.jcycgj.ui.base.BaseFragment
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.obvavo.watermelon.util.setSuspendStatusBar
import io.reactivex.disposables.CompositeDisposable

abstract class BaseTemplateSelectFragment : BaseFragment() {

    lateinit var mAdapter: TemplateSelectAdapter

    /** The subclasses' refresh subscriptions, which end with the view. */
    protected val disposables = CompositeDisposable()

    override fun getLayoutId() = R.layout.fragment_template_select

    override fun init(view: View) {
        setSuspendStatusBar(mActivity)
        mAdapter = TemplateSelectAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        // An empty list shows the empty layout instead of rows.
        if (getTemplateData().isNotEmpty()) {
            mAdapter.setList(getTemplateData())
        } else {
            mAdapter.setEmptyView(R.layout.view_empty)
        }
    }

    override fun initEvent() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            requestTemplateData {
                mAdapter.setList(it)
                // The spinner is cleared here once the request delivers a list, or by the subclass when it fails.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        }
        // There is never a second page: each load-more request is ended at once, so scrolling to
        // the bottom fetches nothing.
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        })
    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the composite usable, because it outlives the view
        // and a recreated view adds to it again.
        disposables.clear()
        super.onDestroyView()
    }

    abstract fun getTemplateData(): ArrayList<Template>

    abstract fun requestTemplateData(requestTemplateDataListener: (templateData: ArrayList<Template>) -> Unit)

}
