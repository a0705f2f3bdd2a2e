/*
 * Holds text, an icon resource id and an end-tag flag for one item; although a data class, equals
 * and hashCode compare only title, so items differing just by icon or end text are equal.
 */
package com.android.jcycgj.bean

data class SettingItemBean(
        var title: String = "",
        var secondTitle: String = "",
        var iconResId: Int = -1,
        var end: String = "",
        var isShowEndTag: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        return other is SettingItemBean && other.title == title
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

}
