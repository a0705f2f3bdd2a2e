/*
 * Parcelable banner record: id, title, banner and redirect URLs, plus integer sort and is_valid,
 * all defaulted.
 */
package com.android.jcycgj.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BannerBean(
    var id: String = "",
    var title: String = "",
    var banner_url: String = "",
    var redirect_url: String = "",
    var sort: Int = 0,
    var is_valid: Int = 0
) : Parcelable
