/*
 * Text button with a half-round selector background and a 3 dp elevation. Its measuring code gives
 * it a default size of 100 × 44 dp on each side that is only bounded by the parent.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.android.jcycgj.R
import com.obvavo.watermelon.util.dip2px

class CustomHalfRoundButton(context: Context, attrs: AttributeSet) : AppCompatTextView(context,
    attrs) {

    private val mWidth = dip2px(100)
    private val mHeight = dip2px(44)

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.drawable.selector_half_round_btn)
        elevation = dip2px(3F).toFloat()
    }

    /**
     * Keeps the size from super and overrides only the sides whose mode is AT_MOST, which is what
     * wrap_content usually produces. AT_MOST on both sides gives 100 × 44 dp. AT_MOST on the width
     * alone gives 100 dp by the given height size. If neither side is AT_MOST, super's measurement
     * stands.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(mWidth, mHeight)
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(mWidth, heightSpecSize)
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, mHeight)
        }
    }
}
