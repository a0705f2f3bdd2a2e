/*
 * Describes one editable goods attribute row that serves as a typed entry in a multi-item list and
 * can be passed through an Android Parcel. The list type comes straight from item_type through
 * itemType. writeToParcel and Creator.createFromParcel hand-code the same field order. Nested
 * DistrictBean entries go through DistrictBean's own parcel methods.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *
 * 商品属性
 *
 */
data class GoodsEditFieldBean(
    var id: Int?  =null,//字段id
    var attr_name :String ="" ,//字段名称
    @field:JSONField(name = "info_type", alternateNames = ["info_type"])
    var attr_info_type:Int =-1,//字段类型 1 文本 3 多地址  5 一条  6 多条
    var goods_attr_id:Int = -1,//属性对于信息id
    var attr_value:String ="",//显示名称
    var is_system: Int = -1,//是否系统的字段，说明不可被编辑，只能查看
    var level: Int = 2,
    var item_type_temp: Int = -1,//临时值，仅作为初始值
    var field:String ="",
    var is_required:Int =-1 ,//是否必填   0否 1是
    var is_scan_code: Int =1,//是否扫码输入 0否 1是
    var item_type:Int = -1,
    var districtList:MutableList<DistrictBean> =  mutableListOf(),
    var maxLength:Int = -1,//文本输入类型固定可输入字节长度
    var inputType:Int = -1,//编辑框输入类型，用户识别编辑框是否需要输入修改
    var is_enabled:Int = 1//开启状态 0 关闭 1开启
) : MultiItemEntity,Parcelable{
    companion object {
        const val GROUPTITLE = 1
        const val GROUPITEM = 2
        const val GROUPDIVIDER = 3
        const val GROUPDISTRICT = 4
        const val GROUPITEMMULTILINES = 5

        @JvmField
        val CREATOR = Creator()
    }
    /**
     * Returns item_type unchanged, so a row whose item_type was never set reports -1.
     */
    override val itemType: Int get() {
        return item_type
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here must match a read in createFromParcel, in the same position and of the same
     * kind, so a new field has to be added at the same point on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // nullable id: presence flag followed by the value
            val id = this@GoodsEditFieldBean.id
            if (id != null) {
                this.writeInt(1)
                this.writeInt(id)
            } else {
                this.writeInt(0)
            }
            this.writeString(attr_name)
            this.writeInt(attr_info_type)
            this.writeInt(goods_attr_id)
            this.writeString(attr_value)
            this.writeInt(is_system)
            this.writeInt(level)
            this.writeInt(item_type_temp)
            this.writeString(field)
            this.writeInt(is_required)
            this.writeInt(is_scan_code)
            this.writeInt(item_type)
            // The count goes first so the reader knows how many DistrictBean records follow, for
            // example 2 followed by two records, or 0 and none.
            this.writeInt(districtList.size)
            districtList.forEach {
                it.writeToParcel(this,0)
            }
            this.writeInt(maxLength)
            this.writeInt(inputType)
            this.writeInt(is_enabled)
        }
    }

    class Creator : Parcelable.Creator<GoodsEditFieldBean> {
        override fun createFromParcel(parcel: Parcel): GoodsEditFieldBean {
            return parcel.run {
                // The arguments are positional and must follow both the constructor's parameter
                // order and the write order; a null id was written as a single 0, so the first
                // readInt returns 0, the second read is skipped and null is passed.
                GoodsEditFieldBean(
                    if (readInt() != 0) readInt() else null,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readString()!!,
                    readInt(),
                    readInt(),
                    readInt(),
                    readString()!!,
                    readInt(),
                    readInt(),
                    readInt(),
                    mutableListOf<DistrictBean>().let {
                        // This reads the district count written before the records, and a count of
                        // 0 leaves the list empty.
                        val size = readInt()
                        for (i in 0 until size) {
                            it.add(DistrictBean.CREATOR.createFromParcel(parcel) as DistrictBean)
                        }
                        it
                    },
                    readInt(),
                    readInt(),
                    readInt()
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<GoodsEditFieldBean?> {
            return arrayOfNulls(size)
        }

    }
}
