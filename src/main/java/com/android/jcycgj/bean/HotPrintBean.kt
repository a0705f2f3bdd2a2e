/*
 * Tags a parcelable tobacco entry as a title row or an item row for a multi-item list adapter.
 */
package com.android.jcycgj.bean

import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
class HotPrintBean : TobaccoBean(), MultiItemEntity, Parcelable {
    @IgnoredOnParcel
    var type: Int = TITLE

    // Item type reported to the multi-item adapter
    @IgnoredOnParcel
    var t: Int = TITLE

    companion object {
        const val TITLE = 1
        const val ITEM = 2
    }

    /**
     * Reads t, not type; both skip the parcel, so unparcelled copies report TITLE.
     */
    override val itemType: Int get() {
        return t
    }
}
