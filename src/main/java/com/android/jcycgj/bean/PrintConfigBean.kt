/*
 * Parcelable holder for an id, a name and a list of Template entries, so it can pass between
 * Android components. writeToParcel writes the id, the name, the list size and then each Template,
 * and CREATOR reads them back in that same order.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

open class PrintConfigBean(
    var id: Int = -1,
    var name: String = "",
    var template: ArrayList<Template> = ArrayList()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrintConfigBean> = object : Parcelable.Creator<PrintConfigBean> {

            override fun createFromParcel(source: Parcel): PrintConfigBean {
                val id = source.readInt()
                val name = source.readString()
                val size = source.readInt()
                val template = ArrayList<Template>(size)
                // Runs size times and reads one Template per pass; the countdown only counts,
                // since the order comes from the parcel.
                for (i in size downTo 1) {
                    template.add(Template.CREATOR.createFromParcel(source))
                }
                // name!! throws if the parcel held a null string.
                return PrintConfigBean(id, name!!, template)
            }

            override fun newArray(size: Int): Array<PrintConfigBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(template.size)
        template.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    /**
     * True only for id 24; isUnTobaccoTemplate checks for id 13.
     */
    fun isTobaccoTemplate(): Boolean {
        return id == 24
    }

    fun isUnTobaccoTemplate(): Boolean {
        return id == 13
    }

}
