/*
 * Formats the current time, or reformats a date string from one DataType pattern to another. Both
 * use SimpleDateFormat with Locale.CHINA.
 */
package com.obvavo.watermelon.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 根据 DataType 获取时间
 */
fun getDate(dataType: DataType): String = SimpleDateFormat(dataType.type, Locale.CHINA).format(System.currentTimeMillis())

@Throws(ParseException::class)
fun translateData(data: String, oldType: DataType, newDataType: DataType): String {
    // Throws ParseException when data does not match oldType's pattern.
    val date = SimpleDateFormat(oldType.type, Locale.CHINA).parse(data)
    val format = SimpleDateFormat(newDataType.type, Locale.CHINA)
    Date().time
    return format.format(date!!)
}
