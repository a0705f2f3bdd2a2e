/*
 * Holds business-detail option tables, each mapping an integer code to a string, all defaulting to
 * empty maps.
 */
package com.android.jcycgj.bean

data class BusinessDetailFieldBean(
    var delivery_mode: Map<Int, String> = hashMapOf(),
    var delivery_time: Map<Int, String> = hashMapOf(),
    var is_chain: Map<Int, String> = hashMapOf(),
    var market_type: Map<Int, String> = hashMapOf(),
    var order_frequency: Map<Int, String> = hashMapOf(),
    var ordering_mode: Map<Int, String> = hashMapOf(),
    var retail_formats: Map<Int, String> = hashMapOf(),
    var trade_area_type: Map<Int, String> = hashMapOf()
)
