/*
 * Shows category statistics for one brand and filter set as a list. init prepares the RecyclerView
 * and its PrintNumChartAdapter. initData reads the filters from the fragment arguments, sends them
 * in a GET request and fills the adapter from the reply. initData uses the lateinit mAdapter, so
 * init must have run before it.
 */
package com.android.jcycgj.ui.fragment.statistics

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.StatisticsListBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.adapter.PrintNumChartAdapter
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

class CategoryStatisticsFragment :BaseFragment(){
    /**
     * Not read from the arguments; it is sent as user_id only when something has set it to a
     * non-null value.
     */
    var userId :Int? = null
    var periodType :String? = null
    var periodNum :String? = null
    var brand :String? = null
    var districtIds :String? = null
    lateinit var mAdapter: PrintNumChartAdapter

    override fun init(view: View) {
        // Pull-to-refresh is turned off, so the list is loaded once, in initData.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        mAdapter = PrintNumChartAdapter(arrayListOf())
        val divider = DividerItemDecoration(this.mActivity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(this.mActivity.getDrawable(R.drawable.shape_item_divider_line)!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this.mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setChartArrowVisible(false)

    }

    override fun initData() {
        var bundle = this.getArguments()
        if (bundle!=null){
            // A missing key gives null, and the matching request parameter is then skipped.
            periodType = bundle.getString("period_type")
            periodNum = bundle.getString("period_num")
            brand = bundle.getString("brand")
            districtIds = bundle.getString("district_ids")
            requireView().findViewById<TextView>(R.id.tv_brand_name).text = brand
        }

        val request = GetRequest().setUrl(Api.categoryStatisticsList).
        setLoading(this.mLoadDialog)
        // Only non-null filters are sent. For example, with no brand argument the request has no
        // brand parameter.
        periodType ?.let { request.addParameter("period_type",it) }
        periodNum ?.let { request.addParameter("period_num",it) }
        brand ?.let { request.addParameter("brand",it) }
        districtIds ?.let { request.addParameter("district_ids",it) }
        userId ?.let { request.addParameter("user_id",it.toString()) }

        request.request(object : JCCallBack<StatisticsListBean>(){
            override fun onNext(t: StatisticsListBean) {
                // The empty view is attached only once a reply arrives, so an empty or null list
                // shows the no-statistics text.
                mAdapter.setEmptyView(R.layout.view_empty)
                mAdapter.emptyLayout!!.findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.no_statistics_data)
                // The reply's totalNum becomes the adapter's maximum, the shared reference value
                // for every row.
                mAdapter.setMax(t.totalNum)
                if (t.catStatisticsList!=null){
                    mAdapter.setList(t.catStatisticsList)
                }else{
                    // A null category list is treated as empty, which replaces any earlier rows.
                    mAdapter.setList(arrayListOf())
                }
            }

            override fun onError(code: String, msg: String) {
                // On failure only a toast is shown, and the adapter keeps whatever it held before.
                mActivity.showToast(msg)
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_category_statistics
    }

}
