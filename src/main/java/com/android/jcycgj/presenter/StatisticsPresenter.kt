/*
 * Turns a chosen period index (0 to 3) into a date range, a period descriptor and a chart ceiling.
 * The helpers are stateless companion functions. getNearBetweenTime and getStatisticsTime read the
 * same index, and both fall back to the 30-day or one-month case for any other value.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.bean.StatisticsTime
import com.android.jcycgj.util.TimeUtils

/**
 *@Description:数据统计模块
 *
 **/
class StatisticsPresenter {

    companion object {

        /**
         * Returns [start, end], where end is today. Each offset is the span minus one day so that
         * today is counted: type 0 goes back 6 days, which covers 7 days. The day length,
         * 86,400,000 ms, fits in an Int, and the Long factor makes the product Long, so 89 days
         * (7,689,600,000 ms) does not overflow.
         */
        fun getNearBetweenTime(type: Int) : List<String>{
            val currentTime: Long = System.currentTimeMillis()
            val largerTime = TimeUtils.getFormatDate(currentTime)
            val smallTime = when(type){
                0 -> {
                    TimeUtils.getFormatDate(currentTime - (1000 * 60 * 60 * 24) * 6L)
                }
                1 -> {
                    TimeUtils.getFormatDate(currentTime - (1000 * 60 * 60 * 24) * 13L)
                }
                2 -> {
                    TimeUtils.getFormatDate(currentTime - (1000 * 60 * 60 * 24) * 29L)
                }
                3 -> {
                    TimeUtils.getFormatDate(currentTime - (1000 * 60 * 60 * 24) * 89L)
                }
                else -> TimeUtils.getFormatDate(currentTime - (1000 * 60 * 60 * 24) * 29L)
            }
            return listOf(smallTime, largerTime)
        }


        /**
         * Index 0 gives one week, 1 gives two weeks, 2 gives one month and 3 gives three months,
         * matching the spans in getNearBetweenTime.
         */
        fun getStatisticsTime(chooseType: Int): StatisticsTime {
            return when (chooseType) {
                0 -> StatisticsTime(StatisticsTime.WEEK, 1)
                1 -> StatisticsTime(StatisticsTime.WEEK, 2)
                2 -> StatisticsTime(StatisticsTime.MONTH, 1)
                3 -> StatisticsTime(StatisticsTime.MONTH, 3)
                else -> StatisticsTime(StatisticsTime.MONTH, 1)
            }
        }

        /**
         * Rounds up to the next tier using strict comparisons: 250 gives 300, 100 gives 300, any
         * negative value gives 100, and 3000 or more gives Int.MAX_VALUE.
         */
        fun getMaxLevel(value: Int): Int {
            return if (value < 100) {
                100
            } else if (value < 300) {
                300
            } else if (value < 500) {
                500
            } else if (value < 1000) {
                1000
            } else if (value < 3000) {
                3000
            } else {
                Int.MAX_VALUE
            }
        }

    }
}
