/*
 * Holds string result codes, each paired with a user-facing message, for no data, empty data,
 * unknown exceptions, network failure and bad data, plus one success code.
 */
package com.android.jcycgj.util

object ErrorCode {
    const val defaultCode = "-1"
    const val defaultError = "服务器无数据返回"

    const val emptyCode = "-2"
    const val emptyError = "业务数据为空"

    const val exceptionCode = "-3"
    const val exceptionError = "未知异常"

    const val netCode = "-4"
    const val netError = "网络不太给力，请查看网络连接后点击重试"

    const val dataErrorCode = "-5"
    const val dataError = "服务器返回数据不正确"


    const val baseSuccess = "100000"
}
