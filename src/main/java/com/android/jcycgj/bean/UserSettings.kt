/*
 * Carries one per-user setting record.
 */
package com.android.jcycgj.bean

class UserSettings {
    var id: Int = -1
    var user_id: Int = -1
    var code: String = ""
    var value: String = "-1"

    // value=1打开,value=-1关闭(默认-1)
    fun isTemporaryPriceChangeSwithOpened(): Boolean {
        // Exact string compare, so "01" or " 1" reads as off.
        return value == "1"
    }
}
