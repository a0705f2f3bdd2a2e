package com.android.jcycgj.util.print

import com.android.jcycgj.util.TimeUtils

/** 时间戳转 yyyy-MM-dd HH:mm:ss */
fun Long.transYearMonthDayHourMinuteSecond(): String = TimeUtils.getFormatDateTime(this)
