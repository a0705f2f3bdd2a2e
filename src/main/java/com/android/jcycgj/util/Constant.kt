/*
 * Shared constants: the Authorization header name, a mutable RFID flag, print font and
 * decimal-place labels, and a regex for runs of digits.
 */
package com.android.jcycgj.util

import java.util.regex.Pattern

object Constant {
    const val authorization:String = "Authorization"
    /**
     * Unlike the others this is a var, so it is global state that any caller can change.
     */
    var RFIDSTATUS: Int = 1//判断 RFID开启关闭

    /**
     * 打印字体
     *
     */
    const val FONT_SOURCE_SOFT = "思源柔黑"
    const val FONT_SOURCE_HANS = "思源宋体"
    const val FONT_HT_NORMAL = "黑体常规"
    const val FONT_SOURCE_BOLD = "思源粗体"
    const val BOLD = "1"

    /**
     * 打印位数
     */
    const val FLOAT_ONE = "一位小数"
    const val FLOAT_TWO = "两位小数"
    const val FLOAT_NONE_END_ZERO = "不显示小数点后结尾0"
    const val GEORGIA = "Georgia"

    val NUMBER_PATTERN = Pattern.compile("[0-9]+")//数字匹配正则表达式模板
}
