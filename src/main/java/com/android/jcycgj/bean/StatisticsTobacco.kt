/*
 * Bar and line chart data plus brand names; isEmpty checks only the two chart lists, not
 * brand_list.
 */
package com.android.jcycgj.bean

class StatisticsTobacco {
    var bar_chart: List<BarChartItem> = ArrayList()
    var line_chart: List<LineChartItem> = ArrayList()
    var brand_list: Array<String> = arrayOf()

    fun isEmpty(): Boolean {
        return (bar_chart.isEmpty() && line_chart.isEmpty())
    }
}
