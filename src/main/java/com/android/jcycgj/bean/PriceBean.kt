/*
 * Holds an id, a name and an attachment URL, each with a default.
 */
package com.android.jcycgj.bean

data class PriceBean(var id: Int = -1, var name: String = "", var attachment_url: String = "")
