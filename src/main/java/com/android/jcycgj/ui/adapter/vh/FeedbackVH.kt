/*
 * Binds one feedback entry. The message and time always show. A reply line shows only when reply
 * content exists, with its label prefix tinted.
 */
package com.android.jcycgj.ui.adapter.vh

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.FeedbackBean

class FeedbackVH(itemView: View) : BaseVH<FeedbackBean>(itemView) {

    override fun setData(bean: FeedbackBean) {
        bean.apply {
            itemView.findViewById<TextView>(R.id.tv_message).text= feedback_content
            itemView.findViewById<TextView>(R.id.tv_time).text= create_time
            // The else branch hides the reply view, so a recycled holder cannot keep showing a
            // previous entry's reply.
            if (reply_content.isNotEmpty()) {
                val sp = SpannableString("回复:${reply_content}")
                // The span covers indices 0 to 3, which is exactly the three-character prefix, so
                // only the label is tinted and the reply text keeps its default color.
                sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#5DBBAF")),
                    0,
                    3,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.tvReply).setText(sp)
                itemView.findViewById<TextView>(R.id.tvReply).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvReply).visibility = View.GONE
            }
        }
    }
}
