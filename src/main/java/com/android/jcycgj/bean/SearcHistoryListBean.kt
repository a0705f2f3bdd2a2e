/*
 * Defines a list type whose elements are keyword entries, each an id and optional keywords.
 * @SerializedName fixes the Gson JSON keys; the entries are Parcelable, while the outer list class
 * is not.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SearcHistoryListBean : ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>() {

    data class SearcHistoryListBeanItem(
        @SerializedName("id")
        var id: Long = 1,
        @SerializedName("keywords")
        var keywords: String? = null
    ):Parcelable{
        /**
         * Reads in write order, a long then a string; readString may yield null, which keywords
         * accepts.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(keywords)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SearcHistoryListBeanItem> {
            override fun createFromParcel(parcel: Parcel): SearcHistoryListBeanItem {
                return SearcHistoryListBeanItem(parcel)
            }

            override fun newArray(size: Int): Array<SearcHistoryListBeanItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
