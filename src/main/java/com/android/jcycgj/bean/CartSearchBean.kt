/*
 * Plain record of one cart detail entry, every field defaulted.
 */
package com.android.jcycgj.bean

data class CartSearchBean (
    var book_max: Int = 0,
    var create_time: String = "",
    var id: Long = 0,
    var is_edit: Int = 0,
    var num: Int = 0,
    var is_delete: Int = 0
)
