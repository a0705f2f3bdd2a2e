/*
 * Shows a summary of print statistics as a pie chart of tobacco, non-tobacco and other counts and
 * a line chart of daily totals. The base class drives the request using getRequestUrl and
 * performRequest and later hands the parsed StatisticsSummary to initChart. The shared mLoadDialog
 * is shown in initData and dismissed on request error, on empty data, or when either chart reports
 * that it finished loading. The line chart's tooltip is a script that calls back into Kotlin with
 * the point's category to fetch per-date details from maps that initChart fills.
 */
package com.android.jcycgj.ui.fragment.statistics

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.PieChartBean
import com.android.jcycgj.bean.StatisticsSummary
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.adapter.PrintNumChartAdapter
import com.android.jcycgj.ui.base.BaseStatisticsFragment
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.TimeUtils
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AAChartModel
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AAChartView
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AAMoveOverEventMessageModel
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AAOptionsConstructor
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AASeriesElement
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AADataLabels
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAPie
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.dip2px
import org.json.JSONObject

class OverviewStatisticsFragment : BaseStatisticsFragment<StatisticsSummary>() {
    lateinit var mAdapter: PrintNumChartAdapter

    override fun getLayoutId() = R.layout.fragment_overview_statistics

    /**
     * Adapts the network layer's JCCallBack to the base class's callback: data goes straight to
     * onSuccess, and errors are forwarded with their code and message. Errors also close the load
     * dialog so it does not stay up after a failed request.
     */
    override fun performRequest(request: GetRequest, callback: GetCallback<StatisticsSummary>) {
        request.request(object : JCCallBack<StatisticsSummary>() {
            override fun onNext(t: StatisticsSummary) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
                mLoadDialog.dismiss()
            }

        })
    }

    override fun getRequestUrl() = Api.getSummaryStatistics

    /**
     * The dialog must be shown before super.initData starts the request, so that any of the later
     * dismiss paths has something to close.
     */
    override fun initData() {
        mLoadDialog.show()
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // Pull-to-refresh re-runs the statistics request, and the block passed to
        // requestStatisticsList turns off the refreshing spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    requestStatisticsList {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                            false
                    }
                }
            })
    }


    /**
     * Switches between the no-data panel and the chart area. On empty data it dismisses the dialog
     * itself and returns early, because no chart is drawn and so no load callback will fire to
     * dismiss it.
     */
    override fun initChart(statisticsSummary: StatisticsSummary) {
        if (statisticsSummary.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.llNoData).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llChartRoot).visibility = View.GONE
            mLoadDialog.dismiss()
            return
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.llNoData).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llChartRoot).visibility = View.VISIBLE
        }
        // The pie chart is drawn only when pie_chart is present, with its legend hidden. Its
        // finish callback is one of the paths that closes the load dialog.
        statisticsSummary.pie_chart?.let {
            val chartModel = configurePieChart(it)
            val aaOptions = AAOptionsConstructor.configureChartOptions(chartModel)
            aaOptions.legend.enabled = false
            requireView().findViewById<AAChartView>(R.id.aaChartViewPie).setLoadCallback(object :
                AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView?) {
                    mLoadDialog.dismiss()
                }

                override fun chartViewMoveOverEventMessage(
                    aaChartView: AAChartView?,
                    messageModel: AAMoveOverEventMessageModel?
                ) {
                }

            })
                .aa_drawChartWithChartOptions(aaOptions)
        }
        // Each day is keyed as "month-day" without the year, e.g. month 3, day 7 gives "3-7", and
        // the year is kept separately in yearMap. Two entries with the same key overwrite each
        // other, and the later one wins. Array slots hold 0 goods, 1 non-goods, 2 total and 3
        // create_time, and the code below relies on these indexes.
        val yearMap = HashMap<String, String>()
        val map = HashMap<String, Array<Any>>()
        statisticsSummary.line_chart.forEach {
            val date = "${it.month}-${it.day}"
            map[date] = arrayOf(it.goods_num, it.non_goods_num, it.total_num, it.create_time)
            yearMap[date] = it.year.toString()
        }
        // Called from the tooltip formatter script to fetch the details of the pressed point
        requireView().findViewById<AAChartView>(R.id.aaChartViewLine)
            .setCustomPointPressCallback(object : AAChartView.CustomPointPressCallback {
                // Receives this.x from the tooltip script, which is a "month-day" category string,
                // and returns JSON with that day's tobacco and non-tobacco counts and year. A key
                // that is not in the maps yields no value for those fields.
                override fun onPress(pointDataJsonString: String?): String? {
                    val jsonObject = JSONObject()
                    jsonObject.put("tobacco", map[pointDataJsonString]?.get(0))
                    jsonObject.put("noTobacco", map[pointDataJsonString]?.get(1))
                    jsonObject.put("year", yearMap[pointDataJsonString])
                    Log.e("json", "jsonObject == $jsonObject")
                    return jsonObject.toString()
                }
            })
        // The formatter parses the JSON returned by customPointPressCaculate and renders the year
        // plus category as a heading, then the tobacco and non-tobacco counts, then this.y as the
        // day's total. The font size is 5 dp converted to pixels for this activity.
        val aaToolTip = AATooltip()
            .crosshairs(true)
            .useHTML(true)
            .formatter(" function () {\n" +
                    "        var splitPoint = JSON.parse(window.androidObject.customPointPressCaculate(this.x));\n" +
                    "        return ' <center> ' + splitPoint['year'] + '-' + this.x + '</br>'\n" +
                    "        + ' 烟草: ' + splitPoint['tobacco'] + ' 张</br>' " +
                    "        + ' 非烟: ' + splitPoint['noTobacco'] + ' 张</br>' " +
                    "        + ' 当日合计: ' + this.y + ' 张</br>' + '</center> '\n" +
                    "        }")
            .backgroundColor("#5DBBAF")
            .borderColor("#5DBBAF")
            .style(AAStyle().color("#FFFFFF").fontSize(5.dip2px(mActivity).toFloat()))
        // A HashMap has no order, so entries are sorted by create_time (slot 3) through
        // TimeUtils.compareFormatDate. Sorted entries then fill listX and listY together, which
        // keeps each category aligned with its total at the same index.
        val listY = ArrayList<Any>()
        val listX = ArrayList<String>()
        val comparator =
            Comparator<Pair<String, Array<Any>>> { o1, o2 ->
                TimeUtils.compareFormatDate(
                    o1.second[3].toString(), o2.second[3].toString()
                )
            }
        map.toList().sortedWith(comparator).forEach {
            listY.add(it.second[2])
            listX.add(it.first)
        }
        // The single series plots the daily totals from slot 2, and its tooltip is the
        // script-based one built above.
        val aaChartModelSeries = AASeriesElement()
            .name("烟草")
            .color("#5DBBAF")
            .tooltip(aaToolTip)
            .data(listY.toTypedArray())
        val aaChartModel = AAChartModel().chartType("line")
            .title("")
            .subtitle("")
            .backgroundColor("#FFFFFF")
            .categories(listX.toTypedArray())
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(1.toFloat())
            .yAxisTitle("")
            .animationType("swingFromTo")
            .markerSymbolStyle("normal")
            .markerRadius(6.toFloat())
            .series(arrayOf(aaChartModelSeries))
        // The tooltip is applied to the whole options object as well as the series, and the legend
        // is hidden because there is only one series.
        val aaOptions = AAOptionsConstructor.configureChartOptions(aaChartModel)
        aaOptions.tooltip(aaToolTip)
        aaOptions.legend.enabled = false
        // Like the pie chart, the line chart closes the load dialog when it finishes loading, so
        // whichever chart loads first dismisses it.
        requireView().findViewById<AAChartView>(R.id.aaChartViewLine)
            .setLoadCallback(object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView?) {
                    mLoadDialog.dismiss()
                }

                override fun chartViewMoveOverEventMessage(
                    aaChartView: AAChartView?,
                    messageModel: AAMoveOverEventMessageModel?
                ) {
                }

            })
            .aa_drawChartWithChartOptions(aaOptions)
    }

    /**
     * Sets the total label and builds a donut chart. When total_num exceeds goods plus non-goods,
     * a third slice takes the remainder and gets a third color. For example, total 100, goods 60
     * and non-goods 30 give slices 60, 30 and 10. Otherwise only the two goods slices are shown,
     * and their values are used as given. Colors map to slices by index, so colorTheme and the
     * data arrays must branch on the same condition.
     */
    private fun configurePieChart(pieChartBean: PieChartBean): AAChartModel {
        requireView().findViewById<TextView>(R.id.tvPrintTypeSum).text =
            getString(R.string.print_sum, pieChartBean.total_num)
        val colorTheme = if (pieChartBean.total_num > pieChartBean.goods_total_num + pieChartBean
                .non_goods_total_num
        ) arrayOf(
            "#5DBBAF", "#F5D261", "#02A3F6"
        )
        else arrayOf("#5DBBAF", "#F5D261")
        // Title and subtitle are blanked with zero font size. Each data label shows the slice
        // count on one line and its name with a percentage to two decimals on the next, placed 16
        // units from the ring.
        val chartPie = AAChartModel()
            .chartType("pie")
            .title("")
            .titleFontSize(0.toFloat())
            .subtitle("")
            .subtitleFontSize(0.toFloat())
            .dataLabelsEnabled(true)
            .yAxisTitle("")
            .colorsTheme(colorTheme)
            .series(
                arrayOf(
                    AAPie()
                        .name("")
                        .allowPointSelect(false)
                        .dataLabels(
                            AADataLabels()
                                .useHTML(true)
                                .distance(16.toFloat())
                                .format(
                                    "<span style='color:#000000;font-weight:bold;font-size:10px'>{y}张</span> </br>" +
                                            "<span style='color:#666666;font-weight:thin;font-size:10px'>{point.name} {point.percentage:.2f}%</span> "
                                )
                        )
                        .size(140.toFloat())
                        .innerSize("60%")
                        .data(
                            if (pieChartBean.total_num > pieChartBean.goods_total_num + pieChartBean
                                    .non_goods_total_num
                            ) arrayOf(
                                arrayOf("烟草商品", pieChartBean.goods_total_num),
                                arrayOf(
                                    "非烟商品", pieChartBean.non_goods_total_num
                                ),
                                arrayOf(
                                    "其他", pieChartBean.total_num - (pieChartBean.goods_total_num + pieChartBean
                                        .non_goods_total_num)
                                )
                            )
                            else
                                arrayOf(
                                    arrayOf(
                                        "烟草商品", pieChartBean.goods_total_num
                                    ),
                                    arrayOf(
                                        "非烟商品", pieChartBean.non_goods_total_num
                                    )
                                )
                        )
                )
            )
        return chartPie
    }
}
