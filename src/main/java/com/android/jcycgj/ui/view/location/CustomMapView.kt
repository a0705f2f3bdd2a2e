/*
 * An AMap MapView that keeps its parent from intercepting touches, so pans and zooms reach the
 * map.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.amap.api.maps.MapView

class CustomMapView : MapView{
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
	constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
	}

	/**
	 * The request is repeated for every event, because the parent's flag can be cleared between
	 * gestures.
	 */
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		//keep the parent from intercepting touch events
		parent.requestDisallowInterceptTouchEvent(true)
		return super.dispatchTouchEvent(ev)
	}
}
