/*
 * Wraps a single JCAPI printer SDK instance behind one process-wide object, so callers connect,
 * configure, print and update firmware through plain functions. getInstance must run first,
 * because it creates the api that every other function goes through; until then, each call returns
 * null or a fixed fallback instead of reaching the SDK. A job typically connects with open, starts
 * with startJob, pushes data with commitDataToBuffer and finishes with endJob. Errors during a job
 * come back through SimplePrintCallBack, which turns SDK codes into messages, sends them to the
 * subclass and cancels the job. The shared state is api, printName, which follows open and closed,
 * and softwareState, which the SDK callback sets.
 */
package com.android.jcycgj.util.print

import android.util.Log
import com.android.jcycgj.YcgjApplication
import com.blankj.utilcode.util.LogUtils
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback

/**
 * Being an object, its api, printName and softwareState are shared by every caller in the process.
 */
object PrintManager {

    //连接类型
    const val CONNECT_SUCCESS = "jc.bluetooth.device.action.CONNECTED_SUCCESS"
    const val GAP_GAP = 1
    const val GAP_HOLD = 2
    const val GAP_NONE = 3
    const val GAP_BLACK = 4
    const val GAP_TRANSPARENT = 5
    const val BLACK_HEIGHT = 5
    //startJob 结果码
    const val SUCCESS = 0
    /**
     * Returned through onResult by the startJob overload with a lambda when no api exists yet.
     */
    const val ERROR = -1
    /**
     * Set by open, cleared by closed and read back by getPrinterName.
     */
    var printName = ""
        get() = field
        set(value) {
            field = value
        }
    /**
     * Starts at 0 and becomes 1 only in the onFirmErrors callback; nothing in this object sets it
     * back.
     */
    var softwareState = 0
        get() = field
        set(value) {
            field = value
        }

    /**
     * 初始化打印机接口
     */
    fun getInstance() {
        // Each call replaces api with the SDK's instance and a new callback object; apart from
        // onFirmErrors, the callbacks only log and change no state.
        api = JCAPI.getInstance(object : Callback {
            override fun onConnectSuccess(deviceAddress: String?, connectType: Int) {
                LogUtils.i("onConnectSuccess:连接成功")
            }

            override fun onElectricityChange(electricity: Int) {
                LogUtils.i("onElectricityChange:电量变化")
            }

            override fun onDisConnect() {
                LogUtils.i("onDisConnect:连接失败")
            }

            override fun onTemp(temp: Int) {
            }

            override fun onCoverStatus(coverStatus: Int) {
                LogUtils.i("onCoverStatus:上盖状态变化")
            }

            override fun onPaperStatus(paperStatus: Int) {
                LogUtils.i("onPaperStatus:标签状态变化")
            }

            override fun onRfidReadStatus(rfidReadStatus: Int) {
                LogUtils.i("onRfidReadStatus:打印机读取RFID状态回调")
            }

            override fun onFirmErrors() {
                LogUtils.i("onFirmErrors:心跳断开回调")
                softwareState = 1
            }

            override fun wifiRssi(rssi: Int) {
            }

            override fun onRibbonStatus(ribbonStatus: Int) {
            }

            override fun onRibbonRfidReadStatus(ribbonRfidReadStatus: Int) {
            }

        })
    }


    /**
     * Stays null until getInstance runs, which is why every wrapper below uses a safe call or a
     * null check.
     */
    private var api: JCAPI? = null

    fun getPrinterName(): String {
        return printName
    }

    /**
     * Falls back to mode 1 when no api exists.
     */
    fun getPrinterMode() = api?.printerMode ?: 1

    /**
     * 打印机是否已连接
     */
    fun isPrinterConnected(): Boolean {
        // Treats a connection as live only when the SDK's isConnection reports 0; a missing api
        // counts as not connected.
        return (api != null) && ((api!!.isConnection == 0))
    }

