/*
 * Holds six goods filter criteria as strings and lets one set be reset or copied from another.
 * clearConditions sets every field to an empty string. copyDataFrom overwrites every field with
 * the other instance's values and returns this, so the call can be chained.
 */
package com.android.jcycgj.bean

class GoodsFilterCondition(
    var origin: String = "",
    var goods_name: String = "",
    var brand: String = "",
    var category: String = "",
    var min_price: String = "",
    var max_price: String = ""
) {
    fun clearConditions(){
        origin = ""
        goods_name = ""
        brand = ""
        category = ""
        min_price = ""
        max_price = ""
    }
    /**
     * Copies field by field rather than sharing the object, so later reassignments on either
     * instance do not affect the other.
     */
    fun copyDataFrom(outGoodsFilterCondition: GoodsFilterCondition):GoodsFilterCondition{
        origin = outGoodsFilterCondition.origin
        goods_name = outGoodsFilterCondition.goods_name
        brand = outGoodsFilterCondition.brand
        category = outGoodsFilterCondition.category
        min_price = outGoodsFilterCondition.min_price
        max_price = outGoodsFilterCondition.max_price
        return this
    }
}
