/*
 * Generic response wrapper whose isSuccess holds only for code "100000", so a new instance starts
 * out failed.
 */
package com.android.jcycgj.net

class BaseModule <T>{


    var data: T? = null
    var code = "-1"
    var message = ""

    val error: String
        get() = if (message.isEmpty()) "服务器无数据返回" else message

    val isSuccess: Boolean
        get() = code == "100000"
}
