package com.android.jcycgj.bean

/**
 * A district the login user has rights on: the ids of its levels, 0 where a level is absent.
 */
class DistrictIdBean {
    var province_id: Int = 0
    var city_id: Int = 0
    var area_id: Int = 0
    var street_id: Int = 0

    //最深一级的区域id
    val lastLevelId: Int
        get() = when {
            street_id != 0 -> street_id
            area_id != 0 -> area_id
            city_id != 0 -> city_id
            else -> province_id
        }

    //最深一级区域的上级id（省级为0）
    val lastLevelParentId: Int
        get() = when {
            street_id != 0 -> area_id
            area_id != 0 -> city_id
            city_id != 0 -> province_id
            else -> 0
        }

    //最深一级区域对应的区域接口action
    val lastLevelAction: String
        get() = when {
            street_id != 0 -> "street"
            area_id != 0 -> "area"
            city_id != 0 -> "city"
            else -> "province"
        }
}
