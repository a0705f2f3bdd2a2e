/*
 * Filter condition shown in a multi-type adapter list, where type chooses the single or multi
 * layout.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ConditionBean(var id: Int = -1, var name: String = "") : MultiItemEntity {
    var firstLetter: String = ""
    var isSelected: Boolean = false
    var type = 0
    override val itemType: Int get() {
        return type
    }

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTI = 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is ConditionBean) {
            return other.name == name && other.id == id
        }
        // Any other argument falls back to identity equality, so it returns false.
        return super.equals(other)
    }

    /**
     * Mirrors equals by using only id and name; for example, id 2 gives 62 plus the name's hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }
}
