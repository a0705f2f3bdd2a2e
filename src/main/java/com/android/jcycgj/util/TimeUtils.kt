/*
 * Converts between epoch-millisecond timestamps, date strings and Calendar objects using three
 * fixed patterns. Each call builds a new SimpleDateFormat, which formats and parses in the
 * device's default time zone, and the string-parsing entry points go through parseFormatDate.
 */
package com.android.jcycgj.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    private const val PATTERN_DATE_TIME_WITHOUT_SECONDS = "yyyy-MM-dd HH:mm"
    private const val PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val PATTERN_DATE = "yyyy-MM-dd"

    // 将时间戳转换为日期字符串
    fun getFormatDateTime(timestamp: Long): String {
        val date = Date(timestamp)
        return SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).format(date)
    }

    fun getFormatDate(timestamp: Long): String {
        val date = Date(timestamp)
        return SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(date)
    }

    // 将时间戳转换为日期字符串
    fun getFormatTimeWithoutSeconds(timestamp: Long): String {
        val date = Date(timestamp)
        return SimpleDateFormat(PATTERN_DATE_TIME_WITHOUT_SECONDS, Locale.CHINA).format(date)
    }

    // 将日期字符串转换为 Calendar 对象
    fun getCalendarFromFormatTimeString(formatTime: String): Calendar {
        val calendar = Calendar.getInstance()
        // The input must begin with yyyy-MM-dd HH:mm or parsing throws ParseException, and seconds
        // and milliseconds come out as zero.
        calendar.time = Date(parseFormatDate(formatTime, PATTERN_DATE_TIME_WITHOUT_SECONDS))
        return calendar
    }

    fun getCalendarFromTimestamp(timestamp: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp)
        return calendar
    }

    // 将日期字符串转换为时间戳
    private fun parseFormatDate(formatDate: String, pattern: String): Long {
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        // DateFormat.parse reads from the start of the text and ignores any trailing characters;
        // it throws ParseException only when that start does not match the pattern.
        return format.parse(formatDate).time
    }

    fun compareFormatDate(formatDate1: String, formatDate2: String): Int {
        // Parsing with the date-only pattern drops any time part, so two strings on the same day
        // compare as 0 even if their times differ.
        val time1 = parseFormatDate(formatDate1, PATTERN_DATE)
        val time2 = parseFormatDate(formatDate2, PATTERN_DATE)
        return when {
            time1 > time2 -> 1
            time1 < time2 -> -1
            else -> 0
        }
    }
}
