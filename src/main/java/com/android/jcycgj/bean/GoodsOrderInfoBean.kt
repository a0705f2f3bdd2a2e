/*
 * Holds one goods order entry, with a default quantity of 10 that stays unconfirmed until
 * isConfirm is set.
 */
package com.android.jcycgj.bean

data class GoodsOrderInfoBean(
    var id: Int = 0,
    var name: String = "",
    var num: Int = 10,
    var isConfirm: Boolean = false
)