    /**
     * 通过蓝牙地址链接打印机
     */
    fun open(name: String, address: String): Boolean {
        // The name is stored before the connection attempt, so it stays set even when the open
        // call returns false.
        printName = name
        // True only when an api exists and openPrinterByAddress returns 0, using the application
        // instance as context.
        return (api != null && (api!!.openPrinterByAddress(
            YcgjApplication.instance,
            address,
            0
        ) == 0))
    }

    /**
     * 关闭打印机
     */
    fun closed() {
        // The name is cleared even when there is no api to close.
        printName = ""
        Log.e("printer manager", "zhudong closed")
        api?.close()
    }

    /**
     * 暂停打印任务
     */
    fun pauseJob() = api?.pausePrint()

    /**
     * 设置总打印数
     * @param count 设置总打印数
     */
    fun setTotalQuantityOfPrints(count: Int) = api?.setTotalQuantityOfPrints(count)

    /**
     * 设置标签类型
     * @param labelType
     */
    fun setLabelType(labelType: Int): Any = api?.setLabelType(labelType) ?: false

    /**
     * 设置打印速度
     */
    fun setPrinterSpeed(level: Int): Any = api?.setPrinterSpeed(level) ?: false

    /**
     * 开始打印任务
     * @param density 打印浓度
     * @param paperType 纸张类型
     * @param printMode 打印模式
     * @param simplePrintCallBack 打印回调
     */
    fun startJob(
        density: Int,
        paperType: Int,
        printMode: Int,
        simplePrintCallBack: SimplePrintCallBack
    ) = api?.startJob(density, paperType, printMode, simplePrintCallBack)

    /**
     * Same as the overload above, but passes isSetDensity through to the SDK.
     */
    fun startJob(
        density: Int,
        paperType: Int,
        printMode: Int,
        isSetDensity: Boolean,
        simplePrintCallBack: SimplePrintCallBack
    ) = api?.startJob(density, paperType, printMode, isSetDensity, simplePrintCallBack)

    /**
     * Starts the job with simplePrintCallBack, then reports to onResult: SUCCESS once the job is
     * handed to the SDK, or ERROR with a JSON error ("Error", "msg") when no printer API is there.
     */
    fun startJob(
        density: Int,
        paperType: Int,
        printMode: Int,
        isSetDensity: Boolean,
        simplePrintCallBack: SimplePrintCallBack,
        onResult: (code: Int, resultInfo: String?, error: String?) -> Unit
    ) {
        // Without an api, the caller gets code 23 and its message as JSON, and no job is started.
        if (api == null) {
            onResult(ERROR, null, "{\"Error\":23,\"msg\":\"${getPrintErrorMessage(23)}\"}")
            return
        }
        // The SDK's return value is not checked, so SUCCESS only means the call was made, not that
        // the printer accepted the job.
        startJob(density, paperType, printMode, isSetDensity, simplePrintCallBack)
        onResult(SUCCESS, null, null)
    }

    /**
     * 取消打印任务
     */
    fun cancelJob() = api?.cancelJob()

    /**
     * 结束打印任务
     */
    fun endJob() = api?.endJob()

    /**
     * 获取单位mm和像素的倍率值
     */
    fun getMultiple() = api?.multiple

    /**
     * 提交数据到打印缓存区
     * @param printDataList 要打印的预览数据
     * @param printerInfoList 打印参数
     */
    fun commitDataToBuffer(printDataList: MutableList<String>, printerInfoList: MutableList<String>) =
        api?.commitData(printDataList, printerInfoList)

    /**
     * 提交数据到打印缓存区
     * @param printBitmap 要打印的预览数据
     * @param width 页面宽度
     * @param height 页面高度
     * @param quantity 打印份数
     */
    fun commitDataToBuffer(
        printBitmap: ByteArray,
        width: Int,
        height: Int,
        quantity: Int
    ) =
        api?.commitData(printBitmap, width, height, 0, 0, 0, 0, quantity, "")

    /**
     * 获取打印机浓度
     */
    fun getPrinterDensity() = api?.printerDensity ?: 0

    /**
     * 得到软件版本
     */
    fun getSoftwareVersion() = api?.printerSoftWareVersion ?: ""

