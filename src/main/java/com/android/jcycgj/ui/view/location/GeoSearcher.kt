/*
 * Runs reverse geocoding through one GeocodeSearch, created and bound to this object as listener
 * at construction. regeocodeQuery stores the caller's callback, then starts an asynchronous
 * lookup, and onRegeocodeSearched later delivers the result to whichever callback is stored at
 * that moment.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

class GeoSearcher constructor(context: Context) : GeocodeSearch.OnGeocodeSearchListener {

	lateinit var geocodeSearch: GeocodeSearch
	/**
	 * Holds a single callback, so a second query started before the first returns replaces it, and
	 * both results go to the newer callback.
	 */
	var mRegeocodeCallback: RegeocodeCallback? = null

	init {
		geocodeSearch = GeocodeSearch(context)
		geocodeSearch.setOnGeocodeSearchListener(this)
	}

	fun regeocodeQuery(latLonPoint: LatLonPoint, regeocodeCallback: RegeocodeCallback) {
		mRegeocodeCallback = regeocodeCallback
		//逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
		val query = RegeocodeQuery(latLonPoint, 100f, GeocodeSearch.GPS)
		// Looks up addresses within 100 around the point, given in GPS coordinates.
		geocodeSearch.getFromLocationAsyn(query) // 设置异步逆地理编码请求
	}

	override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// On success with a missing address or formatAddress, neither callback method is
			// called.
			if (regeocodeResult?.regeocodeAddress != null
					&& regeocodeResult.regeocodeAddress.formatAddress != null) {
				val province = regeocodeResult.regeocodeAddress.province// 省
				val city = regeocodeResult.regeocodeAddress.city// 市
				val district = regeocodeResult.regeocodeAddress.district// 区或县或县级市
				val township = regeocodeResult.regeocodeAddress.township// 乡镇
				mRegeocodeCallback?.onSuccess(regeocodeResult)
			}
		} else {
			// The error message carries the numeric result code.
			mRegeocodeCallback?.onError("编码失败$rCode")
		}
	}

	override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
	}

	interface RegeocodeCallback {
		fun onSuccess(regeocodeResult: RegeocodeResult)
		fun onError(msg: String)
	}

}
