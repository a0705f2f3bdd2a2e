/*
 * Describes a template category by id, cat_id, name and type; equality and hashing use only id.
 */
package com.android.jcycgj.bean

class TemplateTypeBean(
    var id: Int = -1,
    var cat_id: Int = -1,
    var type_name: String = "",
    var type: Int = -1//标准，高级带价格
) {
    override fun equals(other: Any?): Boolean {
        return other is TemplateTypeBean && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }
}
