/*
 * Article list entry: only publish_time may be null, and the other fields default to empty or
 * zero.
 */
package com.android.jcycgj.bean

data class ArticleBean(
        var title:String = "",
        var publish_time:String? = "",
        var source:String = "",
        var redirect_url:String = "",
        var cat_name:String = "",
        var aritcle_type:Int = 0,
        var lookSize:Int = 0
)
