/*
 * Wraps an optional list of strings and moves it through a Parcel as a single string list.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

class SearchHistoryBean(var data: List<String>? = null) : Parcelable {
    /**
     * createStringArrayList returns null when a null list was written, so a null data survives the
     * round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchHistoryBean> {
        override fun createFromParcel(parcel: Parcel): SearchHistoryBean {
            return SearchHistoryBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchHistoryBean?> {
            return arrayOfNulls(size)
        }
    }
}
