/*
 * A clickable text span that forwards taps to the optional listener's onLisenceAChoose and draws
 * its text in the green_button color with no underline.
 */
package com.android.jcycgj.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.android.jcycgj.R

class LisenceAClickableSpan(private val listener: DialogUtils.OnLisenceConfirmListener?, private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener?.onLisenceAChoose()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.resources.getColor(R.color.green_button)
        ds.isUnderlineText = false
    }
}
