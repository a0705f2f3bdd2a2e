package com.android.jcycgj.bean

/**
 * One entry of a folder sort request: the folder id and its new sort weight.
 */
class FavoriteFolderSort {
    var id: String = ""
    var sort: Int = 0
}
