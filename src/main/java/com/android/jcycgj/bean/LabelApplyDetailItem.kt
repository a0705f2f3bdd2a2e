/*
 * Row model for a multi-type list. itemType returns type, which is compared against the companion
 * constants.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class LabelApplyDetailItem(
    var type: Int = -1,
    var title: String = "",
    var time: String = "",
    var merchantAccount: String = "",
    var content: LabelApplyBean? = null
):MultiItemEntity{
    /**
     * The default type -1 matches none of the constants.
     */
    override val itemType: Int get() {
        return type
    }
    companion object {
        val TITLE = 0
        val TIME = 1
        val CONTENT = 2
        val MERCHANT = 3
    }
}
