/*
 * Holds one menu entry that can be passed between Android components as a Parcelable and shown in
 * a multi-type list adapter, where item_type chooses the row kind. Its write and read methods must
 * handle the same fields in the same order.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class MenuBean(var id: Int = -1, var pid: Int = -1, var menu_name: String = "", var description: String = "",
                    var code: String = "", var menu_icon: Int = -1, var level: Int = -1, var item_type: Int = 1) : Parcelable,
        MultiItemEntity {
    /** The page a menu of the web kind opens (read by the home menu grid); not parcelled. */
    var menu_url: String = ""

    /**
     * Reports item_type to the adapter as the view type, which is 1 unless set.
     */
    override val itemType: Int get() {
        return item_type
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must exactly match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(pid)
        parcel.writeString(menu_name)
        parcel.writeString(description)
        parcel.writeString(code)
        parcel.writeInt(menu_icon)
        parcel.writeInt(level)
        parcel.writeInt(item_type)
    }

    companion object CREATOR : Parcelable.Creator<MenuBean> {
        override fun createFromParcel(parcel: Parcel): MenuBean {
            // The !! assertions hold because writeToParcel only ever writes non-null strings.
            return MenuBean(
                    parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MenuBean?> {
            return arrayOfNulls(size)
        }
    }
}
