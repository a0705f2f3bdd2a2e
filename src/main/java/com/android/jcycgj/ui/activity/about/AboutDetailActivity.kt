/*
 * Displays one notice whose title, time, type, content and url arrive as intent extras from the
 * notice list.
 */
package com.android.jcycgj.ui.activity.about

import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_detail.*

class AboutDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_detail

    override fun init() {
        super.init()
        tbTitle.setText("公告详情")
    }

    override fun initData() {
        val intent = intent
        if (intent != null) {
            tvTitle.text = intent.getStringExtra("title")
            tvTime.text = intent.getStringExtra("time")
            // Type 1 carries inline HTML, anything else points to a URL
            if (intent.getIntExtra("type", 1) == 1) {
                // A missing type extra defaults to 1, so this HTML branch is taken; with no base
                // URL the markup renders as inline data, and a missing content extra makes the
                // assertion throw.
                tvContent.loadDataWithBaseURL(null, intent.getStringExtra("content")!!, "text/html", "utf-8", null)
            } else {
                // Throws if no url extra was sent along with a type other than 1.
                tvContent.loadUrl(intent.getStringExtra("url")!!)
            }
        }
    }

}
