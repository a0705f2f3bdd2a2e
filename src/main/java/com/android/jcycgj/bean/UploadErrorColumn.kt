/*
 * One name/value cell of an upload error row. It is a leaf node: childNode returns a new empty
 * list on every read.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.node.BaseNode

class UploadErrorColumn() : BaseNode() {
    var itemType: Int = 0
    var name: String = ""
    var value: String = ""
    var tips: String = ""
    var type: Int = 2
    override val childNode: MutableList<BaseNode> get() {
        return arrayListOf()
    }
}
