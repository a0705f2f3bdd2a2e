/*
 * Holds one chart point's year, month and day, with goods, non-goods and total counts, all
 * defaulting to zero.
 */
package com.android.jcycgj.bean

class LineChartItem {
    var day: Int = 0
    var goods_num: Int = 0
    var non_goods_num :Int=0
    var month = 0
    var create_time: String = ""
    var year: Int = 0
    var num: Int = 0
    var total_num: Int = 0
}
