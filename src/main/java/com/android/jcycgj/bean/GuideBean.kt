package com.android.jcycgj.bean

/**
 * 用户指导
 */
data class GuideBean(
    var account: String = "",
    var attachment_url: String = "",
    var cat_id: Int = -1,
    var content: String = "",

    var create_id: Int = -1,
    var create_time: Int = -1,
    var id: Int = -1,
    var is_delete: Int = -1,
    var phone: String = "",
    var publish_time: String = "",
    var redirect_url: String = "",
    var sort: Int = -1,
    var source: String = "",
    var title: String = "",
    var update_id: Int = -1,
    var update_time: Int = -1,
    var username: String = ""
)
