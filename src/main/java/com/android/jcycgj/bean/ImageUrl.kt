/*
 * Holds a single image URL, which defaults to an empty string.
 */
package com.android.jcycgj.bean

data class ImageUrl(
    var url: String = ""
)
