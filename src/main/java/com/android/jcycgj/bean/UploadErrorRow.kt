/*
 * An expandable upload error row. Equality and hashCode use only line_num, so rows sharing a line
 * number are treated as the same node. Its children come from nodes, which stays null until
 * assigned.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class UploadErrorRow() : BaseExpandNode() {
    companion object {
        const val TYPE_ONE_ROW = 0
        const val TYPE_ONE_COLUMN = 1
    }

    var line_num: Int = -1
    var itemType: Int = 0
    var level: Int = 0
    var list: ArrayList<UploadErrorColumn> = ArrayList()
    var type: Int = 0
    var expanded: Boolean? = null
    var nodes: MutableList<BaseNode>? = null
    override val childNode: MutableList<BaseNode>? get() {
        return nodes
    }

    override fun equals(other: Any?): Boolean {
        return other is UploadErrorRow && other.line_num == line_num
    }

    override fun hashCode(): Int {
        return line_num
    }


}
