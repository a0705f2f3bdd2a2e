/*
 * Holds one machine's directional offset values for Android and iOS, filled from snake_case JSON
 * keys through Gson annotations, and passes the record between Android components as a Parcelable.
 * The Parcel constructor reads back exactly what writeToParcel writes, in the same order. Any
 * field added, removed or reordered must change in both places together. CREATOR is what the
 * platform calls to rebuild instances from a Parcel.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The offsets are kept as strings, not numbers. Defaults apply when a value is built in code, for
 * example machineNo "T8", id 1 and updateId 1.
 */
data class SystemMachineOffsetBean(
    @SerializedName("android_down_offset")
    var androidDownOffset: String = "",
    @SerializedName("android_left_offset")
    var androidLeftOffset: String = "",
    @SerializedName("android_right_offset")
    var androidRightOffset: String = "",
    @SerializedName("android_up_offset")
    var androidUpOffset: String = "",
    @SerializedName("create_id")
    var createId: Int = 0,
    @SerializedName("create_time")
    var createTime: Long = 0,
    @SerializedName("id")
    var id: Long = 1,
    @SerializedName("ios_down_offset")
    var iosDownOffset: String = "",
    @SerializedName("ios_left_offset")
    var iosLeftOffset: String = "",
    @SerializedName("ios_right_offset")
    var iosRightOffset: String = "",
    @SerializedName("ios_up_offset")
    var iosUpOffset: String = "",
    @SerializedName("is_delete")
    var isDelete: Int = 0,
    @SerializedName("machine_name")
    var machineName: String = "",
    @SerializedName("machine_no")
    var machineNo: String = "T8",
    @SerializedName("update_id")
    var updateId: Int = 1,
    @SerializedName("update_time")
    var updateTime: Long = 0
) : Parcelable {
    /**
     * Parcels carry no field names, so each read must match the type and position of the write.
     * Reading an Int where a Long was written would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong()
    )

    /**
     * Writes sixteen values in declaration order: four Android offsets, the creation fields and
     * id, four iOS offsets, then the delete flag, machine and update fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(androidDownOffset)
        parcel.writeString(androidLeftOffset)
        parcel.writeString(androidRightOffset)
        parcel.writeString(androidUpOffset)
        parcel.writeInt(createId)
        parcel.writeLong(createTime)
        parcel.writeLong(id)
        parcel.writeString(iosDownOffset)
        parcel.writeString(iosLeftOffset)
        parcel.writeString(iosRightOffset)
        parcel.writeString(iosUpOffset)
        parcel.writeInt(isDelete)
        parcel.writeString(machineName)
        parcel.writeString(machineNo)
        parcel.writeInt(updateId)
        parcel.writeLong(updateTime)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks up this static CREATOR field by name to unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<SystemMachineOffsetBean> {
        override fun createFromParcel(parcel: Parcel): SystemMachineOffsetBean {
            return SystemMachineOffsetBean(parcel)
        }

        /**
         * Returns empty slots that the caller fills.
         */
        override fun newArray(size: Int): Array<SystemMachineOffsetBean?> {
            return arrayOfNulls(size)
        }
    }
}
