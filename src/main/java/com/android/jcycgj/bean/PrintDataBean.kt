/*
 * Mutable record of one print job's details, covering device and app versions, location, template,
 * RFID and timing fields, which fastjson maps to and from JSON. Every property has a default, so
 * an empty instance can be built and then filled field by field. Strings default to empty, numbers
 * to zero and machineStatus to true. toString lists every property by name.
 */
package com.android.jcycgj.bean

import com.alibaba.fastjson.annotation.JSONField

class PrintDataBean {
    var addTime: String = ""
    /**
     * allTimes and successTimes are strings rather than numbers, so JSON carries them as text.
     */
    var allTimes: String = ""
    var applicationVersion: String = ""
    var city: String = ""
    var country: String = ""
    var district: String = ""
    var firmwareVersion: String = ""
    var hardwareVersion: String = ""

    /**
     * Kotlin names this getter isCloudTemplate(), which fastjson would map to the key
     * cloudTemplate; the annotation keeps the key isCloudTemplate on both write and read.
     */
    @field:JSONField(name = "isCloudTemplate")
    var isCloudTemplate: Boolean = false
    var latitude: String = ""
    var longitude: String = ""
    var macNo: String = ""
    var machineId: String = ""
    var machineType: String = ""
    var number: String = ""
    var oneCode: String = ""
    var phoneBrand: String = ""
    var printStyle: String = ""
    var province: String = ""
    var recordSource: Int = 0
    var recordType: Int = 0
    var rfidPrintNumber: String = ""
    var rfidSerialNumber: String = ""
    var ribbonUsed: Double = 0.0
    var street: String = ""
    var successTimes: String = ""
    var systemType: String = ""
    var systemVersion: String = ""
    var templeteId: String = ""
    var uniqueValue: String = ""
    var userId: Long = 0
    /**
     * This is the only default in the class that is not zero or empty.
     */
    var machineStatus: Boolean = true
    var printedProcess: String = ""
    var sourceId: String = ""
    var width: String = ""
    var height: String = ""
    var printFinishTime: Long = 0
    var printType: Int = 0
    var commodityCount: Int = 0
    var deviceId: String = ""

    /**
     * String values are quoted in the output, while numbers and booleans are not.
     */
    override fun toString(): String {
        return "PrintDataBean(addTime='$addTime', allTimes='$allTimes', applicationVersion='$applicationVersion', city='$city', country='$country', district='$district', firmwareVersion='$firmwareVersion', hardwareVersion='$hardwareVersion', isCloudTemplate=$isCloudTemplate, latitude='$latitude', longitude='$longitude', macNo='$macNo', machineId='$machineId', machineType='$machineType', number='$number', oneCode='$oneCode', phoneBrand='$phoneBrand', printStyle='$printStyle', province='$province', recordSource=$recordSource, recordType=$recordType, rfidPrintNumber='$rfidPrintNumber', rfidSerialNumber='$rfidSerialNumber', ribbonUsed=$ribbonUsed, street='$street', successTimes='$successTimes', systemType='$systemType', systemVersion='$systemVersion', templeteId='$templeteId', uniqueValue='$uniqueValue', userId=$userId, machineStatus=$machineStatus, printedProcess='$printedProcess', sourceId='$sourceId', width='$width', height='$height', printFinishTime=$printFinishTime, printType=$printType, commodityCount=$commodityCount, deviceId='$deviceId')"
    }

}
