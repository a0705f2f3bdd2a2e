/*
 * Computes distances with AMap. The companion functions return a straight-line distance right
 * away, while the instance method runs an asynchronous distance search from many origins to one
 * destination and reports the outcome through DistanceCalcCallback.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceItem
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch

class DistanceUtil {
	companion object {
		/**
		 * Synchronous; the result comes straight from AMapUtils.calculateLineDistance.
		 */
		fun calculateTwoPointsDistance(originLatLon: LatLng, destLatLon: LatLng): Float {
			return AMapUtils.calculateLineDistance(originLatLon, destLatLon)
		}

		/**
		 * Wraps the raw coordinates in LatLng and delegates to the same calculation.
		 */
		fun calculateTwoPointsDistance(originLatitude: Double, originLongitude: Double,
		                               destLatitude: Double, destLongitude: Double): Float {
			return AMapUtils.calculateLineDistance(LatLng(originLatitude, originLongitude),
					LatLng(destLatitude, destLongitude))
		}
	}

	/**
	 * 计算目标点与出发点集合的距离
	 */
	fun caculateDistance(context: Context, destPoint: LatLonPoint, originPointList: List<LatLonPoint>,
	                     callback: DistanceCalcCallback?) {
		//构造DistanceSearch对象
		val mDistanceSearch = DistanceSearch(context)
		//初始化distanceQuery
		val mQuery = DistanceSearch.DistanceQuery()

		//设置每个起点的坐标
		mQuery.origins = originPointList

		//设置终点
		mQuery.destination = destPoint

		//设置测量方式
		mQuery.type = 0

		// The listener must be set before the asynchronous call so that the result is delivered.
		mDistanceSearch.setDistanceSearchListener(object : DistanceSearch.OnDistanceSearchListener {
			override fun onDistanceSearched(result: DistanceResult?, i: Int) {
				// Success requires both the success code and a non-null result; any other case
				// reports the code. With a null callback, the outcome is dropped.
				if (i == AMapException.CODE_AMAP_SUCCESS && result != null) {
					callback?.onSuccess(result.distanceResults)
				} else {
					callback?.onError("distance search failed, code: $i")
				}
			}
		})

		// Each call creates its own DistanceSearch, so concurrent searches do not share a
		// listener.
		mDistanceSearch.calculateRouteDistanceAsyn(mQuery)
	}


	interface DistanceCalcCallback {
		fun onSuccess(distanceList: List<DistanceItem>)
		fun onError(msg: String)
	}

}
