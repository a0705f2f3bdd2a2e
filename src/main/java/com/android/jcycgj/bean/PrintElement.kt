/*
 * Carries five strings, a width, a height and an optional list of Model entries through an Android
 * Parcel. writeToParcel and the Parcel constructor must agree on order: five strings, two floats,
 * a presence flag, then, when the flag is 1, a count and each Model in its own parcel form.
 * CREATOR is what the platform calls to rebuild instances.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

class PrintElement(
        var name: String = "",
        var thumbnail: String = "",
        var previewImage: String = "",
        var contentThumbnail: String = "",
        var background: String = "",
        var width: Float = 0f,
        var height: Float = 0f,
        var elements: ArrayList<Model>? = null
) : Parcelable {

    /**
     * readString()!! throws if a null string is read at any of the five string slots.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readFloat(),
            if (parcel.readInt() == 0) {
                null
            } else {
                val list = ArrayList<Model>()
                list.apply {
                    repeat(parcel.readInt()) { add(Model.CREATOR.createFromParcel(parcel)) }
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(thumbnail)
            writeString(previewImage)
            writeString(contentThumbnail)
            writeString(background)
            writeFloat(width)
            writeFloat(height)
            // A null list writes only 0, while an empty list writes 1 then 0, so the reader
            // rebuilds an empty list rather than null.
            if (elements == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(elements?.size ?: 0)
                repeat(elements?.size ?: 0) {
                    elements?.get(it)?.writeToParcel(parcel, 0)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintElement> {
        override fun createFromParcel(parcel: Parcel): PrintElement {
            return PrintElement(parcel)
        }

        override fun newArray(size: Int): Array<PrintElement?> {
            return arrayOfNulls(size)
        }
    }

}
