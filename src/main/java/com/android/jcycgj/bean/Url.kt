/*
 * A list entry whose itemType is its type field. That field is -1 until it is set to one of the
 * MIMETYPE constants.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class Url  : MultiItemEntity {
    override val itemType: Int get() {
        return type
    }

    companion object {
        const val MIMETYPE_IMG = 2
        const val MIMETYPE_VIDEO = 1
        const val MIMETYPE_TITLE = 3
    }
    constructor()
    var type :Int  = -1
    var url :String  = ""


}
