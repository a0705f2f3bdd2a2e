/*
 * Draws the current progress as centered percentage text on top of a ProgressBar whose progress
 * drawable is replaced with a circle drawable. The constructor prepares the paint, the reusable
 * bounds rect and the drawable. onLayout caches the measured size, and onDraw uses that size to
 * center the text, so the text lands in the right place only after a layout pass.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ProgressBar

import com.android.jcycgj.R

class CircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressBar(context, attrs, defStyleAttr) {
    /**
     * Text paint at 15 times scaledDensity, so a scaledDensity of 2.0 gives 30 px text.
     */
    private lateinit var mPaint: TextPaint
    /**
     * Reused on every draw to receive the text bounds.
     */
    private lateinit var mRect: Rect
    /**
     * Copied from measuredWidth in onLayout; both cached sizes stay 0 until the first layout.
     */
    private var mMeasuredWidth: Int = 0
    private var mMeasuredHeight: Int = 0

    init {
        init()
    }

    fun init() {
        mPaint = TextPaint()
        mPaint.textSize = 15f * resources.displayMetrics.scaledDensity
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.isFakeBoldText = false
        mPaint.color = resources.getColor(R.color.green_button)
        mRect = Rect()
        progressDrawable = context.getDrawable(R.drawable.circle)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mMeasuredWidth = measuredWidth
        mMeasuredHeight = measuredHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val progress = progress
        val progressStr: String = getProgressPrecentText(progress)
        val textSize = progressStr.length
        // Measures the whole string, because the length is passed as the end index.
        mPaint.getTextBounds(progressStr, 0, textSize, mRect)
        // Center the percentage text inside the view
        val x: Int = (mMeasuredWidth - mRect.width()) / 2
        // The baseline goes half the free space down, plus the text height: a 200 px height with a
        // 20 px text height gives 90 + 20 = 110. The same sum for a 200 px width and 40 px text
        // width gives x = 80.
        val y = (mMeasuredHeight - mRect.height()) / 2 + mRect.height()
        canvas.drawText(progressStr, x.toFloat(), y.toFloat(), mPaint)
    }

    private fun getProgressPrecentText(progress: Int): String {
        // A progress of 42 gives "42%".
        return "$progress%"
    }
}
