/*
 * Runs an asynchronous keyword search for points of interest through the AMap search SDK and
 * passes one page of results to a caller-supplied callback. poiSearch builds a query limited to
 * the given city, attaches a listener and optionally narrows the search to a circle around a point
 * before starting the request. Results arrive later in onPoiSearched, which routes them to
 * onSuccess or onError.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.obvavo.watermelon.util.Log

class PoiSearcher {


    fun poiSearch(
        context: Context?,
        searchKey: String,
        cityName: String,
        currentPage: Int,
        nearPoint: LatLonPoint?,
        poiSearchCallback: PoiSearchCallback?
    ) {
        // An empty keyword falls back to the city name, so a blank search returns places for the
        // city itself.
        val poiKey = if (searchKey.isEmpty()) cityName else searchKey
        //构造 PoiSearch 对象，并设置监听
        val query =
            PoiSearch.Query(poiKey, "", cityName)
        query.cityLimit = true
        query.pageSize = 20
        query.pageNum = currentPage
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem, resultCode: Int) {
                Log.e("poi detail", "detail==$poiItem")
            }

            override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
                // Only code 1000 counts as success. Any other code reports an error with that code.
                if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.query != null) {
                        // If the result carries a query object other than the one built in this
                        // call, neither callback method is invoked.
                        if (poiResult.query == query) {
                            poiSearchCallback?.onSuccess(poiResult.pois)
                        }
                    } else {
                        poiSearchCallback?.onError("无结果")
                    }
                } else {
                    poiSearchCallback?.onError("搜索失败: $resultCode")
                }
            }
        })
        if (nearPoint != null)
            // The circle has a 200-metre radius around nearPoint, and the true flag asks the SDK
            // to order results by distance.
            poiSearch.bound = PoiSearch.SearchBound(nearPoint, 200, true)
        poiSearch.searchPOIAsyn()
    }

    interface PoiSearchCallback {
        fun onSuccess(poiList: List<PoiItem>)
        fun onError(msg: String)
    }
}
