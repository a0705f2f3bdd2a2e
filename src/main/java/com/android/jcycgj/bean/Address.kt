/*
 * Parcelable address holding a name and five region ids; @Parcelize generates its Parcel read and
 * write code.
 */
package com.android.jcycgj.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(
        var name:String = "",
        var province_id:Int = 0,
        var city_id:Int = 0,
        var area_id:Int = 0,
        var street_id:Int = 0,
        var district_id:Int = 0
) : Parcelable
