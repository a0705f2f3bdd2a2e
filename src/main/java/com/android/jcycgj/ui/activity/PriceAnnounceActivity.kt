package com.android.jcycgj.ui.activity

/**
 * All viewing and download behaviour comes from ExcelViewActivity.
 */
class PriceAnnounceActivity : ExcelViewActivity() {
    override fun init() {
        super.init()
    }
}