    /**
     * 得到硬件版本
     */
    fun getHardWareVersion() = api?.printerHardWareVersion ?: ""

    /**
     * 获取-打印速度
     */
    fun getPrintSpeed() = api?.printerSpeed ?: -1

    /**
     * Gives -1 when no api exists, like the other getters that return numbers.
     */
    fun getAutoShutDownTime() = api?.autoShutDownTime ?: -1

    /**
     * 获取-标签类型
     */
    fun getLabelType() = api?.labelType ?: -1

    /**
     * rfid 属性
     */
    fun getPrinterRfidParameter(): HashMap<Any?, Any?>? = api?.printerRfidParameter

    /**
     * rfid 是否开启
     */
    val isSupportRFID: Boolean? get() = api?.isSupportRFID

    /**
     * 获取RFID 成功次数
     */
    fun getRfidReadSuccessNumber(): Int {
        try {
            // The SDK returns a map of RFID counters, which may be null when there is no api.
            val printRecord: HashMap<Any?, Any?>? = api?.printerRfidSuccessTimes
            LogUtils.d("printRecord = $printRecord")
            // Counts are read only when RfidDefaultState is present and not -2. For example,
            // {RfidDefaultState=0, RfidReadSuccessNumber=5} gives 5, while {RfidDefaultState=-2,
            // …} gives 0. A value that is not an Int throws inside the try and also ends in 0.
            if (printRecord?.containsKey("RfidDefaultState") == true && printRecord["RfidDefaultState"] as Int != -2) {//表示是rfid 的数据
                if (printRecord.containsKey("RfidReadSuccessNumber") && printRecord["RfidReadSuccessNumber"] != null) {
                    return printRecord["RfidReadSuccessNumber"] as Int
                }
            }
        } catch (_: Exception) {
        }
        return 0
    }

    /**
     * Reads the RfidReadTotalNumber key with the same RfidDefaultState rule as
     * getRfidReadSuccessNumber, returning 0 when the key is missing or on any exception.
     */
    fun getRfidReadTotalNumber(): Int {
        try {
            val printRecord: HashMap<Any?, Any?>? = api?.printerRfidSuccessTimes
            LogUtils.d("printRecord = $printRecord")
            if (printRecord?.containsKey("RfidDefaultState") == true && printRecord["RfidDefaultState"] as Int != -2) {//表示是rfid 的数据
                if (printRecord.containsKey("RfidReadTotalNumber") && printRecord["RfidReadTotalNumber"] != null) {
                    return printRecord["RfidReadTotalNumber"] as Int
                }
            }
        } catch (_: Exception) {
        }
        return 0
    }

    /**
     * 取消更新固件
     */
    fun cancelUpdate() = api?.cancelFirmwareRequest()

    /**
     * 固件更新
     */
    fun update(
        newVersion: String,
        filePath: String,
        crc: String,
        listener: (String?) -> Unit,
        update: (String?) -> Unit
    ) =
        api?.setUpdateFirmwareRequest(newVersion, filePath, crc, object : UpDateDeviceSoftWareCallback {
            // The progress string is passed to update unchanged.
            override fun onUpgradeProgress(progressData: String?) {
                update.invoke(progressData)
            }

            override fun onUpdateAbnormal(errorCode: Int) {
                Log.e("onUpdateAbnormal", "-------------------${errorCode}")
                // Codes 1 to 9 map to fixed Chinese messages and any other code maps to the
                // unknown-error text. For example, errorCode 9 sends the CRC check-failure message
                // to listener.
                when (errorCode) {
                    1 -> "固件文件解析异常"
                    2 -> "固件版本格式解析异常"
                    3 -> "拒绝固件升级请求"
                    4 -> "通讯异常"
                    5 -> "数据发送失败"
                    6 -> "打印机连接断开"
                    7 -> "手动停止"
                    8 -> "不支持"
                    9 -> "CRC值校验失败"
                    else -> "未知错误"
                }.let {
                    listener.invoke(it)
                }
            }

            override fun onUpgradeSuccess() {
                Log.e("onUpgradeSuccess", "-------------------")
                // A null passed to listener means success, so listener tells success from failure
                // by whether its argument is null.
                listener.invoke(null)
            }
        })

