/*
 * Holds one store record as a Parcelable data class whose empty and zero defaults let it be
 * created without arguments, and builds a slash-separated location label from its location
 * entries.
 */
package com.android.jcycgj.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from the constructor properties, so the
 * District and Address elements must also be parcelable.
 */
@Parcelize
data class BusinessDetail(
    var receiver: String = "",
    var bank: String = "",
    var create_id: Int = 0,
    var create_time: Int = 0,
    var delivery_mode: Int = 0,
    var delivery_time: Int = 0,
    var district: List<District> = emptyList(),
    var door_photo: String = "",
    var id: Int = 0,
    var is_chain: Int = 0,
    var is_delete: Int = 0,
    var license_key: String = "",
    var manager_id: Int = 0,
    var manager_name: String = "",
    var market_type: Int = 0,
    var order_frequency: Int = 0,
    var ordering_mode: Int = 0,
    var phone: String = "",
    var realname: String = "",
    var username: String = "",
    var receiver_phone: String = "",
    var retail_formats: Int = 0,
    var showcase_photo: String = "",
    var store_address: String = "",
    var store_latitude: String = "",
    var store_longitude: String = "",
    var store_name: String = "",
    var trade_area_type: Int = 0,
    var update_id: Int = 0,
    var update_time: Int = 0,
    var user_id: Int = 0,
    var location: List<Address> = emptyList()
) : Parcelable {

    // Joins the names of the location levels (province/city/area/street) with "/"
    val locationName: String get() {
        var locationName=""
        // Every entry is checked against all four ids, so an entry with several nonzero ids adds
        // its name several times; an empty list yields "".
        location.forEach{
            if (it.province_id!=0){
                locationName+=it.name
            }
            // Entries (province_id=1, name A) then (city_id=2, name B) give "A/B"; a list that
            // starts with a city entry gives a leading slash.
            if(it.city_id!=0){
                locationName+="/"
                locationName+=it.name
            }
            if (it.area_id!=0){
                locationName+="/"
                locationName+=it.name
            }
            if (it.street_id!=0){
                locationName+="/"
                locationName+=it.name
            }
        }
        return locationName
    }
}
