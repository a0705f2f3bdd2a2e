package com.android.jcycgj.bean

/**
 * A favourite ("wait to print") folder: its id, name and how many items are starred into it.
 */
class FavoriteFolder {
    var id: String = ""
    var name: String = ""
    var num: Int = 0
}
