/*
 * Draws a ProgressBar with the current progress number and an optional percentage label placed
 * just past the filled portion. On each draw the number is refreshed from progress, both strings
 * are measured, and their x positions start after the progress edge with a small gap. Both labels
 * shift left when the percentage would pass the right edge, and share a vertically centred
 * baseline. setPercentage and setNumberColor change only what the next draw renders.
 */
package com.android.jcycgj.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ProgressBar
import com.android.jcycgj.R

open class TextProgressBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    /**
     * Assigned in initPaint from the init block, before any onDraw can read them.
     */
    private lateinit var mPaint: TextPaint
    private lateinit var mPercentPaint: TextPaint
    private lateinit var mRect: Rect
    private lateinit var mPercentRect: Rect
    private var mTxt: String = ""
    /**
     * Stays empty until setPercentage gets a non-empty string; drawing an empty string shows
     * nothing.
     */
    private var mPercent: String = ""


    init {
        initPaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.setText(progress)
        //获取坐标
        mPaint.getTextBounds(mTxt, 0, mTxt.length, mRect)
        mPercentPaint.getTextBounds(mPercent, 0, mPercent.length, mPercentRect)
        var startX = getProgressWidth().toFloat()
        //如果宽度超过控件宽度,就画在控件内
        startX += 4 * resources.displayMetrics.scaledDensity
        // The percentage starts right after the measured width of the number.
        var startXPercent = startX + mRect.width()
        // Example: width 300, startX 280, number width 20 gives startXPercent 300; a percentage 40
        // wide overflows by 40, so the positions become 240 and 260.
        if (startXPercent + mPercentRect.width() - width > 0) {
            val dx = (startXPercent + mPercentRect.width() - width).toFloat()
            startX -= dx
            startXPercent -= dx
        }
        // Clamps only the number's start; the percentage position is left as computed.
        if (startX < 0) {
            startX = 0f
        }
        // Baseline centres the number's bounds above paddingBottom; height 40, no padding, text
        // height 10 gives 40 - 30 / 2 = 25.
        val startY = (height - paddingBottom - (height - paddingBottom - mRect.height()) / 2).toFloat()
        canvas.drawText(mTxt, startX, startY, mPaint)
        canvas.drawText(mPercent, startXPercent, startY, mPercentPaint)
    }

    @SuppressLint("ResourceAsColor")
    private fun initPaint() {
        val numberTextSize = 11f
        mPaint = TextPaint()
        // Scaling 11 by scaledDensity makes the size follow the user's font scale, like an sp
        // value.
        mPaint.textSize = numberTextSize * resources.displayMetrics.scaledDensity
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.isFakeBoldText = true
        mPaint.color = resources.getColor(R.color.chart_item_green)
        mRect = Rect()

        mPercentPaint = TextPaint()
        mPercentPaint.textSize = numberTextSize * resources.displayMetrics.scaledDensity
        mPercentPaint.isAntiAlias = true
        mPercentPaint.style = Paint.Style.FILL
        mPercentPaint.color = resources.getColor(R.color.font_content_grey_999)
        mPercentRect = Rect()
    }

    private fun getProgressWidth(): Int {
        // Filled width over the area left of paddingEnd; progress 50, max 100, width 300,
        // paddingEnd 20 gives 0.5 * 280 = 140. The 1.0f forces float division.
        return (1.0f * progress / max * (width - paddingEnd)).toInt()
    }

    fun setPercentage(percentage: String) {
        if (percentage.isNotEmpty()) {
            // An empty argument keeps the previous label rather than clearing it.
            mPercent = " ($percentage) "
        }
    }

    private fun setText(progress: Int) {
        mTxt = "$progress"
    }

    fun setNumberColor(colorValue: Int) {
        // Takes a colour int, not a resource id.
        mPaint.color = colorValue
    }

}
