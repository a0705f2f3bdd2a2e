/*
 * Describes a label print request for one goods item and parcels its four own fields; Creator
 * reads them back in exactly the write order.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

open class LabelApplyBean(
    /**
     * 商品ID
     */
    var goods_id: Int = -1,
    /**
     * 打印数量
     */
    var print_num: Int = 0,
    /**
     * 模板ID
     */
    var template_type_id: Int = 1,

    /**
     * 模板类型名称
     */
    var type_name: String = "盒包装"
) : TobaccoBean() {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goods_id)
        parcel.writeInt(print_num)
        parcel.writeInt(template_type_id)
        // Only these four fields are written, and nothing from TobaccoBean is included.
        parcel.writeString(type_name)
    }

    class Creator : Parcelable.Creator<LabelApplyBean> {
        override fun createFromParcel(source: Parcel): LabelApplyBean = LabelApplyBean(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<LabelApplyBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelApplyBean> = Creator()
    }
}
