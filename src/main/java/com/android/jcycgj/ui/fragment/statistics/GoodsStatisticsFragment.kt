/*
 * Loads non-tobacco goods statistics and shows them as a line chart of counts sorted by date, plus
 * a ranked list of bar items in a RecyclerView. It supplies the request URL, the request call and
 * the chart rendering hooks declared by BaseStatisticsFragment. A loading dialog is shown in
 * initData. It is dismissed on request error, on empty data, or when the line chart reports that
 * it has finished loading. Pull-to-refresh calls requestStatisticsList again and stops the spinner
 * in its completion block.
 */
package com.android.jcycgj.ui.fragment.statistics

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.BarChartItem
import com.android.jcycgj.bean.StatisticsGoods
import com.android.jcycgj.bean.StatisticsItemBean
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
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.dip2px
import kotlinx.android.synthetic.main.fragment_goods_statistics.*
import org.json.JSONObject
import kotlin.math.min

/**
 * Describe: 非打品统计
 */
class GoodsStatisticsFragment : BaseStatisticsFragment<StatisticsGoods>() {

    /**
     * Bar colours indexed by rank; because initBarChart loops up to min(colors.size, list size),
     * at most ten bar items are ever shown.
     */
    val colors =
        arrayOf(
            "#EF4D49", "#F59D6D", "#FFD35B", "#5BFFA8", "#5BB2FF", "#94E8CB", "#F4B9B3", "#E9AB85", "#CEBAB9",
            "#D6D6D6"
        )
    /**
     * Created in init, so initBarChart must not run before init or the lateinit access throws.
     */
    lateinit var mAdapter: PrintNumChartAdapter

