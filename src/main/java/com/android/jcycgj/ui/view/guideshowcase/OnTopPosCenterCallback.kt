/*
 * Positions a guide view above its highlighted target, horizontally offset from the target's
 * centre.
 */
package com.android.jcycgj.ui.view.guideshowcase

import android.graphics.RectF

import com.android.jcycgj.YcgjApplication
import com.obvavo.watermelon.util.dip2pxExactly

import zhy.com.highlight.HighLight
import zhy.com.highlight.position.OnTopPosCallback

class OnTopPosCenterCallback(offset: Float) : OnTopPosCallback(offset) {
	override fun getPosition(rightMargin: Float, bottomMargin: Float, rectF: RectF, marginInfo: HighLight.MarginInfo) {
		// Left edge sits 75dp left of the target centre. For a target spanning 100..300 px at
		// density 2, that gives 200 - 150 = 50.
		marginInfo.leftMargin = rectF.right - rectF.width() / 2 - dip2pxExactly(75, YcgjApplication.application)
		 marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
	}
}
