/*
 * Shows tobacco statistics for the chosen period as a line chart over time and as a list of
 * per-brand rows, and lets the user filter by district, brand and manager. BaseStatisticsFragment
 * drives loading through getRequestUrl and performRequest, and hands the parsed StatisticsTobacco
 * to initChart, which draws the line chart, rebuilds the brand choices and fills the list. The
 * filter state lives in three fields: districtFilterList, brandFilterList and managerFilterUserId.
 * The district picker and the two popups write these fields and then call requestStatisticsList.
 * performRequest reads them when it builds the query, and the row click reads them when it opens
 * the category screen.
 */
package com.android.jcycgj.ui.fragment.statistics

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.jcycgj.R
import com.android.jcycgj.bean.BarChartItem
import com.android.jcycgj.bean.BusinessListBean
import com.android.jcycgj.bean.ConditionBean
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.StatisticsItemBean
import com.android.jcycgj.bean.StatisticsTobacco
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.presenter.StatisticsPresenter
import com.android.jcycgj.ui.activity.statistics.CategoryStatisticsActivity
import com.android.jcycgj.ui.adapter.PrintNumChartAdapter
import com.android.jcycgj.ui.base.BaseStatisticsFragment
import com.android.jcycgj.ui.view.DistrictPickerBuilder
import com.android.jcycgj.ui.view.DistrictPickerView
import com.android.jcycgj.ui.view.FilterPopupwindow
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.LetterUtils
import com.android.jcycgj.util.StringUtil
import com.android.jcycgj.util.TimeUtils
import com.bigkoo.pickerview.listener.CustomListener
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
import com.obvavo.watermelon.util.showToast

import org.json.JSONObject

class BrandStatisticsFragment : BaseStatisticsFragment<StatisticsTobacco>() {
    /**
     * Set only in init, so initEvent and initChart must not run before init or the lateinit access
     * throws.
     */
    lateinit var mAdapter: PrintNumChartAdapter
    /**
     * Rebuilt from brand_list on each non-empty response, so the brand popup has nothing to show
     * until the first such load.
     */
    private val brandSortList = arrayListOf<ConditionBean>()
    /**
     * Brands the user confirmed in the brand popup; their names are joined with
     * StringUtil.combineListToStringWithComma into the "brands" query parameter.
     */
    val brandFilterList = arrayListOf<ConditionBean>()
    val managerList = arrayListOf<ConditionBean>()
    /**
     * -1 means no manager filter; any other value is sent as "user_id", both in the query and in
     * the category-screen intent.
     */
    var managerFilterUserId = -1
    /**
     * Filled only by the picker's submit button, and read by performRequest and by the row click.
     */
    val districtFilterList = arrayListOf<DistrictBean>()
    /**
     * Built once in initDistrictSelectView and reused for every opening of the area filter.
     */
    lateinit var districtSelectView: DistrictPickerView
    override fun getLayoutId(): Int = R.layout.fragment_brand_statistics

    override fun getRequestUrl(): String {
        return Api.getTobaccoStatistics
    }

    override fun init(view: View) {
        super.init(view)
        // The area filter row appears only when DistrictPresenter.isNeedDistrictAsync() is true,
        // and the manager row only for a common admin.
        requireView().findViewById<ConstraintLayout>(R.id.clStatisticsAreaFilter).visibility = if(DistrictPresenter.isNeedDistrictAsync()) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clManagerFilter).visibility = if(AppUtils.getLoginData().isCommonAdmin()) View.VISIBLE else View.GONE
        mAdapter = PrintNumChartAdapter(ArrayList())
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        itemDecoration.setDrawable(mActivity.getDrawable(R.drawable.shape_item_divider_line)!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        initDistrictSelectView()
        // Called without a callback, this preloads managerList and hides the manager icon when the
        // list comes back empty.
        getManagerList()
    }

