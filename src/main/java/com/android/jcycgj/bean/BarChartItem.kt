/*
 * Mutable bar row: goods name, nullable brand, count and percentage as strings.
 */
package com.android.jcycgj.bean

class BarChartItem {
    var goods_name=""
    var brand:String?=null
    var num=""
    var percentage=""
}
