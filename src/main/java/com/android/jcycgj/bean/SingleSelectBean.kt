/*
 * An expandable tree node whose children are the list given to the constructor, cast to a mutable
 * list.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class SingleSelectBean(private val title: String?, private val childNodes: List<BaseNode>?) : BaseExpandNode() {

    /**
     * Every new node starts collapsed.
     */
    init {
        isExpanded = false
    }

    // Hands out the same list instance, not a copy
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = childNodes as MutableList<BaseNode>?
}
