package com.android.jcycgj.util.print.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

import kotlin.math.abs

/**
 * 打印元素基类
 */
open class BaseItemModule : Serializable {

    /**
     * 元素的唯一id
     */
    var id = ""

    /**
     * 元素类型
     */
    var type = ""

    /**
     * 旋转角度
     */
    var rotate = 0

    /**
     * 元素所在x轴坐标
     */
    var x = 0f

    /**
     * 元素所在y轴坐标
     */
    var y = 0f

    /**
     * 元素的实际宽度
     */
    var width = 0f

    /**
     * 元素的实际高度
     */
    var height = 0f

    /**
     * 元素所在图层
     */
    var zIndex = 0

    /**
     * 是否锁定
     */
    @JSONField(name = "isLock")
    var lock = false

    /**
     * 与另一元素比较，位置或尺寸相差至少0.3、旋转角度或锁定状态不同时视为已编辑
     */
    open fun isEdit(mCompareItemModule: BaseItemModule): Boolean {
        // Differences under 0.3 are ignored, so x 10.0 against 10.2 is not an edit.
        if (abs(mCompareItemModule.x - x) >= 0.3f) {
            return true
        }
        if (abs(mCompareItemModule.y - y) >= 0.3f) {
            return true
        }
        // Size counts as edited when either width or height moves by at least 0.3; a change in
        // just one of them returns true here.
        if (abs(mCompareItemModule.width - width) >= 0.3f || abs(mCompareItemModule.height - height) >= 0.3f) {
            return true
        }
        if (mCompareItemModule.rotate != rotate) {
            return true
        }
        return mCompareItemModule.lock != lock
    }
}
