/*
 * Loads district lists from the server one level at a time and finds the full path name of a
 * district's deepest level. All entry points sit in the companion object and report results
 * through the callback interfaces.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.DistrictIdBean
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.request.GetRequest

class DistrictPresenter {

    companion object {
        /**
         * Level numbers run from province at 1 down to street at 4.
         */
        val LEVEL_PROVINCE = 1
        val LEVEL_CITY = 2
        val LEVEL_AREA = 3
        val LEVEL_STREET = 4

        /**
         * Reads only the first district of the login data. Province 5, city 0, area 0, street 0
         * gives true. All four ids at 0 gives false, and so does any nonzero area or street.
         */
        fun isNeedDistrictAsync(): Boolean {
            val loginData = AppUtils.getLoginData()

            if (loginData.district.isNotEmpty()) {
                val districtId = loginData.district[0]
                if (districtId.street_id == 0 && districtId.area_id == 0
                        && (districtId.province_id != 0 || districtId.city_id != 0)) {
                    return true
                }
            }
            return false
        }

        fun getDistrictList(id: String?, action: String, callback: DistrictPresenter.GetDistrictCallback) {
            val request = GetRequest()
                    .setUrl(Api.getDistrictList)
            // A null or empty id is left out, so the request carries only the action.
            if (!id.isNullOrEmpty())
                request.addParameter("id", id)

            request.addParameter("action", action)
                    .request(object : JCListCallBack<DistrictBean>() {
                        override fun onNext(t: List<DistrictBean>) {
                            callback.onSuccess(t)
                        }

                        override fun onError(code: String, msg: String) {
                            callback.onError(msg)
                        }
                    })
        }

        fun getLastLevelDistrictPath(district: DistrictIdBean, callback: DistrictPresenter.GetLastLevelDistrictNameCallback) {
            // Lists the children of the last level's parent and then searches them for the last
            // level's own id.
            getDistrictList(district.lastLevelParentId.toString(), district.lastLevelAction, object : GetDistrictCallback {
                override fun onSuccess(t: List<DistrictBean>) {
                    t.forEach {
                        // Only the first match is reported. If no entry matches, neither callback
                        // is called.
                        if (district.lastLevelId == it.id) {
                            callback.onSuccess(it.paths_name)
                            // This returns from onSuccess, which ends the scan.
                            return
                        }
                    }
                }

                override fun onError(msg: String) {
                    callback.onError(msg)
                }
            })
        }
    }

    interface GetDistrictCallback {
        fun onSuccess(t: List<DistrictBean>)
        fun onError(msg: String)
    }

    interface GetLastLevelDistrictNameCallback {
        fun onSuccess(districtName: String)
        fun onError(msg: String)
    }
}
