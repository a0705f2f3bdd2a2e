/*
 * Plain data holder for one feedback message and its reply, with generated equality.
 */
package com.android.jcycgj.bean

data class FeedbackBean(
    var id: Int = -1,
    var feedback_content: String = "",
    var reply_content: String = "",
    var is_reply: Int = -1,
    var create_time: String = "2019-06-25",
    var reply_time: String = ""
)
