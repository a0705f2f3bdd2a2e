package com.android.jcycgj.ui.adapter

import com.android.jcycgj.R
import com.android.jcycgj.bean.FeedbackBean
import com.android.jcycgj.ui.adapter.vh.FeedbackVH

/**
 * 意见反馈与回复ADapter
 */
class FeedbackAdapter(data: ArrayList<FeedbackBean>) :
    BaseAdapter<FeedbackBean, FeedbackVH>(R.layout.item_feedback, data)
