/*
 * Holds pie and line chart data; isEmpty is true only when the line list and any present pie chart
 * are both empty.
 */
package com.android.jcycgj.bean

class StatisticsSummary {
    var pie_chart: PieChartBean? = null
    var line_chart: List<LineChartItem> = ArrayList()

    fun isEmpty(): Boolean {
        return if (pie_chart != null) {
            pie_chart!!.isEmpty() && line_chart.isEmpty()
        } else {
            line_chart.isEmpty()
        }
    }
}
