/*
 * Statistics period as a type string and count; defaults to one month.
 */
package com.android.jcycgj.bean

class StatisticsTime(
        var periodType: String = MONTH,
        var periodNum: Int = 1
) {
    companion object {
        val WEEK: String = "week"
        val MONTH: String = "month"
    }
}
