/*
 * Row model for an expandable list built on BaseRecyclerViewAdapterHelper nodes. Each row carries
 * a title, a display text, a stored value, an editable flag, a value type and a row type. Every
 * row starts collapsed and has no child rows.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class PrintConfigLocalBean(
    fieldTitle: String,
    fieldValueDisplay: String,
    fieldValue: String,
    isEditField: Boolean,
    fieldValueType: Int,
    type: Int
) : BaseExpandNode() {
    var fieldTitle: String
    var fieldValueDisplay: String
    var fieldValue: String
    var isEditField: Boolean
    var fieldValueType: Int
    var type: Int

    /**
     * The type field takes one of the CONFIG constants, and fieldValueType takes one of the
     * FIELD_VALUE_TYPE constants.
     */
    companion object {
        const val CONFIGNUM = 1
        const val CONFIGSELECT = 2
        const val CONFIGSWITCH = 3
        const val CONFIGDIVIDER = 4
        const val CONFIGSELECTITEM = 5
        const val FIELD_VALUE_TYPE_TEXT = 1
        const val FIELD_VALUE_TYPE_HINT = 2
    }

    init {
        this.fieldTitle = fieldTitle
        this.fieldValueDisplay = fieldValueDisplay
        this.fieldValue = fieldValue
        this.isEditField = isEditField
        this.fieldValueType = fieldValueType
        this.type = type
        isExpanded = false
    }


    /**
     * Returning null means the node has no children to expand.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null


}
