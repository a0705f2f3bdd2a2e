/*
 * Converts a goods record and its three field lists to and from an Android Parcel. writeToParcel
 * emits each list as a count followed by its items, then the scalar fields;
 * CREATOR.createFromParcel reads them back in exactly that order, so any added or reordered field
 * must change both methods together.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

data class GoodsEditBean(
    var goodsInfoList: ArrayList<GoodsEditFieldBean> = ArrayList(),
    var normsInfoList: ArrayList<GoodsEditFieldBean> = ArrayList(),
    var attachInfoList: ArrayList<GoodsEditFieldBean> = ArrayList(),
    var goodsId : Int = -1,
    var goodsName : String = "",
    var brand  : String = "",
    var category  : String = "",
    var printCount : Int = 0,
    var usePrintFields : String =  "N",
    var usePriceFields : String =  "Y"
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader where this list ends and the next begins; an empty list
        // writes just 0.
        parcel.writeInt(goodsInfoList.size)
        goodsInfoList.forEach() {
            // Items write themselves with flags 0 rather than the incoming flags.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(normsInfoList.size)
        normsInfoList.forEach() {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(attachInfoList.size)
        attachInfoList.forEach() {
            it.writeToParcel(parcel, 0)
        }

        parcel.writeInt(goodsId)
        parcel.writeString(goodsName)

        parcel.writeString(brand)
        parcel.writeString(category)
        parcel.writeInt(printCount)
        parcel.writeString(usePrintFields)
        parcel.writeString(usePriceFields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsEditBean> {
        override fun createFromParcel(parcel: Parcel): GoodsEditBean {
            var goodsInfoListCount = parcel.readInt()
            // Capacity is preset from the count; a count of 3 reads three items, while 0 skips the
            // loop and leaves the list empty.
            var goodsInfoList = ArrayList<GoodsEditFieldBean>(goodsInfoListCount)
            for (item in 0 until goodsInfoListCount){
                goodsInfoList.add(GoodsEditFieldBean.CREATOR.createFromParcel(parcel))
            }
            var normsInfoListCount = parcel.readInt()
            var normsInfoList = ArrayList<GoodsEditFieldBean>(normsInfoListCount)
            for (item in 0 until normsInfoListCount){
                normsInfoList.add(GoodsEditFieldBean.CREATOR.createFromParcel(parcel))
            }
            var attachInfoListCount = parcel.readInt()
            var attachInfoList = ArrayList<GoodsEditFieldBean>(attachInfoListCount)
            for (item in 0 until attachInfoListCount){
                attachInfoList.add(GoodsEditFieldBean.CREATOR.createFromParcel(parcel))
            }

            val goodsId = parcel.readInt()
            // The !! holds because the writer only writes non-null strings taken from non-null
            // properties.
            val goodsName = parcel.readString()!!

            val brand = parcel.readString()!!
            val category = parcel.readString()!!
            val printCount = parcel.readInt()
            val usePrintFields = parcel.readString()!!
            val usePriceFields = parcel.readString()!!


            // The named lists sit in their declared positions, so the unnamed values after them
            // bind in order from goodsId to usePriceFields.
            return GoodsEditBean(
                goodsInfoList = goodsInfoList,
                normsInfoList = normsInfoList,
                attachInfoList = attachInfoList,
                goodsId,
                goodsName,
                brand,
                category,
                printCount,
                usePrintFields,
                usePriceFields
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<GoodsEditBean?> {
            return arrayOfNulls(size)
        }
    }
}
