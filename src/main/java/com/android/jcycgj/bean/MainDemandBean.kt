/*
 * Holds one demand row; its defaults include a masked name and phone and fixed counts.
 */
package com.android.jcycgj.bean

data class MainDemandBean(
    var id: Int = 0,
    var name: String = "李**",
    var kind: Int = 10,
    var num: Int = 20,
    var time: String = "2019-05-12",
    var phone: String = "100****0000"
)