    /**
     * Forwards the parsed result or the error to the base callback.
     */
    override fun performRequest(request: GetRequest, callback: BaseStatisticsFragment.GetCallback<StatisticsGoods>) {
        request.request(object : JCCallBack<StatisticsGoods>() {
            override fun onNext(t: StatisticsGoods) {
                callback.onSuccess(t)
            }

            // On error no chart is drawn here, so the dialog is closed directly instead of through
            // the chart load callback.
            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
                mLoadDialog.dismiss()
            }
        })
    }

    override fun getRequestUrl(): String = Api.getUnTobaccoStatistics

    override fun getLayoutId(): Int = R.layout.fragment_goods_statistics

    /**
     * Divider drawable is force-unwrapped, so a missing resource throws here rather than drawing
     * no divider.
     */
    override fun init(view: View) {
        super.init(view)
        mAdapter = PrintNumChartAdapter(ArrayList())
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(mActivity.getDrawable(R.drawable.shape_item_divider_line)!!)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter
    }

    /**
     * The dialog is shown before the base initialization runs, so it is visible during the first
     * load.
     */
    override fun initData() {
        mLoadDialog.show()
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // The completion lambda clears the refresh spinner once the list request is done.
        swipeRefreshLayout.setOnRefreshListener {
            requestStatisticsList {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }


    override fun initChart(statisticsGoods: StatisticsGoods) {
        // Empty data swaps in the no-data layout and closes the dialog, because no chart load
        // callback will come to close it.
        if (statisticsGoods.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            llChartRoot.visibility = View.GONE
            mLoadDialog.dismiss()
            return
        } else {
            llNoData.visibility = View.GONE
            llChartRoot.visibility = View.VISIBLE
        }
        // 新建map用来存放x，和年的对应
        val xObjectsMap = hashMapOf<String, Any?>()
        // 新建一个map 用来存放折线图的y值
        val datesMap = hashMapOf<String, Array<Any>>()
        statisticsGoods.line_chart.forEach {
            // Keys are "month-day" without the year. Two points such as 3-5 in 2020 and 3-5 in
            // 2021 share key "3-5", and the later one overwrites the earlier in both maps.
            val key = "${it.month}-${it.day}"
            datesMap[key] = arrayOf(it.num, it.create_time)
            xObjectsMap[key] = it.year
        }
        // The tooltip's JavaScript calls back into this with the x category and gets JSON with the
        // year. For example, "3-5" returns {"year":2021}, and the tooltip shows "2021-3-5".
        aaChartViewLine.setCustomPointPressCallback(object : AAChartView.CustomPointPressCallback {
            override fun onPress(x: String): String {
                // 获取x点对应的年
                val jsonObject = JSONObject()
                jsonObject.put("year", xObjectsMap[x])
                Log.e("json", "jsonObject == $jsonObject")
                return jsonObject.toString()
            }
        })
        // 创建tooltip
        val tooltip = AATooltip().crosshairs(true).useHTML(true)
            .formatter(
                " function () {\n" +
                        "        var splitPoint = JSON.parse(window.androidObject.customPointPressCaculate(this.x));\n" +
                        "        return ' <center> ' + splitPoint['year'] + '-' + this.x + '</br>'\n" +
                        "        + ' 非烟: ' + this.y + ' 张</br>' + '</center> '\n" +
                        "        }"
            )
            .backgroundColor("#02A3F6")
            .borderColor("#02A3F6")
            .style(AAStyle().color("#FFFFFF").fontSize(dip2px(5, mActivity).toFloat()))


        // 按照日期排序
        val sortedList = mutableListOf<Any>()
        val days = mutableListOf<String>()
        // Entries are ordered by create_time through TimeUtils.compareFormatDate. Y values and x
        // labels are appended in the same pass, so index i of sortedList always matches index i of
        // days.
        datesMap.toList().sortedWith(
            Comparator { d1, d2 ->
                TimeUtils.compareFormatDate(
                    d1.second[1].toString(),
                    d2.second[1].toString()
                )
            }
        ).forEach {
            sortedList.add(it.second[0])
            days.add(it.first)
        }

        // 折线图设置
        val aaSeriesElement = AASeriesElement()
            .name("非烟")
            .color("#02A3F6")
            .tooltip(tooltip)
            .data(sortedList.toTypedArray())
        // The x-axis categories are the sorted month-day keys, and the single series holds the
        // matching counts.
        val aaChartModel = AAChartModel()
            .chartType("line")                    //图表类型
            .title("")                              //图表主标题
            .subtitle("")                         //图表副标题
            .backgroundColor("#FFFFFF")             //图表背景色
            .categories(days.toTypedArray())                //设置图表x轴显示的内容
            .dataLabelsEnabled(false)                 //是否显示数字
            .yAxisGridLineWidth(1f)         //y轴横向分割线宽度
            .yAxisTitle("")                      //设置Y轴标题
            .animationType("swingFromTo")  //图表渲染动画类型为"swingFromTo"
            .markerSymbolStyle("normal")  //设置折线的点类型
            .markerRadius(6f)               //点的半径大小
            .series(arrayOf(aaSeriesElement))
        // The tooltip with the custom formatter is applied to the built options as well as to the
        // series. The legend is hidden because there is only one series.
        val aaOptions = AAOptionsConstructor.configureChartOptions(aaChartModel)
        aaOptions.tooltip(tooltip)
        aaOptions.legend.enabled = false

        // Only the finish-load event matters here. It closes the loading dialog that was opened in
        // initData.
        aaChartViewLine.setLoadCallback(object : AAChartView.AAChartViewCallBack {
            override fun chartViewMoveOverEventMessage(
                aaChartView: AAChartView?,
                messageModel: AAMoveOverEventMessageModel?
            ) {

            }

            override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                mLoadDialog.dismiss()
            }
        })

        // The bar list is filled after the line chart draw call, and it uses the bar_chart part of
        // the same payload.
        aaChartViewLine.aa_drawChartWithChartOptions(aaOptions)
        //柱状图
        initBarChart(statisticsGoods.bar_chart)
    }

    private fun initBarChart(barChartList: List<BarChartItem>) {
        val mData = mutableListOf<StatisticsItemBean>()
        // An empty list installs the empty view with the no-data text. mData stays empty, so
        // setNewData below clears any earlier rows.
        if (barChartList.isEmpty()) {
            mAdapter.setEmptyView(R.layout.view_empty)
            mAdapter.emptyLayout!!.findViewById<TextView>(R.id.tvEmpty).text =
                getString(R.string.no_statistics_data)
        } else {
            // Running total of the shown items' counts, passed to the adapter as its maximum. For
            // example, counts 30, 20 and 10 give a max of 60.
            var sum = 0
            (0 until min(colors.size, barChartList.size)).forEach {
                // Every row gets a grey text colour and a bar colour taken from the palette by
                // rank.
                val itemBean = StatisticsItemBean(
                    Color.parseColor("#666666"),
                    Color.parseColor(colors[it])
                )
                // A 1-based rank is prefixed to the name, for example "1.Cola" for the first item.
                itemBean.goods_name = "${it + 1}." + barChartList[it].goods_name
                itemBean.num = barChartList[it].num.toInt()
                itemBean.percentage = barChartList[it].percentage
                sum += itemBean.num
                mData.add(itemBean)
            }
            mAdapter.setChartArrowVisible(false)
            mAdapter.setMax(sum)
        }
        // Replaces the adapter data in both branches, so a refresh never keeps stale rows.
        mAdapter.setNewData(mData)
    }


}
