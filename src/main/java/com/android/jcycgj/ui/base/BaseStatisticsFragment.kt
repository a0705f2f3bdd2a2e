/*
 * Base fragment for statistics screens that share a time-period picker above their chart. init
 * builds the picker, and initEvent relies on it already existing because the filter label's click
 * shows it. Picking an option maps its index through StatisticsPresenter to period_type and
 * period_num, updates both labels and requests the data again. requestStatisticsList builds the
 * GET request here, while the subclass's performRequest sends it and reports back through
 * GetCallback: success goes to initChart and errors show a toast.
 */
package com.android.jcycgj.ui.base

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.presenter.StatisticsPresenter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

// 统计页面的公用部分：每个fragment最上面都有个选项时间间隔的title栏
abstract class BaseStatisticsFragment<T> : BaseFragment() {


    /**
     * Built in initStatisticsTimePicker; showing it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var priceDisplayOptions: OptionsPickerView<String>
    /**
     * Index into statisticsTimeList, so valid values run from 0 to 3; it also sets the picker's
     * initial selection.
     */
    var datePickIndex = 0
    /**
     * Together with timeNumber, this is sent as-is until the user picks a period.
     */
    var timeType = "week"
    var timeNumber = "1"
    /**
     * The order matters because the chosen index is also passed to
     * StatisticsPresenter.getStatisticsTime.
     */
    private val statisticsTimeList = arrayListOf(
        "最近一周",
        "最近两周",
        "最近一个月",
        "最近三个月"
    )

    override fun init(view: View) {
        // 初始化统计周期选择
        initStatisticsTimePicker()
    }

    override fun initData() {
        requestStatisticsList()
    }

    override fun initEvent() {
        super.initEvent()
        // view!! throws if this runs while the fragment has no view.
        view!!.findViewById<TextView>(R.id.tvStatisticsTimeFilter).setOnClickListener {
            priceDisplayOptions.show()
        }
    }

    abstract fun getRequestUrl(): String

    abstract fun initChart(t: T)

    /**
     * onFinished is called once on either outcome, so a caller learns when the request ends.
     */
    open fun requestStatisticsList(onFinished: (() -> Unit)? = null) {
        val request = GetRequest().setUrl(getRequestUrl())
        // With the defaults, the request carries period_type=week and period_num=1.
        request.addParameter("period_type", timeType)
            .addParameter("period_num", timeNumber)
        performRequest(request, object : GetCallback<T> {
            override fun onError(code: String, msg: String) {
                showToast(mActivity, msg)
                onFinished?.invoke()
            }

            override fun onSuccess(t: T) {
                initChart(t)
                onFinished?.invoke()
            }
        })
    }

    /**
     * The subclass sends the request, and its calls to the callback drive the chart update or the
     * toast.
     */
    abstract fun performRequest(request: GetRequest, callback: GetCallback<T>)

    fun initStatisticsTimePicker() {
        priceDisplayOptions = OptionsPickerBuilder(
            mActivity,
            OnOptionsSelectListener { i, i1, i2, _ ->
                datePickIndex = i
                view!!.findViewById<TextView>(R.id.tvStatisticsTimeFilter).text =
                    statisticsTimeList[i]
                view!!.findViewById<TextView>(R.id.tvStatisticsTimeDisplay).text =
                    statisticsTimeList[i]
                // For example, picking the third entry gives i = 2, and its periodNum is turned
                // into a string for the request.
                val statisticsTime = StatisticsPresenter.getStatisticsTime(i)
                timeType = statisticsTime.periodType
                timeNumber = statisticsTime.periodNum.toString()
                // 按选中的周期重新请求数据
                requestStatisticsList()
            })
            .setLayoutRes(
                R.layout.pickview_custom_title
            ) { v ->
                v.findViewById<TextView>(R.id.tv_title)
                    .text = getString(R.string.select_period)
                v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                    // returnData fires the OnOptionsSelectListener above with the current
                    // selection before the picker closes.
                    priceDisplayOptions.returnData()
                    priceDisplayOptions.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_cancel)
                    .setOnClickListener { priceDisplayOptions.dismiss() }
            }.isDialog(false)
            .setDecorView(view!!.findViewById<LinearLayout>(R.id.ll_parent))
            .setSelectOptions(datePickIndex).build<String>()
        // Each list entry becomes one row of the picker's single column.
        priceDisplayOptions.setPicker(statisticsTimeList)

        // The initial labels show the entry at datePickIndex.
        view!!.findViewById<TextView>(R.id.tvStatisticsTimeFilter).text =
            statisticsTimeList[datePickIndex]
        // Both labels show the same entry as the picker's preselected row.
        view!!.findViewById<TextView>(R.id.tvStatisticsTimeDisplay).text =
            statisticsTimeList[datePickIndex]
    }


    /**
     * Reports the outcome of a statistics request to requestStatisticsList.
     */
    interface GetCallback<T> {
        fun onError(code: String, msg: String)
        fun onSuccess(t: T)
    }
}
