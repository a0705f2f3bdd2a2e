/*
 * Same shape and check as UserSettings, so open needs the exact string "1".
 */
package com.android.jcycgj.bean.auth

/**
 * 临时改价权限
 */
class TemporaryChangePriceAuth {
    var id: Int = -1
    var user_id: Int = -1
    var code: String = ""
    var value: String = "-1"

    // value=1打开,value=-1关闭(默认-1)
    fun isOpen(): Boolean {
        return value == "1"
    }
}
