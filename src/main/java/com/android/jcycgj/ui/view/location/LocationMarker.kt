/*
 * Plays a short bounce on an AMap marker, using a custom interpolator.
 */
package com.android.jcycgj.ui.view.location

import android.util.Log
import android.view.animation.Interpolator

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.TranslateAnimation

class LocationMarker {
	/**
	 * 地图中心location
	 * @param locationMarker
	 */
	fun startJumpAnimation(locationMarker: Marker?, fromPoint: LatLng) {
		if (locationMarker != null) {
			//使用TranslateAnimation,填写一个需要移动的目标点
			val animation: Animation = TranslateAnimation(fromPoint)
			// The curve rises from 0 to 0.5 at the midpoint, then falls back to 0 at 1 (0.067 at
			// 0.75), so the marker goes halfway toward fromPoint and returns.
			animation.setInterpolator(Interpolator { input ->
				// 模拟重加速度的interpolator
				if (input <= 0.5) {
					(0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
				} else {
					(0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
				}
			})
			//整个移动所需要的时间
			animation.setDuration(600)
			//设置动画
			locationMarker.setAnimation(animation)
			//开始动画
			locationMarker.startAnimation()
		} else {
			// A null marker only logs; nothing is animated.
			Log.e("ama", "screenMarker is null")
		}
	}
}
