/*
 * Holds one cart goods record whose fields default to zero, empty or false, with its detail
 * entries kept as CartSearchBean items in detail_list.
 */
package com.android.jcycgj.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * As a data class, equals and hashCode use all twenty constructor fields, and copy shares the same
 * detail_list instance.
 */
data class CartGoodsBean(
    var id: Long = 0,
    var demand_book_record_id: Long = 0,
    var goods_district_id: Long = 0,
    var create_id: Long = 0,
    var bar_code: String = "",
    var book_unit: Int = 0,
    var book_max: Int = 0,
    var is_book: Int = 0,
    var book_unit_name: String = "",
    var add_time: String = "",
    var brand: String = "",
    var name: String = "",
    var goods_name: String = "",
    var num: Int = 0,
    var status: Int = 0,
    var status_name: String = "",
    var update_time: String = "",
    var amount: Int = 0,
    var isScan: Boolean = false,
    var detail_list: ArrayList<CartSearchBean> = arrayListOf()
) : Serializable {

}
