/*
 * Shows a web page in a WebView, with the title and URL taken from the starting intent's "title"
 * and "url" extras.
 */
package com.android.jcycgj.ui.activity

import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_web.*

/**
 * @Title: [WebActivity]
 * @Package com.android.jcycgj.ui.activity
 */
class WebActivity : BaseActivity() {
    lateinit var url:String

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun init() {
        super.init()
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        // Both extras are asserted non-null, so starting this screen without either one throws.
        tbTitle.setText(title!!)
        webView.loadUrl(url!!)
    }
}
