/*
 * Runs the same download-and-view flow, reusing ExcelViewActivity's init unchanged.
 */
package com.android.jcycgj.ui.activity

import com.android.jcycgj.util.trigger.annotation.ActionEnter

@ActionEnter
class PriceAnnounceActivity : ExcelViewActivity() {
    override fun init() {
        super.init()
    }
}
