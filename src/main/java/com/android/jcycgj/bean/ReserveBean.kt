/*
 * Parcelable data class wrapping a single int id; the generated equality, hashCode and copy cover
 * only that id.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

data class ReserveBean(var id: Int = -1) : Parcelable {
    /**
     * Reads the one int that writeToParcel writes; -1 is only the default for direct construction.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReserveBean> {
        override fun createFromParcel(parcel: Parcel): ReserveBean {
            return ReserveBean(parcel)
        }

        override fun newArray(size: Int): Array<ReserveBean?> {
            return arrayOfNulls(size)
        }
    }
}
