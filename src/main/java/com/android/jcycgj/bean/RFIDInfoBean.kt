/*
 * Holds one RFID record for fastjson, where each @JSONField maps a JSON key such as rfidSn onto a
 * differently named property; unannotated properties keep their own names as keys.
 */
package com.android.jcycgj.bean

import com.alibaba.fastjson.annotation.JSONField

class RFIDInfoBean {
    /** 自增 ID */
    var id: Int = 0

    /** RFID 使用类型 */
    var usedType: Int = 0

    /**
     * 1-计量产品，此字段输出3位小数
     * 2-计件产品，此字段输出数字类型
     */
    @JSONField(name = "rfidUsedQuantitySum")
    var materialUsed: Double = 0.0

    /** 卡物编码 */
    @JSONField(name = "rfidSn")
    var serialNumber: String? = null

    /** 计件产品的计件上限 */
    @JSONField(name = "piecesOfLimitation")
    var allowNum: Double = 0.0

    /** 计量产品的计量上限 */
    @JSONField(name = "fixedPiecesOfLimitation")
    var fixedAllowNum: Double = 0.0

    /** 是否作废状态 */
    var isRfidStatus = false

    /**
     * Lists property names, not JSON keys, so the output shows serialNumber rather than rfidSn.
     */
    override fun toString(): String {
        return "RFIDInfoBean(id=$id, usedType=$usedType, materialUsed=$materialUsed, serialNumber=$serialNumber, allowNum=$allowNum, fixedAllowNum=$fixedAllowNum, isRfidStatus=$isRfidStatus)"
    }

}
