/*
 * A RecyclerView that keeps its enclosing parent from taking over touch gestures, so the list
 * itself scrolls.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * 地址为配列表拦截滑动事件
 */
class AddressPickRecyclerView : RecyclerView {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
	constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
	}

	/**
	 * Sends the request on every dispatched event before super, so the parent cannot intercept any
	 * part of the gesture.
	 */
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		//keep the parent from intercepting touch events
		parent.requestDisallowInterceptTouchEvent(true)
		return super.dispatchTouchEvent(ev)
	}
}
