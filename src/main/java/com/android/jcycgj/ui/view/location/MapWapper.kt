/*
 * Ties a MapView and an optional location client to lifecycle callbacks: resume and pause forward
 * to the map, and destroy tears both down.
 */
package com.android.jcycgj.ui.view.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView

class MapWapper {
    var mAMapView: MapView? = null
    var mLocationClient: AMapLocationClient? = null

    constructor(mapView: MapView) {
        this.mAMapView = mapView;
    }

    constructor(mapView: MapView, locationClient: AMapLocationClient) {
        this.mAMapView = mapView;
        this.mLocationClient = locationClient
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroyMap() {
        mAMapView?.onDestroy()
        mLocationClient?.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeMap() {
        mAMapView?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseMap() {
        mAMapView?.onPause()
        // Pausing also destroys and clears the location client, and resumeMap does not recreate
        // it.
        stopLocation()
    }

    fun stopLocation() {
        // 停止定位
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        // Clearing the field makes later calls, including destroyMap, skip the client.
        mLocationClient = null
    }
}
