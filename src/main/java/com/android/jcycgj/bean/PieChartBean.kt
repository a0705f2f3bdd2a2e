package com.android.jcycgj.bean

/**
 * Print counts of the overview pie: all labels, tobacco labels and non-tobacco labels.
 */
class PieChartBean {
    var total_num: Int = 0
    var goods_total_num: Int = 0
    var non_goods_total_num: Int = 0

    fun isEmpty(): Boolean = total_num == 0
}
