/*
 * Represents a goods record that fastjson fills from JSON and that Android passes between
 * components as a Parcelable. JSON aliases let id and in_waitPrint also be filled from goods_id
 * and is_favorite. Identity rests only on id, so equals and hashCode ignore every other field.
 * writeToParcel and createFromParcel must handle fields in exactly the same order, with a 1/0 flag
 * before the nullable nested bean and list.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

open class Goods(
    @field:JSONField(name = "id", alternateNames = ["goods_id"])
    open var id: Int = -1,//商品id
    open var goods_name: String = "",//商品名称
    open var bar_code: String = "",//条形码
    open var price: String = "",//价格
    open var print_price: String? = null,
    open var unit: String = "",//单位
    open var standards: String = "",//规格
    open var origin: String = "",//产地
    open var grade: String = "",//等级
    open var price_clerk: String = "",//导购价
    open var remark: String = "",//备注
    var isChecked: Boolean = false,
    var goodsEditBean: GoodsEditBean? = null,
    @field:JSONField(name = "in_waitPrint", alternateNames = ["is_favorite"])
    var in_waitPrint: Int = 2,
    var folder_num: Int = 0,//文件夹带印数量
    var num: Int = 1,
    var is_edit_price: Boolean = false,
    open var non_fixed_field: ArrayList<GoodsEditFieldBean>? = null,
    var usePrintFields: String = "N",
    var usePriceFields: String = "Y"
) : Parcelable {
    /**
     * These body properties are outside the constructor and are not parceled, so an object rebuilt
     * by createFromParcel holds their defaults.
     */
    var create_time: Int = -1 //-1, 创建商品时间
    var update_time: String = ""
    var update_id: Int = -1
    var create_id: Int = -1

    /**
     * Two goods with the same id are equal even if names or prices differ, and all goods still at
     * the default id -1 compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Goods && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }

    /**
     * Only in_waitPrint value 1 counts; the default 2 and any other value return false.
     */
    fun isInFavorite(): Boolean {
        return in_waitPrint == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(goods_name)
        parcel.writeString(bar_code)
        parcel.writeString(price)
        parcel.writeString(print_price)
        parcel.writeString(unit)
        parcel.writeString(standards)
        parcel.writeString(origin)
        parcel.writeString(grade)
        parcel.writeString(price_clerk)
        parcel.writeString(remark)
        parcel.writeInt(if (isChecked) 1 else 0)
        // Writes 1 followed by the nested bean, or only 0 when it is null; the reader checks this
        // flag before building a GoodsEditBean.
        parcel.writeInt(goodsEditBean?.run { 1 } ?: 0)
        goodsEditBean?.writeToParcel(parcel, 0)
        parcel.writeInt(in_waitPrint)
        parcel.writeInt(folder_num)
        parcel.writeInt(num)
        parcel.writeInt(if (is_edit_price) 1 else 0)
        // A non-null list is written as 1, its size, then each element; a null list writes only 0.
        // An empty list writes 1 and 0 and reads back as an empty list, not null.
        non_fixed_field?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(usePrintFields)
        parcel.writeString(usePriceFields)
    }

    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            return Goods(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) GoodsEditBean.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    ArrayList<GoodsEditFieldBean>().apply {
                        // The range bound is evaluated once, so the size is read before any
                        // element, matching the write order.
                        for (i in 0 until parcel.readInt()) {
                            add(GoodsEditFieldBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                parcel.readString() ?: "N",
                parcel.readString() ?: "Y"
            )
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }
}
