/*
 * Holds line and bar chart item lists; isEmpty is true only when both are empty.
 */
package com.android.jcycgj.bean

/**
 * 统计-销售商品
 */
class StatisticsGoods {
    var line_chart: List<LineChartItem> = ArrayList()//折线图
    var bar_chart: List<BarChartItem> = ArrayList()//柱状图
    fun isEmpty(): Boolean{
        return line_chart.isEmpty()&&bar_chart.isEmpty()
    }

}
