package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A demand entry of the home page; the parcel carries only id.
 */
data class DemandBean(var id: Int = -1) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DemandBean> {
        override fun createFromParcel(parcel: Parcel): DemandBean = DemandBean(parcel)

        override fun newArray(size: Int): Array<DemandBean?> = arrayOfNulls(size)
    }
}
