package com.android.jcycgj.bean

/**
 * 卷烟统计的bean
 */
data class StatisticsListBean(
        var brandStatisticsList: ArrayList<StatisticsItemBean>? = null,
        var catStatisticsList: ArrayList<StatisticsItemBean>? = null,
        var brandList: Array<String>? = null,
        var totalNum: Int = 0
)
