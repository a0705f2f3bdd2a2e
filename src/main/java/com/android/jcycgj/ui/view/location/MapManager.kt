/*
 * Wraps an AMap map, an AMapLocationClient and POI search behind one object. The map constructor
 * forwards map-loaded and camera-finished events to the MapActionListener. Location calls go
 * through startLocation, which replaces any running client and records the city of each fix in
 * mCity for later searches. searchPoi results reach the listener as NearAddress rows carrying
 * distances from the map centre. The lifecycle methods run only once the manager is added as an
 * observer of a Lifecycle.
 */
package com.android.jcycgj.ui.view.location

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.android.jcycgj.bean.NearAddress
import kotlin.math.roundToInt

/**
 * 地图、定位、周边搜索的统一管理
 * mode 0: 选址（屏幕中心固定标记，镜头停止后搜索周边）; mode 1: 签到（跟随我的位置）
 */
class MapManager : LifecycleObserver {

    interface MapActionListener {
        fun onAddressSearchBack(addressList: List<NearAddress>)
        fun onMapLoaded()
        fun onCameraFinished()
        fun onError(msg: String)
    }

    interface LocationListener {
        fun onLocationChanged(location: AMapLocation)
    }

    private val mContext: Context
    private var mAMap: AMap? = null
    private var mMapWapper: MapWapper? = null
    private var mListener: MapActionListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mMode = 0
    private var mCity = ""
    private var mScreenMarker: Marker? = null
    private var mMyMarker: Marker? = null

    /**
     * Location-only form: with no map and no listener, location errors and search results are not
     * reported, and camera moves do nothing.
     */
    constructor(context: Context) {
        mContext = context
    }

    constructor(context: Context, mapView: MapView, listener: MapActionListener) {
        mContext = context
        mListener = listener
        mMapWapper = MapWapper(mapView)
        mAMap = mapView.map
        mAMap?.setOnMapLoadedListener { listener.onMapLoaded() }
        mAMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {}

            override fun onCameraChangeFinish(position: CameraPosition?) {
                listener.onCameraFinished()
            }
        })
    }

    fun setMode(mode: Int) {
        mMode = mode
    }

    /**
     * 单次定位
     */
    fun singleLocation(listener: ((AMapLocation) -> Unit)? = null) {
        startLocation(true) { location ->
            if (mAMap != null) moveToLocation(location.latitude, location.longitude)
            listener?.invoke(location)
        }
    }

    /**
     * 连续定位：签到模式每次定位都跟随；选址模式只用第一次定位移动地图
     */
    fun prepareLocation(listener: LocationListener? = null) {
        // Mode 0 asks for one fix. Mode 1 keeps locating every 2000 ms, creating the own-position
        // marker on the first fix and moving it on each later one.
        startLocation(mMode == 0) { location ->
            if (mMode == 1) {
                val latLng = LatLng(location.latitude, location.longitude)
                if (mMyMarker == null) mMyMarker = mAMap?.addMarker(MarkerOptions().position(latLng).title(location.address))
                else mMyMarker?.position = latLng
            }
            moveToLocation(location.latitude, location.longitude)
            listener?.onLocationChanged(location)
        }
    }

    /**
     * Stopping and destroying the previous client first leaves a single client delivering fixes. A
     * null fix is ignored; a fix with a nonzero errorCode goes to onError, with a fallback message
     * when errorInfo is null.
     */
    private fun startLocation(once: Boolean, onLocated: (AMapLocation) -> Unit) {
        mMapWapper?.stopLocation()
        mLocationClient?.onDestroy()
        val client = AMapLocationClient(mContext.applicationContext)
        client.setLocationOption(AMapLocationClientOption().apply {
            isOnceLocation = once
            interval = 2000
        })
        client.setLocationListener { location ->
            if (location == null) return@setLocationListener
            if (location.errorCode == 0) {
                // Each successful fix overwrites mCity; until the first one, searchPoi passes an
                // empty city.
                mCity = location.city ?: ""
                onLocated(location)
            } else {
                mListener?.onError(location.errorInfo ?: "定位失败")
            }
        }
        mLocationClient = client
        mMapWapper?.mLocationClient = client
        client.startLocation()
    }

    fun moveToLocation(lat: Double, lng: Double) {
        mAMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 17f))
    }

    /**
     * 屏幕中心的标记跳动一下，并搜索中心点周边的地点
     */
    fun addMarkerInScreenCenter() {
        // Without a map or camera target nothing happens. The marker is created once and then
        // moved, and every call starts a nearby search around the new centre.
        val target = mAMap?.cameraPosition?.target ?: return
        if (mScreenMarker == null) {
            mScreenMarker = mAMap?.addMarker(MarkerOptions().position(target))
        } else {
            mScreenMarker?.position = target
        }
        LocationMarker().startJumpAnimation(mScreenMarker, target)
        searchPoi("", false)
    }

    /**
     * isSearch true: 按关键字在当前城市中搜索; false: 搜索地图中心周边
     */
    fun searchPoi(keyword: String, isSearch: Boolean) {
        val center = mAMap?.cameraPosition?.target
        // The centre is captured once per call. Keyword searches pass no near point but still
        // measure distances from this centre when it exists.
        val nearPoint = if (!isSearch && center != null) LatLonPoint(center.latitude, center.longitude) else null
        PoiSearcher().poiSearch(mContext, keyword, mCity, 1, nearPoint, object : PoiSearcher.PoiSearchCallback {
            override fun onSuccess(poiList: List<PoiItem>) {
                mListener?.onAddressSearchBack(poiList.map {
                    val point = it.latLonPoint
                    // Distance is rounded to whole metres, so 123.6 becomes "124m"; it is empty
                    // when there was no centre.
                    val distance = if (center == null) "" else DistanceUtil.calculateTwoPointsDistance(
                            center.latitude, center.longitude, point.latitude, point.longitude).roundToInt().toString() + "m"
                    NearAddress(it.title, it.snippet ?: "", point.latitude, point.longitude, distance)
                })
            }

            override fun onError(msg: String) {
                mListener?.onError(msg)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mMapWapper?.resumeMap()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mMapWapper?.mAMapView?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mMapWapper?.destroyMap()
        // The client is destroyed here only when there is no MapWapper; otherwise destroyMap is
        // the only teardown call, and startLocation also stored the client on the MapWapper.
        // Either way the reference is cleared.
        if (mMapWapper == null) mLocationClient?.onDestroy()
        mLocationClient = null
    }
}
