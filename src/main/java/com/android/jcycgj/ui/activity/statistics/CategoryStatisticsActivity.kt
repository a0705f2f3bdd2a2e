/*
 * Loads item counts for one brand, filtered by period, district and user taken from the launching
 * Intent, and lists them against a maximum equal to the total of all counts. This lets each row
 * read as its share of the whole. init builds the RecyclerView and adapter before initData reads
 * the extras and sends the first request. Pull-to-refresh repeats the same request and passes a
 * callback that stops the spinner.
 */
package com.android.jcycgj.ui.activity.statistics

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.StatisticsTobaccoCategory
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.adapter.PrintNumChartAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_category_statistics.*
import kotlinx.android.synthetic.main.view_empty.view.*

/**
 * 烟草品牌统计分析/按各品牌占总体比例
 *
 */
class CategoryStatisticsActivity : BaseActivity() {

  var periodType: String? = null
  var periodNum: Int? = null
  var brand: String? = null
  var districtIds: String? = null
  var userId: Int? = null
  lateinit var mAdapter: PrintNumChartAdapter

  override fun init() {
    tbTitle.setText(getString(R.string.statistics_analysis))

    // The adapter starts empty; rows arrive only through setList when a response comes back.
    mAdapter = PrintNumChartAdapter(arrayListOf())
    //分割线
    val divider = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
    val dividerDrawable = mActivity.getDrawable(R.drawable.shape_item_divider_line)
    divider.setDrawable(dividerDrawable!!)
    recyclerView
            .addItemDecoration(divider)
    recyclerView.layoutManager = LinearLayoutManager(mActivity)
    recyclerView.adapter = mAdapter
    mAdapter.setChartArrowVisible(false)
  }

  override fun initData() {
    // The extras are read and the first request is sent only when an Intent is present.
    intent?.let {
      periodType = it.getStringExtra("period_type")
      // periodNum defaults to 1, so it is never null after this and is always sent. userId
      // defaults to -1, which the request treats as no user filter.
      periodNum = it.getIntExtra("period_num", 1)
      brand = it.getStringExtra("brand")
      districtIds = it.getStringExtra("district_ids")
      userId = it.getIntExtra("user_id", -1)

      tv_brand_name.text = brand
      getCategoryStatistics()
    }
  }

  override fun initEvent() {
    super.initEvent()
    swipeRefreshLayout.setOnRefreshListener {
      getCategoryStatistics {
        swipeRefreshLayout.isRefreshing = false
      }
    }
  }

  // onFinished runs after both success and error, so a refresh spinner always stops. The first
  // load passes null.
  private fun getCategoryStatistics(onFinished: (() -> Unit)? = null) {
    GetRequest()
            .setUrl(Api.getTobaccoCatStatistics)
            .setLoading(mLoadDialog)
            .apply {
              // Only filters that are non-null become query parameters.
              periodType?.let {
                addParameter("period_type", it)
              }

              periodNum?.let {
                addParameter("period_num", it.toString())
              }

              brand?.let {
                addParameter("brand", it)
              }

              districtIds?.let {
                addParameter("district_ids", it)
              }

              // -1 marks no user, so the parameter is left out in that case.
              if (null != userId && userId != -1) {
                addParameter("user_id", userId.toString())
              }
            }
            .request(object : JCCallBack<StatisticsTobaccoCategory>() {
              override fun onNext(t: StatisticsTobaccoCategory) {
                // The empty view is set only once a response arrives, so the no-data message does
                // not show while the first load is running.
                mAdapter.setEmptyView(R.layout.view_empty)
                mAdapter.emptyLayout?.tvEmpty!!.text = getString(R.string.no_statistics_data)

                // Counts of 30, 50 and 20 give a maximum of 100, so the row with 50 scales to
                // half.
                var totalPrintNum = 0
                t.list.forEach {
                  totalPrintNum += it.num
                }

                mAdapter.setMax(totalPrintNum)
                mAdapter.setList(t.list)

                onFinished?.invoke()
              }

              override fun onError(code: String, msg: String) {
                mActivity.showToast(msg)
                onFinished?.invoke()
              }

            })
  }

  override fun getLayoutId() = R.layout.activity_category_statistics
}
