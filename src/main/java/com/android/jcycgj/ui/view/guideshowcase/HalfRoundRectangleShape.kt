/*
 * Draws a highlight as a stadium: two half discs joined by a rectangle, sized from the target
 * rect's height.
 */
package com.android.jcycgj.ui.view.guideshowcase

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import zhy.com.highlight.HighLight
import zhy.com.highlight.shape.BaseLightShape

/**
 * 两端为半圆的矩形
 */
class HalfRoundRectangleShape : BaseLightShape() {
    override fun drawShape(bitmap: Bitmap?, viewPosInfo: HighLight.ViewPosInfo) {
        // The non-null assertion throws if HighLight passes a null bitmap.
        val canvas = Canvas(bitmap!!)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isDither = true
        paint.isAntiAlias = true

        // The solid blur is added only for a positive radius; zero or below draws hard edges.
        if (this.blurRadius > 0) {
            paint.maskFilter = BlurMaskFilter(this.blurRadius.toFloat(), BlurMaskFilter.Blur.SOLID)
        }
        val rectF = viewPosInfo.rectF
        val rectWidth = rectF.width()
        val rectHeight = rectF.height()

        // Each arc box is a 2h square centred h/2 inside the rect's ends. For a rect of 0..100 by
        // 0..20, h is 20, the left centre is (10,10) with radius 20, and the right centre is
        // (90,10).
        val leftArc = RectF(rectF.left - rectHeight + rectHeight / 2,
                rectF.top - rectHeight / 2,
                rectF.left + rectHeight + rectHeight / 2,
                rectF.bottom + rectHeight / 2)
        val rightArc = RectF(rectF.right - rectHeight - rectHeight / 2,
                rectF.top - rectHeight / 2,
                rectF.right + rectHeight - rectHeight / 2,
                rectF.bottom + rectHeight / 2)

        canvas.drawArc(leftArc, 90f, 180f, true, paint)
        canvas.drawArc(rightArc, -90f, 180f, true, paint)
        // Fills the span between the two arc centres across the full 2h height. In the example
        // that is x 10..90 and y -10..30, so the shape reaches from -10 to 110.
        canvas.drawRect(RectF(leftArc.left + (leftArc.width() / 2),
                leftArc.top,
                rightArc.right - (leftArc.width() / 2),
                leftArc.bottom), paint)
    }

    /**
     * inset shrinks the rect by each expand value on both sides; negative values enlarge it, and a
     * null rect is ignored.
     */
    override fun resetRectF4Shape(viewPosInfoRectF: RectF?, widthExpand: Float, heightExpand: Float) {
        viewPosInfoRectF?.inset(widthExpand, heightExpand)
    }
}
