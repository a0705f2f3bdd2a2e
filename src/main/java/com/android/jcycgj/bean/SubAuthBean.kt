package com.android.jcycgj.bean

/**
 * Numeric fields default to -1 and strings to empty when no value is given.
 */
data class SubAuthBean(
        var code: String = "",
        var id: Int = -1,
        // the level for current menu or code
        var level: Int = -1,
        // the name for the menu
        var menu_name: String = "",
        var menu_url: String = "",
        // the parent id
        var pid: Int = -1,
        var type: Int = -1
)
