/*
 * Carries one merchant store record, filled by fastjson (the license_key JSON key lands in
 * lisence) or rebuilt from a Parcel, and adds display helpers on top of its raw string fields.
 * Distance text, coordinates and the deepest non-zero district id are derived on demand rather
 * than stored. Parcel support depends on writeToParcel and Creator.createFromParcel handling the
 * same fields in the same order, which is also the constructor's parameter order, so adding or
 * moving a field means changing all three together.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.math.BigDecimal
import java.math.RoundingMode

class MerchantInfo(
        var id: String = "",
        var user_id: String = "",
        @field:JSONField(name = "license_key")
        var lisence: String = "",
        var distance :String = "",
        var distanceFloat: Float = 0.0f,
        var isChecked: Boolean = false,
        var district_name: String = "",
        var districtId: String = "",
        var username: String = "",
        var password: String = "",
        var manager_name: String = "",
        var manager_id: String = "",
        var store_name: String = "",
        var store_latitude: String = "",
        var store_longitude: String = "",
        var store_address: String = "",
        var store_detail_address: String = "",
        var receiver: String = "",
        var receiver_phone: String = "",
        var door_photo: String = "",
        var showcase_photo: String = "",
        var province_id: String = "",
        var city_id: String = "",
        var area_id: String = "",
        var is_in_visit_task_wait_business: Int = 0) : Parcelable {

    //是否为巡店商户
    fun isInVisitMissionOrder(): Boolean {
        return is_in_visit_task_wait_business == 1
    }

    /**
     * Switches units only above 1000: distanceFloat 1500 becomes 1.50, then toFloat drops the
     * trailing zero, giving "1.5km"; exactly 1000 stays in metres as "1000.0m".
     */
    fun getDistanceFormatString(): String {
        if (distanceFloat > 1000) {
            // Dividing by 1000 always ends in a finite decimal, so divide without a scale cannot
            // throw here.
            return BigDecimal(distanceFloat.toDouble()).divide(BigDecimal(1000)).setScale(2, RoundingMode.HALF_UP).toFloat().toString() + "km"
        }
        return BigDecimal(distanceFloat.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat().toString() + "m"
    }

    fun getLatitude(): Double {
        if (store_latitude.length == 0) {
            return 0.0;
        }
        return store_latitude.toDouble();
    }

    fun getLongitude(): Double {
        if (store_longitude.length == 0) {
            return 0.0;
        }
        return store_longitude.toDouble();
    }

    /**
     * Picks the most specific district: with area_id "0" and city_id "12" it returns "12"; an
     * empty id is not "0", so it would be returned as is.
     */
    val lastLevelDistrictId: String
        get() = if (area_id != "0") area_id else if (city_id != "0") city_id else province_id

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(lisence)
        parcel.writeString(distance)
        parcel.writeFloat(distanceFloat)
        // The boolean goes out as 1 or 0 and is read back with != 0.
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeString(district_name)
        parcel.writeString(districtId)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(manager_name)
        parcel.writeString(manager_id)
        parcel.writeString(store_name)
        parcel.writeString(store_latitude)
        parcel.writeString(store_longitude)
        parcel.writeString(store_address)
        parcel.writeString(store_detail_address)
        parcel.writeString(receiver)
        parcel.writeString(receiver_phone)
        parcel.writeString(door_photo)
        parcel.writeString(showcase_photo)
        parcel.writeString(province_id)
        parcel.writeString(city_id)
        parcel.writeString(area_id)
        parcel.writeInt(is_in_visit_task_wait_business)
    }

    class Creator : Parcelable.Creator<MerchantInfo> {
        @Override
        override fun createFromParcel(`in`: Parcel): MerchantInfo {
            // Reads positionally into the constructor, so each read must match the write order
            // above; a null string from the parcel fails the !! check.
            return MerchantInfo(`in`.readString()!!, `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!, `in`.readFloat(), `in`.readInt() != 0, `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!, `in`.readInt())
        }

        @Override
        override fun newArray(size: Int): Array<MerchantInfo?>? {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantInfo> = Creator()
    }
}
