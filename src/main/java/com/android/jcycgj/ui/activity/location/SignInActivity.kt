/*
 * Lets the user sign in at a visit target only when their live location is within an allowed
 * distance of it. init reads the target id and coordinates from the launching intent and the
 * allowed range from AppUtils. Once the map has loaded and location permissions are granted, each
 * location update stores the current position and compares its rounded distance to the range. That
 * comparison sets the tip text and enables or disables the button. The button then sends the
 * stored position to VisitMissionPresenter.signIn.
 */
package com.android.jcycgj.ui.activity.location

import android.Manifest
import android.app.Activity
import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.android.jcycgj.R
import com.android.jcycgj.bean.NearAddress
import com.android.jcycgj.presenter.VisitMissionPresenter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.location.CustomMapView
import com.android.jcycgj.ui.view.location.DistanceUtil
import com.android.jcycgj.ui.view.location.MapManager
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_sign_in.*
import kotlin.math.roundToInt

class SignInActivity : BaseLocationActivity(), MapManager.MapActionListener {

    /**
     * Target id and coordinates come from the intent; missing coordinates default to 0.0.
     */
    private var mId: String = ""
    private var mTargetLat: Double = 0.0
    private var mTargetLng: Double = 0.0
    //上班地址所在的地址范围
    private var mLocationRange: Int = 0
    //定位到的位置信息
    private var mLocationLat: Double = 0.0
    /**
     * Until the first location update these stay 0.0 and an empty address, which is what signIn
     * would receive if it ran first.
     */
    private var mLocationLng: Double = 0.0
    private var mLocationAddress: String = ""

    private lateinit var mVisitMissionPresenter: VisitMissionPresenter

    override fun getLayoutId(): Int = R.layout.activity_sign_in

    override fun getMapView(): MapView = findViewById<CustomMapView>(R.id.mvMap)

    override fun getMapActionListener(): MapManager.MapActionListener = this

    override fun setTitleText(): String = getString(R.string.sign_in_address)

    override fun init() {
        super.init()
        mVisitMissionPresenter = VisitMissionPresenter()
        intent?.let {
            // The !! throws if the intent carries no "id" extra.
            mId = it.getStringExtra("id")!!
            mTargetLat = it.getDoubleExtra("lat", 0.0)
            mTargetLng = it.getDoubleExtra("lng", 0.0)
        }
        //允许签到的距离范围
        mLocationRange = AppUtils.getLocationRange()!!.toInt()
    }


    override fun initEvent() {
        super.initEvent()
        // On success the activity closes with RESULT_OK; on error it stays open and only shows the
        // message.
        btnSignIn.viewThrottleClicks {
            //弹出loading，
            mVisitMissionPresenter.signIn(mId, mLocationLat, mLocationLng,mLocationAddress, mLoadDialog, object : VisitMissionPresenter.SignInCallback{
                override fun onSuccess() {
                    showToast(mActivity, R.string.sign_in_success)
                    //设置返回结果为成功
                    setResult(Activity.RESULT_OK)
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    finish()
                }

                override fun onError(msg: String) {
                    showToast(mActivity, msg)
                }
            })
        }
    }

    /**
     * Location tracking starts only after the map has loaded and both location permissions are
     * granted.
     */
    override fun onMapLoaded() {
        requestPermission(
                arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ),
                object : BaseActivity.PermissionCallback {
                    override fun onGrant(grantList: List<PermissionModule>) {
                        mMapManager.setMode(1)
                        //开启定位
                        mMapManager.prepareLocation(object : MapManager.LocationListener {
                            override fun onLocationChanged(location: AMapLocation) {
                                mLocationLat = location.latitude
                                mLocationLng = location.longitude
                                mLocationAddress = location.address
                                // The distance is rounded before comparing. With a range of 200, a
                                // raw 200.4 rounds to 200 and is allowed, while 200.6 rounds to
                                // 201 and is rejected.
                                val distance = DistanceUtil.calculateTwoPointsDistance(
                                        LatLng(mTargetLat, mTargetLng),
                                        LatLng(location.latitude, location.longitude))
                                        .roundToInt()
                                Log.e("point distance", "distance==$distance")
                                // Only a distance strictly greater than the range disables the
                                // button, so a distance equal to the range is accepted.
                                if (distance > mLocationRange) {
                                    //位置超出了范围，需要给出提示
                                    ctvInLocationTips.text = getString(R.string.not_in_location_area, mLocationRange)
                                    ctvInLocationTips.isChecked = true
                                    btnSignIn.isEnabled = false
                                } else {
                                    ctvInLocationTips.text = getString(R.string.in_location_area, distance)
                                    ctvInLocationTips.isChecked = false
                                    btnSignIn.isEnabled = true
                                }
                                // The shown address is refreshed on every update, whether or not
                                // the user is in range.
                                tvMyCurrentAddress.text = location.address
                            }
                        })
                    }

                    override fun onDeny(denyList: List<PermissionModule>) {
                        showToast(mActivity, getString(R.string.please_allow_location_permission))
                        // Without location permission the screen cannot check distance, so it
                        // closes.
                        finish()
                    }
                }
        )

    }

    override fun onCameraFinished() {

    }

    override fun onAddressSearchBack(addressList: List<NearAddress>) {
    }

    /**
     * Errors reported by the map manager are shown as a toast, and the screen stays open.
     */
    override fun onError(msg: String) {
        showToast(mActivity, msg)
    }
}
