/*
 * Announcement parcelled as its six constructor values in declaration order; null strings read
 * back as empty strings.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * An announcement: type 1 carries HTML in source, any other type points to url.
 */
data class NoticeBean(
    var id: Int = 0,
    var title: String = "",
    var type: Int = 1,
    var source: String = "",
    var url: String = "",
    var update_time: String = ""
) : Parcelable {
    /**
     * Reads values in the same order writeToParcel writes them; a mismatch would shift every later
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(source)
        parcel.writeString(url)
        parcel.writeString(update_time)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<NoticeBean> {
        override fun createFromParcel(parcel: Parcel): NoticeBean = NoticeBean(parcel)

        override fun newArray(size: Int): Array<NoticeBean?> = arrayOfNulls(size)
    }
}
