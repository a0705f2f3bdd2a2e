/*
 * Holds per-category statistics rows in a mutable list, empty by default.
 */
package com.android.jcycgj.bean

class StatisticsTobaccoCategory {
    var list: ArrayList<StatisticsItemBean> = ArrayList()
}
