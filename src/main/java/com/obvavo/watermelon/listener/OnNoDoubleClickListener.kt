package com.obvavo.watermelon.listener

import android.view.View

/**
 * Passes a click on to onNoDoubleClick only when at least outTime ms have passed since the last
 * click that was passed on.
 */
abstract class OnNoDoubleClickListener(private val outTime: Int = 300) : View.OnClickListener {
    private var mLastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - mLastClickTime >= outTime) {
            mLastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(v: View)
}
