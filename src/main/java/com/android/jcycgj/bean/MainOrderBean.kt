/*
 * Holds an order's ID, name, status and count, each with a filled-in default.
 */
package com.android.jcycgj.bean

data class MainOrderBean(
    var id: Int = 0,                            //    订单ID
    var name: String = "黄鹤楼（软装）",         //    名称
    var status: Int = 1,                        //    订单状态
    var num: Int = 10
)
