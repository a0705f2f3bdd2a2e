/*
 * District row that parcels its eight constructor values plus paths_name. createFromParcel reads
 * them back in exactly the order writeToParcel writes them.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One district row of app/v1/district/getList (province/city/area/street level).
 */
data class DistrictBean(
        var id: Int = 0,
        var name: String = "",
        var action: String? = null,
        var short_name: String? = null,
        var pid: Int = 0,
        var code: String? = null,
        var level: Int = 0,
        var isChecked: Boolean = false
) : Parcelable {
    //完整路径名，如 "省-市-区"
    var paths_name: String = ""

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format, so any change must be mirrored in createFromParcel. The
     * Boolean travels as an Int: 1 for true, 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(action)
        parcel.writeString(short_name)
        parcel.writeInt(pid)
        parcel.writeString(code)
        parcel.writeInt(level)
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeString(paths_name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DistrictBean> = object : Parcelable.Creator<DistrictBean> {
            override fun createFromParcel(parcel: Parcel): DistrictBean {
                // A null name comes back as the empty string, and the nullable strings stay null.
                // paths_name is not a constructor property, so it is read after construction and
                // is left out of the generated equals, hashCode and copy.
                return DistrictBean(parcel.readInt(), parcel.readString() ?: "", parcel.readString(), parcel.readString(),
                        parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt() != 0).apply {
                    paths_name = parcel.readString() ?: ""
                }
            }

            override fun newArray(size: Int): Array<DistrictBean?> = arrayOfNulls(size)
        }
    }
}
