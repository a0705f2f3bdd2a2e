/*
 * Holds one goods record: the fixed fields inherited from Goods plus brand, pricing,
 * tobacco-specific and region fields. Fastjson fills it from JSON and it is passed between Android
 * components through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields
 * in exactly the same order and with the same read/write types, or every later field is misread.
 * The optional non_fixed_field list is framed as a presence flag, then a count, then each
 * element's own parcel form.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.android.jcycgj.util.RegUtils

/**
 * The id field also accepts the JSON key goods_id. Every parameter has a default (id and the four
 * region ids -1, is_others 2), so the class can be built with no arguments.
 */
open class TobaccoBean(
    @field:JSONField(
        name = "id",
        alternateNames = ["goods_id"]
    ) override var id: Int = -1,
    override var goods_name: String = "",
    override var bar_code: String = "",
    override var price: String = "",
    override var print_price: String? = null,
    override var unit: String = "",
    override var standards: String = "",
    override var origin: String = "",
    override var grade: String = "",
    override var price_clerk: String = "",
    override var remark: String = "",
    override var non_fixed_field: ArrayList<GoodsEditFieldBean>? = null,
    var brand: String = "",
    var category: String = "",
    var cost_price: String = "",
    var district_name: String = "",
    var goods_type: String = "",
    var is_delete: Int = -1,
    var item_bar_code: String = "",
    var item_price: String = "",
    var item_unit: String = "",
    var period_num: String = "",
    var production_year: String = "",
    var tar: String = "",
    var cat: String = "",
    var is_others: Int = 2,
    var province_id: Int = -1,
    var city_id: Int = -1,
    var area_id: Int = -1,
    var street_id: Int = -1,
) : Goods(), Parcelable {
    /**
     * Short-circuits so toFloat runs only when RegUtils.strIsPrice accepts item_price. If it is
     * accepted, "12.5" gives true and "0" gives false. A non-empty value it rejects counts as
     * available, and an empty value always gives false.
     */
    fun isBarPriceAvaliable() = item_price.isNotEmpty() && (!RegUtils.strIsPrice(item_price) || item_price.toFloat() > 0)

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
        // A null list writes only 0. A non-null list writes 1 and its size before its elements. So
        // an empty list writes 1 then 0 and comes back as an empty list, not null.
        non_fixed_field?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        parcel.writeString(brand)
        parcel.writeString(category)
        parcel.writeString(cost_price)
        parcel.writeString(district_name)
        parcel.writeString(goods_type)
        parcel.writeInt(is_delete)
        parcel.writeString(item_bar_code)
        parcel.writeString(item_price)
        parcel.writeString(item_unit)
        parcel.writeString(period_num)
        parcel.writeString(production_year)
        parcel.writeString(tar)
        parcel.writeString(cat)
        parcel.writeInt(is_others)
        parcel.writeInt(province_id)
        parcel.writeInt(city_id)
        parcel.writeInt(area_id)
        parcel.writeInt(street_id)
    }

    /**
     * The companion is named CREATOR, which is the name under which Android's Parcelable mechanism
     * looks up the factory.
     */
    companion object CREATOR : Parcelable.Creator<TobaccoBean> {
        override fun createFromParcel(parcel: Parcel): TobaccoBean {
            val id = parcel.readInt()
            val goods_name = parcel.readString()
            val bar_code = parcel.readString()
            val price = parcel.readString()
            val print_price = parcel.readString()
            val unit = parcel.readString()
            val standards = parcel.readString()
            val origin = parcel.readString()
            val grade = parcel.readString()
            val price_clerk = parcel.readString()
            val remark = parcel.readString()
            // Mirrors the framing in writeToParcel: a 0 flag gives null, otherwise the count is
            // read and that many elements follow.
            val non_fixed_field = if (parcel.readInt() == 0) {
                null
            } else {
                var listSize = parcel.readInt()
                val list = ArrayList<GoodsEditFieldBean>(listSize)
                // Counts listSize down to zero, reading one element per pass. The !! throws if the
                // element creator returns null.
                while (listSize != 0) {
                    list.add(GoodsEditFieldBean.CREATOR.createFromParcel(parcel)!!)
                    listSize--
                }
                list
            }
            val brand = parcel.readString()
            val category = parcel.readString()
            val cost_price = parcel.readString()
            val district_name = parcel.readString()
            val goods_type = parcel.readString()
            val is_delete = parcel.readInt()
            val item_bar_code = parcel.readString()
            val item_price = parcel.readString()
            val item_unit = parcel.readString()
            val period_num = parcel.readString()
            val production_year = parcel.readString()
            val tar = parcel.readString()
            val cat = parcel.readString()
            val is_others = parcel.readInt()
            val province_id = parcel.readInt()
            val city_id = parcel.readInt()
            val area_id = parcel.readInt()
            val street_id = parcel.readInt()
            // The arguments are positional, so their order must match the constructor's parameter
            // order exactly.
            return TobaccoBean(
                id,
                goods_name,
                bar_code,
                price,
                print_price,
                unit,
                standards,
                origin,
                grade,
                price_clerk,
                remark,
                non_fixed_field,
                brand,
                category,
                cost_price,
                district_name,
                goods_type,
                is_delete,
                item_bar_code,
                item_price,
                item_unit,
                period_num,
                production_year,
                tar,
                cat,
                is_others,
                province_id,
                city_id,
                area_id,
                street_id,
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<TobaccoBean?> {
            return arrayOfNulls(size)
        }
    }

}