    //打印状态信息
    private fun getPrintStatusMessage(status: Int): String {
        // Only states 2 (paused) and 3 (ended) have messages; this is used only in the onError log
        // line.
        return when (status) {
            2 -> "打印暂停"
            3 -> "打印结束"
            else -> "不识别的状态码"
        }
    }

    //打印错误信息
    fun getPrintErrorMessage(status: Int): String {
        // Covers codes 1 to 34 plus 50, and startJob reuses code 23 for the case with no api; any
        // other code gives the unrecognised-code text.
        return when (status) {
            1 -> "盒盖打开"
            2 -> "缺纸"
            3 -> "电量不足"
            4 -> "电池异常"
            5 -> "手动停止（按键）"
            6 -> "数据错误"
            7 -> "温度过高"
            8 -> "出纸异常"
            9 -> "打印机忙碌"
            10 -> "没有检测到打印头"
            11 -> "环境温度过低"
            12 -> "打印头未锁紧"
            13 -> "未检测到碳带"
            14 -> "不匹配的碳带"
            15 -> "用完的碳带 "
            16 -> "不支持的纸张类型"
            17 -> "纸张类型设置失败"
            18 -> "打印模式设置失败"
            19 -> "设置浓度失败"
            20 -> "写入rfid失败"
            21 -> "边距设置失败 "
            22 -> "通讯异常"
            23 -> "打印机连接断开"
            24 -> "画板参数错误"
            25 -> "旋转角度错误"
            26 -> "json参数错误"
            27 -> "出纸异常（B3S）"
            28 -> "检查纸张类型"
            29 -> "RFID标签未进行写入操作"
            30 -> "不支持浓度设置"
            31 -> "不支持的打印模式"
            32 -> "标签材质设置失败"
            33 -> "不支持的标签材质设置"
            34 -> "不支持RFID写入"
            50 -> "非法标签"
            else -> "不识别的状态码"
        }
    }

    /**
     * 打印任务的监听
     */

    abstract class SimplePrintCallBack : PrintCallback {
        /**
         * Receives the code, the state and the same looked-up message twice, as both errorMessage
         * and tipMessage.
         */
        abstract fun printError(
            printErrorCode: Int,
            errorMessage: String,
            tipMessage: String,
            printState: Int
        )

        /**
         * Called only for codes 2 and 8, with no message lookup.
         */
        abstract fun paperError(printErrorCode: Int, printState: Int)

        /**
         * Pausing is ignored unless a subclass overrides this.
         */
        override fun onPause(pausePrint: Boolean) {

        }

        /**
         * The single-argument form only logs; errors are handled in the two-argument onError
         * below.
         */
        @Deprecated("打印错误判断统一走onError回调")
        override fun onError(errorCode: Int) {
            LogUtils.d("printCallBack : onError$errorCode")
        }

        /**
         * Code 2 becomes paperError(2, state), code 8 becomes paperError(8, state), and every
         * other code, including 50, goes to printError with its message. For example, code 7 calls
         * printError(7, msg, msg, state).
         */
        override fun onError(errorCode: Int, printState: Int) {
            LogUtils.e("onError回调-->errorCode=$errorCode, errMsg: ${getPrintErrorMessage(errorCode)}, PrintState=$printState, StateMsg=${getPrintStatusMessage(printState)}")
            when (errorCode) {
                50 -> printError(
                    50,
                    getPrintErrorMessage(errorCode),
                    getPrintErrorMessage(errorCode),
                    printState
                )

                2 -> paperError(2, printState)
                8 -> paperError(8, printState)
                else -> printError(
                    errorCode,
                    getPrintErrorMessage(errorCode),
                    getPrintErrorMessage(errorCode),
                    printState
                )

            }
            // The job is cancelled after every branch, paper errors included, so a subclass cannot
            // resume the job from inside its handler.
            api!!.cancelJob()
        }

    }

}
