/*
 * Generic page wrapper: counts, page number, an ArrayList of results and a string-to-string period
 * map.
 */
package com.android.jcycgj.bean

import java.util.ArrayList
import java.util.HashMap

data class BasePageBean<T>(
    var count: Int = 0,
    var totalPage: Int = 0,
    var page: Int = 0,
    var result: ArrayList<T> = arrayListOf(),
    var period: HashMap<String, String> = hashMapOf()
)
