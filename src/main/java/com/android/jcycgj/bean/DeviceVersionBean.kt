package com.android.jcycgj.bean

/**
 * The printer firmware check result: whether a newer firmware exists, whether it must be
 * installed, and where to get it (crc checks the download).
 */
class DeviceVersionBean {
    var isUpdate = false
    var isForceToInstall = false
    var new_version = ""
    var down_url = ""
    var crc = ""
}
