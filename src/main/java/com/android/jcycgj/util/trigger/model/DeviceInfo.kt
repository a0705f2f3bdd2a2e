/*
 * Holds the device fields sent with each usage report, and toParams turns them into request
 * parameters under the server's key names.
 */
package com.android.jcycgj.util.trigger.model

/**
 * @describe 设备信息
 */
data class DeviceInfo(
    var system: String = "",
    var brand: String = "",
    var model: String = "",
    var appVersion: String = "",
    var imei: String = ""
){
    /**
     * Builds a new map on each call, and appVersion is sent under the key "app_version".
     */
    fun toParams():HashMap<String,String>{
        val params = HashMap<String,String>()
        params["brand"]= this.brand
        params["model"] = this.model
        params["system"] = this.system
        params["app_version"] = this.appVersion
        params["imei"] = this.imei
        return params
    }
}
