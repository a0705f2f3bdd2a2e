/*
 * Data holder for a function entry: name, image URL, type and source.
 */
package com.android.jcycgj.bean

data class FunBean(
    var name: String = "烟草需求",
    var imgUrl: String = "",
    var type: Int = 1,
    var source: String = ""
)
