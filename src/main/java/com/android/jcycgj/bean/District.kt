/*
 * Id and name of a district; @Parcelize generates its parcel code.
 */
package com.android.jcycgj.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class District(
        var id: Int = 0,
        var name: String = ""
) : Parcelable
