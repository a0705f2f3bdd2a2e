/*
 * Lets the user pick an address on a map and returns it to the caller. The intent gives a title
 * and optional starting coordinates. Once the map loads and location permission is granted, the
 * map moves to those coordinates or else prepares a location fix, and each time the camera
 * finishes moving a marker is placed at the screen centre. Address lists from the map manager fill
 * the adapter with the first entry selected. Tapping "done" returns the selected address, latitude
 * and longitude with RESULT_OK and closes the screen.
 */
package com.android.jcycgj.ui.activity.location

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.MapView
import com.android.jcycgj.R
import com.android.jcycgj.bean.NearAddress
import com.android.jcycgj.ui.adapter.AddressPickAdapter
import com.android.jcycgj.ui.view.location.MapManager
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_address_pick.*

class AddressPickActivity : BaseLocationActivity(), MapManager.MapActionListener {

    // The starting point from the intent; 0.0 means it was not supplied.
    var mLatitude = 0.0
    var mLongitude = 0.0

    lateinit var mAdapter: AddressPickAdapter

    override fun getLayoutId() = R.layout.activity_address_pick

    override fun init() {
        super.init()

        intent?.let { intent ->
            val title = intent.getStringExtra("title")
            // The !! throws if the caller left out the "title" extra.
            tbTitle.setText(title!!)
            mLatitude = intent.getDoubleExtra("latitude", 0.0)
            mLongitude = intent.getDoubleExtra("longitude", 0.0)
        }

        tbTitle.setRightText(R.string.done)

        mAdapter = AddressPickAdapter(ArrayList())
        rlPoiAddress.layoutManager = LinearLayoutManager(mActivity)
        rlPoiAddress.adapter = mAdapter

    }

    override fun initEvent() {
        super.initEvent()

        viewThrottleClicks(tbTitle.getRightTextView()) {
            // With no selection, all three extras are put as null, and RESULT_OK is still
            // returned.
            val selectedOne = mAdapter.getSelectedOne()
            val intent = Intent()
            intent.putExtra("address", selectedOne?.address)
            intent.putExtra("latitude", selectedOne?.latitude)
            intent.putExtra("longitude", selectedOne?.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        swAddress.setSearchCallback {
            // The search text goes to the map manager; results come back through
            // onAddressSearchBack.
            mMapManager.searchPoi(it, true)
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectOne(position)
        }

    }

    override fun getMapView(): MapView? = mvMap

    override fun getMapActionListener(): MapManager.MapActionListener? = this

    override fun onAddressSearchBack(addressList: List<NearAddress>) {
        mAdapter.setList(addressList)
        // Selecting index 0 means "done" returns the top result unless the user taps another row.
        if (addressList.isNotEmpty())
            mAdapter.selectOne(0)
    }

    override fun onMapLoaded() {
        requestPermission(
            arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ),
            object : PermissionCallback {
                override fun onGrant(grantList: List<PermissionModule>) {
                    mMapManager.setMode(0)
                    // Either coordinate being exactly 0.0 counts as unset, so (0.0, 30.5) falls
                    // back to prepareLocation.
                    if (mLatitude != 0.0 && mLongitude != 0.0)
                        mMapManager.moveToLocation(mLatitude, mLongitude)
                    else
                        mMapManager.prepareLocation()
                }

                override fun onDeny(denyList: List<PermissionModule>) {
                    // Mode 0 is set whether permission is granted or denied; on denial nothing
                    // else happens.
                    mMapManager.setMode(0)
                }

            })
    }

    override fun onCameraFinished() {
        mMapManager.addMarkerInScreenCenter()
    }

    override fun onError(msg: String) {
        showToast(mActivity, msg)
    }

}
