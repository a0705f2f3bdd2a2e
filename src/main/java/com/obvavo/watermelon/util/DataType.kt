package com.obvavo.watermelon.util

/**
 * Date patterns for getDate/translateData; type is the SimpleDateFormat pattern.
 */
enum class DataType(val type: String) {
    YEAR("yyyy"),
    YEAR_MONTH("yyyy-MM"),
    DATE("yyyy-MM-dd"),
    TIME("HH:mm:ss"),
    DATE_TIME("yyyy-MM-dd HH:mm:ss")
}
