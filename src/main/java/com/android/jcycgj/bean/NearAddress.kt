/*
 * Holds one place's title, address, coordinates, distance text and selected flag.
 */
package com.android.jcycgj.bean

data class NearAddress(
    var title: String  = "",
    var address: String = "",
    var latitude: Double =  0.0,
    var longitude: Double = 0.0,
    var distance : String ="",
    var isSelected : Boolean = false
)
