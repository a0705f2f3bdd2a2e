/*
 * Groups child menu entries under one parent menu and makes the whole group Parcelable. Each child
 * is written into the same parcel after a count, using MenuBean's own write and read methods.
 * Because of this, the group's field order and MenuBean's field order must both stay in step.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

data class MenuGroupBean(var id: Int = -1, var pid: Int = -1, var menu_name: String = "", var level: Int = -1,
                         var _child: ArrayList<MenuBean> = arrayListOf()) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(pid)
        parcel.writeString(menu_name)
        parcel.writeInt(level)
        // The count goes first so the reader knows how many child records follow; for example, two
        // children write 2 and then two MenuBean field runs.
        parcel.writeInt(_child.size)
        _child.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MenuGroupBean>{
        override fun createFromParcel(parcel: Parcel): MenuGroupBean {
            val id = parcel.readInt()
            val pid = parcel.readInt()
            val menuName = parcel.readString()!!
            val level = parcel.readInt()
            val childCount = parcel.readInt()
            // Sized to childCount up front; a count of 0 gives an empty list and skips the loop.
            val list = ArrayList<MenuBean>(childCount)
            for(i in 0 until childCount) {
                list.add(MenuBean.createFromParcel(parcel))
            }
            return MenuGroupBean(
                    id, pid, menuName, level, list
            )
        }

        override fun newArray(size: Int): Array<MenuGroupBean?> {
            return arrayOfNulls(size)
        }
    }

}
