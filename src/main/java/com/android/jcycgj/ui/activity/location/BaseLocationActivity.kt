/*
 * Base class for screens that host a map. In onCreate it takes the subclass's MapView, passes it
 * the saved state, wraps it in a MapManager and registers that manager as a lifecycle observer.
 * MapManager events go through a relay that calls getMapActionListener() on each event, so a null
 * listener just drops the event. A layout with a tvReLocation view gets a button that asks for
 * location permission and then requests a single location fix.
 */
package com.android.jcycgj.ui.activity.location

import android.os.Bundle
import android.widget.TextView
import com.amap.api.maps.MapView
import com.android.jcycgj.R
import com.android.jcycgj.bean.NearAddress
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.location.MapManager
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.showToast

/**
 * 包含地图相关操作基类
 * 使用MapManager管理地图操作
 */
abstract class BaseLocationActivity : BaseActivity() {

    /**
     * This is only assigned when getMapView returns a view, so subclasses without a map must not
     * touch it.
     */
    lateinit var mMapManager: MapManager

    abstract fun getMapView(): MapView?

    abstract fun getMapActionListener(): MapManager.MapActionListener?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getMapView is called here, just after super.onCreate, so the map view must be reachable
        // by then.
        initMap(savedInstanceState)
    }

    private fun initMap(bundle: Bundle?) {
        //保证地图生命周期依赖Activity生命周期
        val mapView = getMapView()
        if (mapView == null) return

        // The MapView needs its own onCreate with the saved bundle before the manager uses it.
        mapView.onCreate(bundle)

        mMapManager = MapManager(mActivity, mapView, object : MapManager.MapActionListener {
            override fun onAddressSearchBack(addressList: List<NearAddress>) {
                // The listener is looked up on each event rather than stored once.
                getMapActionListener()?.onAddressSearchBack(addressList)
            }

            override fun onMapLoaded() {
                getMapActionListener()?.onMapLoaded()
            }

            override fun onCameraFinished() {
                getMapActionListener()?.onCameraFinished()
            }

            override fun onError(msg: String) {
                getMapActionListener()?.onError(msg)
            }
        })

        // The manager receives this activity's later lifecycle events from here on.
        lifecycle.addObserver(mMapManager)
    }

    override fun initEvent() {
        super.initEvent()

        // Returns null when the layout has no such view, so the relocate button is optional.
        findViewById<TextView>(R.id.tvReLocation)?.let {
            viewThrottleClicks(it) {
                requestPermission(
                    arrayOf(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    object : PermissionCallback {
                        override fun onGrant(grantList: List<PermissionModule>) {
                            mMapManager.singleLocation()
                        }

                        override fun onDeny(denyList: List<PermissionModule>) {
                            showToast(this@BaseLocationActivity, "请开启定位权限")
                        }

                    })
            }
        }

    }

}