    override fun initData() {
        // Shown before the base load starts; it is dismissed by the empty-data branch, by
        // performRequest's onError or when the line chart finishes loading.
        mLoadDialog.show()
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // Each response replaces the whole list, so paging is turned off.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        // A pull reloads with the current filters and passes a block that clears the refreshing
        // indicator.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            this@BrandStatisticsFragment.requestStatisticsList {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        }

        requireView().findViewById<TextView>(R.id.tv_brand_filter).setOnClickListener {
            this@BrandStatisticsFragment.showBrandFilterPopupWindow(brandSortList)
        }
        //点击进入品类统计
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (view.id == R.id.cl_chart_content) {
                // The row whose label equals the "other" string is not a single brand, so it opens
                // nothing.
                if(mAdapter.data[position].brand != getString(R.string.other)){
                    // The period comes from the same datePickIndex the list was loaded for, so the
                    // detail screen shows the same span.
                    val statisticsTime = StatisticsPresenter.getStatisticsTime(datePickIndex)
                    val intent = Intent(mActivity, CategoryStatisticsActivity::class.java)
                    intent.putExtra("period_type", statisticsTime.periodType)
                    intent.putExtra("period_num", statisticsTime.periodNum)
                    intent.putExtra("brand", mAdapter.data[position].brand)
                    // District and manager filters go into the intent only when set, with the same
                    // encoding performRequest uses.
                    if(districtFilterList.isNotEmpty()){
                        intent.putExtra("district_ids", StringUtil.combineListToStringWithComma(districtFilterList.map { it.id.toString() }))
                    }
                    if(managerFilterUserId != -1){
                        intent.putExtra("user_id", managerFilterUserId)
                    }
                    startActivity(intent)
                }

            }
        }
        requireView().findViewById<TextView>(R.id.tvStatisticsAreaFilter).setOnClickListener {
            this@BrandStatisticsFragment.getDistrictsAndShow()
        }
        requireView().findViewById<ImageView>(R.id.ivManagerFilter).setOnClickListener {
            // The manager list is fetched again on each tap; the popup opens only when that fetch
            // returns a non-empty list.
            getManagerList {
                showBusinessFilterPopupWindow(managerList)
            }

        }
    }

    /**
     * Each filter is added only when set, so an unfiltered load sends no extra parameters; for
     * example managerFilterUserId 12 adds user_id="12".
     */
    override fun performRequest(request: GetRequest, callback: GetCallback<StatisticsTobacco>) {
        if(districtFilterList.isNotEmpty()){
            val districtIds =  StringUtil.combineListToStringWithComma(districtFilterList.map { it.id.toString() })
            request.addParameter("district_ids",districtIds )
        }
        if (brandFilterList.isNotEmpty()) {
            val brands = StringUtil.combineListToStringWithComma(brandFilterList.map { it.name })
            request.addParameter("brands", brands)
        }
        if (managerFilterUserId != -1) {
            request.addParameter("user_id", managerFilterUserId.toString())
        }
        request.request(object : JCCallBack<StatisticsTobacco>() {
            override fun onNext(t: StatisticsTobacco) {
                callback.onSuccess(t)
            }

            // On failure the loading dialog is closed here; on success it stays open until
            // initChart closes it.
            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
                mLoadDialog.dismiss()
            }
        })
    }

    override fun initChart(statisticsTobacco: StatisticsTobacco) {
        // On empty data only the no-data view is shown, so brandSortList and the list keep the
        // values from the previous response.
        if (statisticsTobacco.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.llNoData).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llChartRoot).visibility = View.GONE
            this@BrandStatisticsFragment.mLoadDialog.dismiss()
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llChartRoot).visibility = View.VISIBLE

        // Both maps are keyed by "month-day": statisticsData holds each point's year for the
        // tooltip callback, and lineChartData holds [num, create_time].
        val statisticsData = HashMap<String?, Any?>()
        val lineChartData = HashMap<String, Array<Any>>()
        val lineChartList = statisticsTobacco.line_chart
        for (item in lineChartList) {
            //自定义折线图，展示年份信息
            val dayMonth = "${item.month}-${item.day}"
            item.num
            item.create_time
            lineChartData[dayMonth] = arrayOf(item.num, item.create_time)
            statisticsData[dayMonth] = item.year
        }
        // The callback receives a category label and returns JSON with that label's year; the
        // tooltip formatter parses the string returned by customPointPressCaculate(this.x) and
        // reads its year field.
        requireView().findViewById<AAChartView>(R.id.aaChartViewLine).setCustomPointPressCallback(object : AAChartView.CustomPointPressCallback {
            override fun onPress(value: String?): String {
                val jsonObject = JSONObject()
                jsonObject.put("year", statisticsData[value])
                Log.e("json", "jsonObject == $jsonObject")
                return jsonObject.toString()
            }
        })
        // The tooltip text is year-month-day followed by the count, and its font size is dip2px(5)
        // converted to a float.
        val customToolTextTooltip = AATooltip()
            .crosshairs(true)
            .useHTML(true)
            .formatter(" function () {\n        var splitPoint = JSON.parse(window.androidObject.customPointPressCaculate(this.x));\n        return ' <center> ' + splitPoint['year'] + '-' + this.x + '</br>'\n        + ' 烟草: ' + this.y + ' 张</br>' + '</center> '\n        }")
            .backgroundColor("#5FBDB0")
            .borderColor("#5FBDB0")
            .style(AAStyle()
                .color("#FFFFFF")
                .fontSize(dip2px(5,mActivity).toFloat())
            )

        // numData and xCategories are filled in the same loop, so index i of each describes the
        // same point. The pairs are sorted by create_time with TimeUtils.compareFormatDate because
        // a HashMap keeps no order.
        val numData: MutableList<Any> = ArrayList()
        val xCategories: MutableList<String> = ArrayList()
        //对数据进行排序
        lineChartData.toList()
            .sortedWith { pre, aft ->
                TimeUtils.compareFormatDate(pre.second[1].toString(), aft.second[1].toString())
            }
            .forEach {
                // Index 0 of each stored array is the count and index 1 is the create_time used
                // for sorting.
                numData.add(it.second[0])
                xCategories.add(it.first)
            }

        // The categories and the single series share one order, so each x label lines up with its
        // value.
        val aaChartModel = AAChartModel()
            .chartType("line")
            .title("")
            .subtitle("")
            .backgroundColor("#FFFFFF")
            .categories(xCategories.toTypedArray())
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(1f)
            .yAxisTitle("")
            .animationType("swingFromTo")
            .markerSymbolStyle("normal")
            .markerRadius(6f)
            .series(
                arrayOf<AASeriesElement>(
                    AASeriesElement()
                        .name("非烟")
                        .color("#5FBDB0")
                        .tooltip(customToolTextTooltip)
                        .data(numData.toTypedArray())))

        val aaOptions = AAOptionsConstructor.configureChartOptions(aaChartModel)
        // The same tooltip is set on the chart options as well as on the series.
        aaOptions.tooltip(customToolTextTooltip)
        aaOptions.legend.enabled = false
        // The load callback is where the loading dialog closes after a non-empty response.
        requireView().findViewById<AAChartView>(R.id.aaChartViewLine).apply {
            setLoadCallback(object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                    this@BrandStatisticsFragment.mLoadDialog.dismiss()
                }

                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel) {

                }
            })
        }.aa_drawChartWithChartOptions(aaOptions)

        // Each rebuilt bean is marked selected when brandFilterList contains it, so earlier
        // choices stay ticked; the match uses ConditionBean's equality.
        brandSortList.clear()
        for(item in statisticsTobacco.brand_list){
            val bean = ConditionBean()
            bean.name = item
            bean.firstLetter = LetterUtils.getFirstLetter(bean.name)
            bean.isSelected = brandFilterList.contains(bean)
            brandSortList.add(bean)
        }

        // The list is filled last, after the line chart and the brand choices.
        initBarChart(statisticsTobacco.bar_chart)
    }

    /**
     * Builds one row per bar item and sums the counts. A null brand falls back to goods_name. The
     * total goes to the adapter, for example counts 30, 50 and 20 give setMax(100). With no items
     * it shows the empty view and clears the list.
     */
    private fun initBarChart(barChartList: List<BarChartItem>) {
        val list = arrayListOf<StatisticsItemBean>()
        if (barChartList.isNotEmpty()) {
            var sum = 0
            for (i in barChartList.indices) {
                val bean = StatisticsItemBean()
                bean.brand =
                    if (barChartList[i].brand == null) barChartList[i].goods_name else barChartList[i].brand!!
                bean.num = barChartList[i].num.toInt()
                bean.percentage = barChartList[i].percentage
                list.add(bean)
                sum += bean.num
            }
            // The adapter receives the sum of all counts, not the largest single count.
            mAdapter.setMax(sum)
        }else{
            mAdapter.setEmptyView(R.layout.view_empty)
            mAdapter.emptyLayout!!.findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.no_statistics_data)
        }
        mAdapter.setList(list)
    }

    /**
     * Replaces managerList only when the response has entries, and marks the entry whose id equals
     * managerFilterUserId as selected. On an empty list it hides the divider and the manager icon,
     * and it does not call onSuccess.
     */
    fun getManagerList(onSuccess: (() -> Unit)? = null){
        GetRequest()
            .setUrl(Api.getMyManagerList)
            .setLoading(mLoadDialog)
            .request(object :JCCallBack<BusinessListBean>(){
                override fun onNext(t: BusinessListBean) {
                    if(t.list.isNotEmpty()){
                        managerList.clear()
                        t.list.forEach {
                            ConditionBean().apply {
                                id = it.id
                                name = it.username
                                firstLetter = LetterUtils.getFirstLetter(name)
                                isSelected = managerFilterUserId == id
                            }.let {
                                managerList.add(it)
                            }

                        }
                        onSuccess?.invoke()
                    }else{
                        requireView().findViewById<View>(R.id.vDivider3).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivManagerFilter).visibility = View.GONE
                    }
                }

                override fun onError(code: String, msg: String) {
                    // On failure only a toast appears; onSuccess is not called, so no popup opens.
                    showToast(mActivity, msg)
                }
            })
    }

    /**
     * Confirm replaces brandFilterList with the checked items and reloads; reset clears it and
     * reloads.
     */
    private fun showBrandFilterPopupWindow(list: ArrayList<ConditionBean>) {
        FilterPopupwindow.Builder(mActivity, requireView().findViewById(R.id.rlBrandStatistics))
            .setTitle_2(getString(R.string.brand_filter))
            .setDataList(list)
            .setActionsCallback_2(object : FilterPopupwindow.ActionsCallback {
                // The checked list is copied element by element, so later changes to checkedList
                // do not reach the filter.
                override fun onConfirm(checkedList: MutableList<ConditionBean>) {
                    brandFilterList.clear()
                    checkedList.forEach {
                        brandFilterList.add(it)
                    }
                    requestStatisticsList()
                }

                override fun onReset() {
                    brandFilterList.clear()
                    requestStatisticsList()
                }

                override fun onCreate() {
                    // Lowers the window alpha to 0.4 while the popup is open; onDismiss sets it
                    // back to 1.0.
                    setWindowDimAmount(0.4f)
                }

                override fun onDismiss() {
                    // The badge shows how many brands are chosen, for example "3" for three
                    // brands, and is hidden when none are chosen.
                    if (brandFilterList.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_filters_num).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_filters_num).text = brandFilterList.size.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_filters_num).visibility = View.GONE
                    }
                    setWindowDimAmount(1.0f)
                }
            })
            .setSelectMode_2(2)
            .create()

    }
    fun showBusinessFilterPopupWindow(list: ArrayList<ConditionBean>) {
        FilterPopupwindow.Builder(mActivity, requireView().findViewById(R.id.rlBrandStatistics))
            .setTitle_2(getString(R.string.client_manager_filter))
            .setDataList(list)
            .setActionsCallback_2(object : FilterPopupwindow.ActionsCallback {
                override fun onConfirm(checkedList: MutableList<ConditionBean>) {
                    // Only the first checked entry is used; an empty confirmation clears the
                    // filter with -1.
                    managerFilterUserId = if(checkedList.isEmpty()) -1 else checkedList[0].id
                    requestStatisticsList()

                }

                override fun onReset() {
                    managerFilterUserId = -1
                    requestStatisticsList()
                }

                override fun onCreate() {
                    setWindowDimAmount(0.4f)
                }

                override fun onDismiss() {
                    setWindowDimAmount(1.0f)
                }
            })
            .setSelectMode_2(1)
            .create()
    }
    /**
     * Changes the alpha of the activity window, so the whole screen becomes translucent; 1.0 makes
     * it opaque again.
     */
    fun setWindowDimAmount(dimAmount: Float){
        val lp: WindowManager.LayoutParams = mActivity.window.attributes
        lp.alpha = dimAmount
        mActivity.window.attributes = lp
    }
    /**
     * Submit copies the picker's selection into districtFilterList, updates the label, closes the
     * picker and reloads. Cancel only closes the picker and leaves the filter unchanged.
     */
    fun initDistrictSelectView(){
        districtSelectView = DistrictPickerBuilder(mActivity)
            .setLayoutRes(R.layout.pickview_staistics_district_filter, object : CustomListener {
                override fun customLayout(v: View) {
                    val tvSubmit: TextView = v.findViewById(R.id.tv_submit)
                    tvSubmit.setOnClickListener {
                        districtFilterList.clear()
                        districtFilterList.addAll(districtSelectView.getSelectedList())
                        if(districtFilterList.size > 0){
                            // With two districts chosen the label is area_number formatted with 2;
                            // with none it falls back to the plain area label.
                            requireView().findViewById<TextView>(R.id.tvStatisticsAreaFilter).text = getString(R.string.area_number,districtFilterList.size)
                        }else{
                            requireView().findViewById<TextView>(R.id.tvStatisticsAreaFilter).text = getString(R.string.area)
                        }
                        districtSelectView.dismiss()
                        requestStatisticsList()

                    }
                    val tvCancel: TextView =  v.findViewById(R.id.tvCancel)
                    tvCancel.setOnClickListener { districtSelectView.dismiss() }
                }
            })
            .isDialog(false).setDecorView(requireView().findViewById(R.id.rlBrandStatistics)).build().isStaistics_2()
            .isNeedShowDistrictPickNumber(false)
    }
    private fun getDistrictsAndShow() {
        // Only the first entry of the login district list is used; without one nothing opens.
        val cityId = AppUtils.getLoginData().district.firstOrNull()?.city_id ?: return
        // The city name labels the whole-city entry added to the list below.
        val cityName = AppUtils.getDistrictCityName()
        GetRequest().setUrl(Api.getDistrict)
            .addParameter("action", "area")
            .addParameter("id", cityId.toString())
            .setLoading(mLoadDialog)
            .request(object : JCListCallBack<DistrictBean>() {
                override fun onNext(districtList: List<DistrictBean>) {
                    // The picker opens before its list is replaced with the fresh data.
                    districtSelectView.show()
                    val districtBeanList = districtList.toMutableList()
                    // The city itself goes first, with the city's id, so the whole city can be
                    // chosen like a district.
                    districtBeanList.add(0, DistrictBean().apply {
                        id = cityId
                        name = cityName.toString()
                    })
                    // Restores the checks from the current filter, using DistrictBean's equality.
                    districtBeanList.forEach { it.isChecked = districtFilterList.contains(it) }
                    val filteredList = districtBeanList.filter { it.isChecked }
                    // The id-less "全部" entry is added on top and starts checked only when every
                    // other entry is checked. Because the city entry is always present, an empty
                    // filter leaves it unchecked.
                    if (filteredList.size == districtBeanList.size) {
                        districtBeanList.add(0, DistrictBean().apply {
                            name = "全部"
                            isChecked = true
                        })
                    } else {
                        districtBeanList.add(0, DistrictBean().apply {
                            name = "全部"
                        })
                    }
                    districtSelectView.updateDistrictList(districtBeanList)
                }

                override fun onError(code: String, msg: String) {
                    // On failure a toast appears and the picker, already shown only on success,
                    // does not open.
                    showToast(mActivity,msg)
                }
            })
    }
}
