/*
 * Runs one label print job for tobacco or goods records and the helpers around it. A caller
 * configures an instance through chained setters (products, template module, offsets, channel) and
 * calls startPrint, which reads offsets and the server's machine offset before handing control to
 * StartPrintCallback. startPrint(printContent) then copies page and density settings into
 * mPrintParam, opens the progress dialog and starts the job through PrintManager, which pulls page
 * data through genNextPageData until commitDataCount reaches partCount × pageNum. endPrint stamps
 * per-goods PrintNum records with the job details, runs EndPrintCoroutine and, for an A20 printer
 * with recordType 1, uploads RFID usage. All job state lives in mutable fields, so setModule must
 * come before any start and showPrintProgressDialog before sendPrintCommand.
 */
package com.android.jcycgj.util.print

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.PrintDataBean
import com.android.jcycgj.bean.PrintNum
import com.android.jcycgj.bean.SystemMachineOffsetBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.presenter.RFIDPresenter
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.listener.PrintStatusListener
import com.android.jcycgj.util.print.model.PrintImageProcessingInfo
import com.android.jcycgj.util.print.model.PrintParam
import com.android.jcycgj.util.print.model.PrintStatus
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.request.RequestOptions
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.getAppVersionName
import com.obvavo.watermelon.util.getSystemVersion
import com.obvavo.watermelon.util.safeLet
import com.obvavo.watermelon.util.showToast

import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the state of one job at a time. resetLastParam clears the counters and flags at each
 * start, but it leaves productList, goodsIdList and printHistoryIdList alone, so they carry over
 * between jobs on the same instance.
 */
class PrintUtils(val context: Context) {

    /**
     * Built on first access only. It cannot be cancelled by the user, so code that shows it must
     * also dismiss it.
     */
    val mLoadDialog: BaseDialog by lazy {
        BaseDialog.create(context).setLayout(R.layout.dialog_loading).setCancelable(false).create()
    }
    internal var mRFIDPresenter = RFIDPresenter()
    var isPausing: Boolean = false
    lateinit var ivProgress: ImageView
    lateinit var progressTextView: TextView
    lateinit var progressBar: ProgressBar
    lateinit var printProgressDialog: Dialog
    lateinit var printSuccessTextView: TextView
    lateinit var tvCancelPrint: TextView
    lateinit var typeFace: Typeface
    private var mTotalPageCount: Int = 0 //需要打印页码的总数
    private var curPrintDateIndex: Int = 0//当前打印的数据索引
    var mPrintContent: PrintContent? = null
    private var density: Int = 0
    internal var printCount: Int = 0
    /**
     * setHOffset and setVOffset write these, but initOffset (run by initConfiguration) and
     * getOffsetData overwrite them from the template.
     */
    internal var xOffset = 0f
    internal var yOffset = 0f
    private var show: Dialog? = null
    internal var isModifyPrice = false
    internal var printerBrandName = ""
    internal lateinit var mPrintTemplate: TemplateModuleLocal
    /**
     * 打印类型：1-香烟，2-商品
     */
    var printType = 1

    internal var printCardPaperLength: Double = 0.0

    var printerType = 1//1-A8、2-B11、3-S2、4-T6、5-T7、6-T8、7-B50、8-A20、9-B203
    /**
     * These are read only by getOffsetData. Left and up are subtracted from the template offset,
     * while right and down are added to it.
     */
    var androidLeftOffset = 0F
    var androidRightOffset = 0F
    var androidUpOffset = 0F
    var androidDownOffset = 0F
    var allCount = 0
    /**
     * Volatile so that a write from one thread is seen by another. resetLastParam sets it back to
     * false at each job start.
     */
    @Volatile
    var isCallEndJob = false
    private var lastSendCount: Int = 0// 最后一次发送打印数据后 传入的任务数
    internal var mStartTime: Long = 0//打印开始时间
    var isCancelPrint = false
    internal var mPrintChannel: String = ""
    private var lastSendRecordIndex = 0
    var commitDataCount = 0
    var tobaccoEditBean: GoodsEditBean? = null
    var listener: PrintStatusListener? = null
    var printNum: PrintNum? = null
    var isLabelApplyPrint = false
    private val TAG = "PrintUtils"
    var mLabelApplyId: String = ""
    var mTempTypeId: String = ""

    //打印状态
    var printStatus: PrintStatus = PrintStatus.PRINT_FINISH

    fun modifiedPrice() {
        isModifyPrice = true
    }

    /**
     * Replaces any earlier products with this one, so the job prints a single product.
     */
    fun setProduct(goodsEditBean: GoodsEditBean): PrintUtils {
        this.productList.clear()
        this.productList.add(goodsEditBean)
        return this
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up in this job.
     */
    fun setProductList(productList: ArrayList<GoodsEditBean>): PrintUtils {
        this.productList = productList
        return this
    }

    /**
     * 设置原始product对象
     */
    fun setOriginProductList(productList: ArrayList<out Goods>): PrintUtils {
        // The original Goods are kept because the multi-product branch of
        // gotoPrintNumModifyActivity passes them on. productList gets the edit entities built from
        // them.
        mOriginList = productList
        this.productList = ProductPresenter.getGoodsEditEntitiesWithNoFixedValue(productList)
        return this
    }

    internal var onFinishListener: PrintFinishListener? = null

    fun setOnFinishListener(listener: PrintFinishListener): PrintUtils {
        this.onFinishListener = listener
        return this
    }

    /**
     * onFinish receives the goods ids gathered by endPrint and an error message.
     */
    fun interface PrintFinishListener {
        fun onFinish(goodsIdList: java.util.ArrayList<Int>, errorMessage: String)
    }

    fun setStartPage(pageBegin: Int): PrintUtils {
        this.pageBegin = pageBegin
        return this
    }


    fun setEndPage(pageEnd: Int): PrintUtils {
        this.pageEnd = pageEnd
        return this
    }

    /**
     * A value set here lasts only until initConfiguration or getOffsetData runs, because both
     * reset xOffset from the template.
     */
    fun setHOffset(hOffset: Float): PrintUtils {
        this.xOffset = hOffset
        return this
    }

    fun setVOffset(vOffset: Float): PrintUtils {
        this.yOffset = vOffset
        return this
    }

    /**
     * This must be called before startPrint, setConfigurationByOffset or getModule. mPrintTemplate
     * is lateinit, so reading it earlier throws.
     */
    fun setModule(templateModule: TemplateModuleLocal): PrintUtils {
        this.mPrintTemplate = templateModule
        return this
    }

    fun getModule(): TemplateModuleLocal {
        return mPrintTemplate
    }

    companion object {

        //打印类型--香烟
        const val PRINT_TYPE_TOBACCO = 1

        //打印类型--商品
        const val PRINT_TYPE_GOODS = 2

        /**
         *RFID 异常类型返回
         */
        var RFID_NO = 1000  //无RFID
            /**
             * The setter is private, so these codes can be read anywhere but assigned only inside
             * the companion.
             */
            private set
        var RFID_OUT_OF_RANGE = 2000 //超出长度
            private set
        var NORMAL_LABEL = 3000 //非正版标签纸
            private set
        var NO_NETWORK = 4000 //无法连接网络
            private set

        //RFID单次成功回调
        val RFID_SUCCESS = 0

        /**
         * Equivalent to calling the constructor. It lets a chain of setters start from
         * PrintUtils.create(context).
         */
        fun create(context: Context): PrintUtils {
            return PrintUtils(context)
        }
    }

    /**
     * This holds the page range, copy count, density and offsets of the current job. setPrintInfo
     * fills it, and processingPrintImageInfoJson, sendPrintCommand and startJob read it.
     */
    private var mPrintParam: PrintParam = PrintParam()

    /**
     * Starts as true so that no job is treated as running. resetLastParam sets it to false at each
     * start.
     */
    @Volatile
    var isPrintProcessEnd = true //打印流程是否结束

    /**
     * Copied once, when the instance is constructed. Later changes to
     * MultipleTranslateUtils.displayMultiple do not reach it.
     */
    var tempDisplayMultiple = MultipleTranslateUtils.displayMultiple //打印模板倍率

    //需要打印的产品信息
    internal var productList = ArrayList<GoodsEditBean>()
    private var mOriginList: List<out Goods>? = null //原始商品对象集合

    //实际打印的商品信息
    internal var printProductList = ArrayList<GoodsEditBean>()

   //起始页
    private var pageBegin = 0
    private var pageEnd = 0

    private var excelPosition = 0
    internal var curPrintIndex: Int = 0 //当前打印任务索引
    internal var mTotalPrintCount: Int = 0 //总任务数
    internal var mTotalTaskForSDK: Int = 0//需要传入SDK的任务总数
    internal var recordType = 0
    /**
     * processingPrintImageInfoJson fills this with the template size, rotation and offsets before
     * serialising it to printImageProcessingInfoJson.
     */
    internal val printImageProcessingInfo = PrintImageProcessingInfo()
    internal var printImageProcessingInfoJson = ""
    internal var goodsIdList = ArrayList<Int>()
    /**
     * endPrint adds one record per goods. uploadPrintHistory clears the list only after a
     * successful upload, so records from a failed upload stay for the next one.
     */
    internal var printHistoryIdList = ArrayList<PrintNum>()

    fun setPrintType_2(printType: Int): PrintUtils {
        this.printType = printType
        return this
    }

    fun setDeviceBrand(deviceBrand: String) {
        printerBrandName = deviceBrand
    }

    /**
     * This sets isLabelApplyPrint to true, and no setter in this class sets it back to false.
     */
    fun setLabelApplyIdAndTempTypeId(id: String, tempTypeId: String): PrintUtils {
        isLabelApplyPrint = true
        mLabelApplyId = id
        mTempTypeId = tempTypeId
        return this
    }

    fun setPrintChannel(from: String): PrintUtils {
        mPrintChannel = from
        return this
    }

    /**
     * onPrintStart runs first and synchronously. mStartTime is kept in seconds and later becomes
     * addTime in the RFID upload.
     */
    fun startPrint(onPrintStart: (() -> Unit)? = null) {
        onPrintStart?.invoke()
        printProductList.clear()
        mStartTime = System.currentTimeMillis() / 1000
        initConfiguration(StartPrintCallback(this))
    }

    /**
     * printContent and its printTemplate must not be null, because setPrintInfo and the template
     * argument both use !! and would throw.
     */
    internal fun startPrint(printContent: PrintContent?) {
        mPrintContent = printContent
        setPrintInfo(printContent)
        safeLet(
            context,
            mPrintContent!!.printTemplate
        ) { _, _ ->
            print(listener)
        }
    }

    private fun setPrintInfo(mPrintInfo: PrintContent?) {
        mPrintParam.pageStart = mPrintInfo!!.pageStart
        mPrintParam.pageEnd = mPrintInfo.pageEnd
        mPrintParam.partCount = mPrintInfo.printCount
        // The page range is inclusive. For example, pageStart 2 and pageEnd 5 give pageNum 4.
        mPrintParam.pageNum = mPrintInfo.pageEnd - mPrintInfo.pageStart + 1
        mPrintParam.density = mPrintInfo.printDensity
        mPrintParam.hOffset = mPrintInfo.hOffset
        mPrintParam.vOffset = mPrintInfo.vOffset
    }

    /**
     * 显示打印进度弹框并开始打印
     */
    fun print(listener: PrintStatusListener? = null) {
        // The listener is stored before onPrintStart fires, so later job callbacks reach the same
        // listener.
        this.listener = listener
        listener?.onPrintStart()
        printStatus = PrintStatus.PRINT_START
        if (printProductList.isNotEmpty()) {
            // allCount is set only when printProductList has items, and otherwise keeps its
            // earlier value. With one product it counts pages, for example 3. With several
            // products it counts copies × pages, for example partCount 2 × pageNum 3 = 6.
            allCount = if (productList.size <= 1) { //打印一个标签
                mPrintParam.pageNum
            } else {//打印list集合中的标签
                mPrintParam.partCount * mPrintParam.pageNum
            }
        }
        // The dialog views are lateinit and sendPrintCommand writes to them, so the dialog must be
        // built before startPrintData.
        showPrintProgressDialog(allCount)
        startPrintData()
    }

    /**
     * 重置打印参数并发送打印任务
     */
    private fun startPrintData() {
        // Job state is reset before doPrint, so counters left over from a previous job cannot
        // limit this one.
        printStatus = PrintStatus.PRINT_START
        resetLastParam()
        doPrint()
    }

    private fun doPrint() {
        // The JSON and mTotalTaskForSDK are built before the job is started, so genNextPageData
        // already has its stop count when it is first called.
        processingPrintImageInfoJson()
        sendPrintCommand()
    }

    private fun processingPrintImageInfoJson() {
        with(printImageProcessingInfo.printerImageProcessingInfo) {
            width = mPrintTemplate.width
            height = mPrintTemplate.height
            orientation = mPrintTemplate.rotate
        }
        // This is the number of data pieces genNextPageData hands out before it signals the end.
        // For example, partCount 2 × pageNum 3 gives 6.
        mTotalTaskForSDK = mPrintParam.partCount * mPrintParam.pageNum
        printImageProcessingInfo.printerImageProcessingInfo.horizontalOffset =
            mPrintParam.hOffset
        printImageProcessingInfo.printerImageProcessingInfo.verticalOffset =
            mPrintParam.vOffset
        printImageProcessingInfoJson = any2Json(printImageProcessingInfo)
    }


    private fun sendPrintCommand() {
        LogUtils.d("print-> PrintParam: $mPrintParam")
        // This is the same product as mTotalTaskForSDK. It is also passed to
        // PrintManager.setTotalQuantityOfPrints in startJob.
        mTotalPrintCount = mPrintParam.partCount * mPrintParam.pageNum//打印任务总数
        mTotalPageCount = mPrintParam.pageNum //页码总数
        curPrintIndex = 0  //当前打印索引
        // The dialog is shown only for a live Activity. With any other context the progress views
        // are updated but stay hidden.
        if(context is Activity && !context.isDestroyed){
            printProgressDialog.show()
        }
        // The progress display starts at 0 of allCount, and the bar's maximum was set to allCount
        // in showPrintProgressDialog.
        progressTextView.text = "$curPrintIndex/${allCount}"
        progressBar.progress = curPrintIndex
        LogUtils.i("当前打印索引:curPrintIndex=${curPrintIndex},任务总数:mTotalPrintCount:${mTotalPrintCount},页码总数:mTotalPageCount:${mTotalPageCount}")
        LogUtils.e("sendPrintCommand: printImageProcessingInfoJson = $printImageProcessingInfoJson")
        LogUtils.e("startJob--> density = ${mPrintParam.density}, paperType=${transPaperType(mPrintTemplate.paperType)}", "consumableType=${mPrintTemplate.consumableType}")
        startJob()
    }

    private fun startJob() {
        // 浓度为 -3 或 -1 时不设置浓度
        val isSetDensity = mPrintParam.density != -3 && mPrintParam.density != -1
        LogUtils.d("startjob isSetDensity ${this.density}")
        // The total number of prints is passed to PrintManager before the job starts.
        PrintManager.setTotalQuantityOfPrints(mTotalPrintCount)
        PrintManager.startJob(mPrintParam.density, transPaperType(mPrintTemplate.paperType), PrintManager.getPrinterMode(),
            isSetDensity, PrintJobCallback(this)) { code, resultInfo, error ->
            when (code) {
                // A successful start shows the progress dialog again, under the same check that
                // the Activity is still alive.
                PrintManager.SUCCESS -> {   //开始任务回调
                    if(context is Activity && !context.isDestroyed){
                        printProgressDialog.show()
                    }
                }
                // The error string is parsed as a fastjson object, and its "Error" and "msg"
                // fields are logged. The listener gets a generic failure message.
                PrintManager.ERROR -> {
                    val errorInfo = com.alibaba.fastjson.JSONObject.parseObject(error)
                    LogUtils.e("print", "startjob error:${errorInfo.getInteger("Error")}," +
                            "${errorInfo.getString("msg")}")
                    listener?.onPrintFail("启动打印任务失败，请重试！")
                }
            }
        }
    }

    private fun transPaperType(type: Int): Int{
        // Any type outside 1..6 becomes 1. For example, 0 or 7 give 1, and 4 stays 4.
        return if (type<=0 || type>6){1}else {type}
    }


    internal fun genNextPageData(onPrintDataJson: (String?) -> Unit) {
        // Once commitDataCount reaches mTotalTaskForSDK, the callback receives null to mean that
        // no data is left.
        if (commitDataCount >= mTotalTaskForSDK) {
            onPrintDataJson.invoke(null)
            return
        }
        if (printProductList.isEmpty()) {
            return
        }
        // With one product, every page and copy uses item 0. With several products,
        // commitDataCount picks the item, so it must stay below printProductList.size.
        val tobaccoEditBean = if (this.printProductList.size <= 1) {
            this.printProductList[0]
        } else {
            this.printProductList[commitDataCount]
        }
        // ImageSdkJsonUtils builds the page JSON from the template, the product and the template's
        // price display. GenNextPageDataCallback delivers the result to onPrintDataJson.
        ImageSdkJsonUtils.getPrintJson(context, mPrintTemplate, tobaccoEditBean, mPrintTemplate.priceDisplay, GenNextPageDataCallback(onPrintDataJson))
        LogUtils.e("nextPageInfo --> commitDataCount:$commitDataCount, mTotalTaskForSDK:$mTotalTaskForSDK")
    }

    private fun resetLastParam() {
        mPrintParam = mPrintParam
        // Setting commitDataCount to zero makes genNextPageData start again from the first
        // product. The cancel and end flags left by the previous job are cleared here too.
        commitDataCount = 0
        lastSendRecordIndex = 0
        isCancelPrint = false
        isCallEndJob = false
        isPrintProcessEnd = false
        clearLastCount()
    }

    internal fun clearLastCount() {
        lastSendCount = 0
    }

    /**
     * With more than one product, the copies-select screen gets the original list and an empty
     * price. Otherwise the single product's price is passed. In both cases productList must not be
     * empty, because productList[0] is read.
     */
    fun startPrintAfterNumberSelect(context: AppCompatActivity, showPriceEditDialog: String,price: String, textChanges: String,onPrintStart: (() -> Unit)? = null) {
        when {
            productList.size>1 -> {
                gotoPrintNumModifyActivity(context, showPriceEditDialog, onPrintStart,textChanges,"",true)
            }
            else -> {
                gotoPrintNumModifyActivity(context, showPriceEditDialog, onPrintStart,textChanges,price,false)
            }
        }
    }

    private fun gotoPrintNumModifyActivity(
        context: AppCompatActivity,
        showPriceEditDialog: String,
        onPrintStart: (() -> Unit)? = null,
        textChanges:String,
        price:String,
        goToCopiesSelect: Boolean
    ) {
        // This branch reads mOriginList with !!, so setOriginProductList must have been called
        // first. It also passes the channel and a "tobacco" or "goods" source, chosen by whether
        // printType is 1.
        if(goToCopiesSelect) {
            RequestUtils.create(context).setClass(PrintNumModifyActivity::class.java)
                    .putExtra("preview_element", productList[0])
                    .putExtra("print_type", printType)
                    .putExtra("channel", mPrintChannel)
                    .putExtra("price", "")
                    .putExtra("from",if (printType == 1) "tobacco" else "goods")
                    .putParcelableArrayListExtra("data", ArrayList<Goods>(mOriginList!!))
                    .putExtra("showPriceEditDialog", showPriceEditDialog)
                    .putExtra("textChanges", textChanges).startForResult(PriceModifyResultHandler(this, showPriceEditDialog, price, textChanges, onPrintStart))
        } else {
            RequestUtils.create(context).setClass(PrintNumModifyActivity::class.java)
                    .putExtra("preview_element", productList[0])
                    .putExtra("print_type", printType)
                    .putExtra("showPriceEditDialog", showPriceEditDialog)
                    .putExtra("textChanges", textChanges)
                    .putExtra("price", price)
                    .startForResult(PriceModifyResultHandler(this, showPriceEditDialog, price, textChanges, onPrintStart))
        }
    }

    /**
     * mPrintTemplate must already be set. The template's own offsets replace any value given
     * through setHOffset or setVOffset.
     */
    private fun initOffset() {
        xOffset = mPrintTemplate.printHorizontalOffset
        yOffset = mPrintTemplate.printVerticalOffset
    }

    /**
     * The flag, the offsets and the brand are set before the network call, so OffsetConfigHandler
     * sees them when the server's offset arrives.
     */
    private fun initConfiguration(onSuccess: (density: Int, printContent: PrintContent) -> Unit) {
        isCancelPrint = false
        //初始化位置偏移
        initOffset()
        //获取打印机类型
        setDeviceBrand(BluetoothUtil.getDeviceBrandName(PrintManager.getPrinterName()))
        Log.e(TAG, "multiple==${PrintManager.getMultiple()}")
        putSystemMachineOffset(OffsetConfigHandler(this, onSuccess))
    }
    /**
     * The query uses the brand name that getDeviceBrandName gives for the connected printer's
     * name, not the raw device name.
     */
    private fun putSystemMachineOffset(onSuccess: (SystemMachineOffsetBean?) -> Unit) {
        val mDeviceName: String = PrintManager.getPrinterName()
        val deviceBrandName = BluetoothUtil.getDeviceBrandName(mDeviceName)
        GetRequest().setUrl(Api.getSystemMachineOffset)
            .addParameter("machine_no", deviceBrandName)
            .request(object : JCCallBack<SystemMachineOffsetBean>() {
                override fun onError(code: String, msg: String) {
                    // A failed request still calls onSuccess, with null, so the job goes on
                    // without a server offset.
                    onSuccess(null)
                    Log.e(TAG, "error==$msg")
                }

                override fun onNext(t: SystemMachineOffsetBean) {
                    onSuccess(t)
                }
            })
    }

    /**
     * 打印中止/结束通用方法调用-打印
     */
    internal fun endPrint(isEnd: Boolean = false,errorMessage:String = "",delayTime:Long = 1000) {
        // The body is dispatched to the main thread, so the RFID check below runs without waiting
        // for it.
        GlobalScope.launch(Dispatchers.Main) {
            printNum?.let {printNum ->
                val goods = goodsIdList.find {
                    printNum.goods_id == it.toString()
                }
                // A goods id is added only once, and only when goods_id parses as an Int.
                if (goods == null) {
                    printNum.goods_id.toIntOrNull()?.let {
                        goodsIdList.add(it)
                    }
                }
                // The record is kept once per goods (PrintNum equals by goods_id); every record of
                // this job gets the job's time, type, channel, template and price display.
                if (!printHistoryIdList.contains(printNum)) {
                    printHistoryIdList.add(printNum)
                }
                printHistoryIdList.forEach { printNum ->
                    printNum.time = System.currentTimeMillis().transYearMonthDayHourMinuteSecond()
                    printNum.sno = printType.toString()
                    printNum.printer_type = 0
                    printNum.native_print = 1
                    printNum.channel = mPrintChannel
                    //打印模板ID存储
                    printNum.template_id = mPrintTemplate.id ?: ""
                    printNum.price = mPrintTemplate.priceDisplay
                }
                //打印图片缓存清除
                ImageSdkJsonUtils.removePrintCacheImg()
            }
            // Ends (or cancels) the SDK job once, closes the progress dialog, tells the finish
            // listener and uploads the records.
            EndPrintCoroutine(this@PrintUtils, isEnd, errorMessage, delayTime).run()
            if (isEnd && errorMessage.isEmpty()) {
                listener?.onPrintSuccess()
            }
        }
        // The RFID usage upload runs only when a Bluetooth device is connected, its name fits
        // "A20" and recordType is 1.
        if (MyBluetoothManager.default.bluetoothDevice != null) {
            if (BluetoothUtil.fitDeviceByName(MyBluetoothManager.default.bluetoothDevice!!, "A20") && recordType == 1) {
                mRFIDPresenter.updateRFIDPrintCount(generateUpdateSendInfo(), null, EndPrintUploadCallback())
            }
        }
    }

    /**
     * 生成需要上传的rfid信息
     */
    private fun generateUpdateSendInfo(): PrintDataBean {
        // allTimes and successTimes both take the same value, PrintManager's RFID read total.
        return PrintDataBean().apply {
            addTime = mStartTime.toString()
            allTimes = PrintManager.getRfidReadTotalNumber().toString()
            successTimes = PrintManager.getRfidReadTotalNumber().toString()
            applicationVersion = getAppVersionName()
            firmwareVersion = PrintManager.getSoftwareVersion()
            hardwareVersion = PrintManager.getHardWareVersion()
            height = mPrintTemplate.height.toString()
            width = mPrintTemplate.width.toString()
            isCloudTemplate = true
            // The Bluetooth device is read with !!. endPrint calls this only after checking that
            // the device is not null.
            macNo = MyBluetoothManager.default.bluetoothDevice!!.address
            machineId = MyBluetoothManager.default.bluetoothDevice!!.name
            machineStatus = true
            number = mTotalPrintCount.toString()
            phoneBrand = DeviceUtils.getManufacturer()
            printFinishTime = System.currentTimeMillis()
            printStyle = "1"
            // This is 1 when the job has more than one task and 0 otherwise.
            printType = if (mTotalPrintCount > 1) 1 else 0
            deviceId = DeviceUtils.getUniqueDeviceId()
            recordType = 1
            rfidPrintNumber = PrintManager.getPrinterRfidParameter()?.get("RfidUsedPaperMetres").toString()
            rfidSerialNumber = PrintManager.getPrinterRfidParameter()?.get("RfidUuid").toString()
            systemType = "2"
            systemVersion = getSystemVersion()
            templeteId = mPrintTemplate.id
            uniqueValue = UUID.randomUUID().toString()
            userId = AppUtils.getLoginData().id
        }
    }

    /**
     * A new dialog is created on each call, and all the lateinit view fields are assigned from it.
     * The progress bar's maximum becomes count.
     */
    private fun showPrintProgressDialog(count: Int) {
        printProgressDialog = DialogUtils.createPrintProgressDialog(context)
        progressTextView = printProgressDialog.findViewById(R.id.tv_print_process)
        ivProgress = printProgressDialog.findViewById(R.id.iv_print_process)
        progressBar = printProgressDialog.findViewById(R.id.pb_progress)
        printSuccessTextView = printProgressDialog.findViewById(R.id.tv_print_success)
        progressBar.max = count
        tvCancelPrint = printProgressDialog.findViewById(R.id.tv_cancel_print)
        tvCancelPrint.setOnClickListener(PrintUtilsShowPrintProgressDialog(this))
    }

    /**
     * onOneBtnClickListener is passed to the dialog as its button action.
     */
    internal fun showRfidHintDialog(onOneBtnClickListener: () -> Unit) {
        DialogUtils.createBottomSureAndCancelDialog(
            context,
            "当前标签纸不合法，请使用示例正版标签纸",
            null,
            onOneBtnClickListener
        )
    }

    /**
     * The goods, norms and attach lists are searched in that order, and the first field equal to
     * key wins. An absent key gives an empty string.
     */
    fun getElementValue(key: String, goodsEditBean: GoodsEditBean): String {
        for (goodsInfo in goodsEditBean.goodsInfoList) {
            if (goodsInfo.field == key) {
                return goodsInfo.attr_value
            }
        }
        for (normsInfo in goodsEditBean.normsInfoList) {
            if (normsInfo.field == key) {
                return normsInfo.attr_value
            }
        }
        for (attachInfo in goodsEditBean.attachInfoList) {
            if (attachInfo.field == key) {
                return attachInfo.attr_value
            }
        }
        return ""
    }

    /**
     * Only the first matching field across the three lists is changed. An absent key leaves the
     * bean as it was.
     */
    fun setElementValue(key: String, value: String, goodsEditBean: GoodsEditBean) {
        for (goodsInfo in goodsEditBean.goodsInfoList) {
            if (goodsInfo.field == key) {
                goodsInfo.attr_value = value
                return
            }
        }
        for (normsInfo in goodsEditBean.normsInfoList) {
            if (normsInfo.field == key) {
                normsInfo.attr_value = value
                return
            }
        }
        for (attachInfo in goodsEditBean.attachInfoList) {
            if (attachInfo.field == key) {
                attachInfo.attr_value = value
                return
            }
        }
    }

    /**
     * This copies the value of the endKey field onto the first startKey field, searching
     * goodsInfoList only. Nothing changes if either key is missing.
     */
    fun setElementValue2(startKey: String, endKey: String, goodsEditBean: GoodsEditBean) {
        for (goodsInfo in goodsEditBean.goodsInfoList) {
            if (goodsInfo.field == startKey) {
                for (goodsInfoTemp in goodsEditBean.goodsInfoList) {
                    if (goodsInfoTemp.field == endKey) {
                        goodsInfo.attr_value = goodsInfoTemp.attr_value
                        return
                    }
                }
            }
        }
    }

    /**
     * Returns true for text that is blank after trimming characters up to space, or that parses to
     * zero. For example, "  ", "0" and "0.00" give true, while "abc" and "1.5" give false.
     */
    fun isEmptyText(value: String): Boolean {
        return TextUtils.isEmpty(value.trim { it <= ' ' })
                || value.toDoubleOrNull() == 0.toDouble()
    }

    internal fun uploadPrintHistory() {
        // An empty list sends no request.
        if (printHistoryIdList.isEmpty()) {
            return
        }
        val json = any2Json(printHistoryIdList)
        PostRequest().setUrl(Api.saveGoodsPrint)
            .addParameter("print_json", json)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    // The list is cleared only on success, so the same records can be sent again
                    // later.
                    printHistoryIdList.clear()
                    Log.d(TAG, "打印记录上传成功; json==$json")
                }

                override fun onError(code: String, msg: String) {
                    Log.e(TAG, "打印记录上传失败 " + "msg==" + msg)
                }

            })
    }

    /**
     * 标签申领--打印记录上传
     */
    internal fun uploadPrintHistoryForLabelApply(onFinished: () -> Unit) {
        // An empty list sends no request.
        if (printHistoryIdList.isEmpty()) {
            return
        }
        // The label-apply type id is written into every record before the list is serialised.
        printHistoryIdList.forEach {
            it.template_type_id = mTempTypeId
        }
        val json = any2Json(printHistoryIdList)
        PostRequest().setUrl(Api.uploadLabelApplyPrintHistory)
            .addParameter("print_json", json)
            .addParameter("id", mLabelApplyId)
            .request(object : JCNoTCallBack() {
                // onFinished runs after the request on success and on error alike. The records are
                // cleared only on success.
                override fun onNext() {
                    printHistoryIdList.clear()
                    onFinished()
                    Log.d(TAG, "打印记录上传成功; json==$json")
                }

                override fun onError(code: String, msg: String) {
                    onFinished()
                    Log.e(TAG, "打印记录上传失败 " + "msg==" + msg)
                }

            })
    }

    /**
     * The template comes from AppUtils.getCheckedTemplate for printType. When there is none, the
     * preview is skipped and a toast is shown.
     */
    fun printPreview(printType: Int, goodsEditBean: GoodsEditBean) {
        val template = AppUtils.getCheckedTemplate(printType)
        if (template != null) {
            MainScope().launch {
                // Shows the label preview dialog for the checked template.
                PrintUtilsPrintPreview(this@PrintUtils, template, goodsEditBean, printType).run()
            }
        } else {
            context.showToast("未获取模板数据。")
        }
    }

    fun getPreviewBitmapFromNetwork(imageView: ImageView, template: Template, goodsEditBean: GoodsEditBean) {
        MainScope().launch {
            // The bean is always built with PRINT_TYPE_TOBACCO, whatever the template is for.
            val bean = PrintTemplateBean(goodsEditBean, PRINT_TYPE_TOBACCO)
            // Rotate(90) turns the loaded bitmap a quarter turn before it is shown.
            val options = RequestOptions().transform(Rotate(90))
            ImageSdkJsonUtils.getRealTimeImageJson(
                context,
                template,
                bean,
                template.price_display
            ){
                // The image URL is the image SDK base address joined to the bgImg path returned
                // for this template and bean.
                val url = BaseApiNet.BASE_IMAGE_SDK_APP + it?.bgImg
                // Glide is not called for a destroyed Activity, since loading into one would fail.
                // Contexts that are not Activities always load.
                if (context !is Activity || !context.isDestroyed) {
                    val request = Glide.with(context).asBitmap().load(url).apply(options)
                    // into(imageView) is posted to the main looper, so the view is touched only on
                    // the UI thread.
                    Handler(Looper.getMainLooper()).post {
                        request.into(imageView)
                    }
                }
            }

        }
    }

    /**
     * 检查模板是否为空
     */
    internal fun isTemplateNotEmpty(
        context: Context,
        template: TemplateModuleLocal?
    ): Boolean {
        // With no template, an explanatory one-button dialog is shown before false is returned.
        return if (template != null) {
            true
        } else {
            DialogUtils.createOneBtnDialog(
                context,
                context.getString(R.string.no_useful_template),
                context.getString(R.string.alter_no_template)
            )
            false
        }
    }

    /**
     * 是否有连接上的打印机
     * @param listener (Boolean)
     */
    fun isPrinterConnected(context: Context, listener: (Boolean) -> Unit) {
        // Without a printer, PrinterConnectedListener offers to connect one in BluetoothActivity.
        MyBluetoothManager.isConnected(PrinterConnectedListener(context, listener))
    }

    fun isCanPrint(
        printType: Int,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onCanPrint: (TemplateModuleLocal) -> Unit
    ) {
        val template = AppUtils.getCheckedTemplate(printType)
        if (template != null) {
            // The callbacks run on the main thread. onEnd runs as soon as onCanPrint returns, not
            // after any work that onCanPrint starts finishes.
            // The template becomes this job's module, and onCanPrint gets it once a printer is
            // connected; onEnd runs either way.
            isCanPrint(template, printType, onStart, IsCanPrintCallback(IsCanPrintBlock(this, onCanPrint, onEnd))) {}
        } else {
            context.showToast("未获取模板数据。")
        }
    }

    /**
     * mPrintTemplate must be set. getDeviceType runs first, then the offsets are recomputed from
     * the template and the android offsets.
     */
    fun setConfigurationByOffset() {
        getDeviceType()
        getOffsetData()

    }

    //1-A8、2-B11、3-S2、4-T6、5-T7、6-T8、7-B50、8-A20、9-B203
    fun getDeviceType() {
        // With no connected device, or a name that fits none of the checks, printerType keeps its
        // current value. The checks run in order, and the first one that fits wins.
        val bluetoothDevice = MyBluetoothManager.default.bluetoothDevice
        if (bluetoothDevice != null) {
            if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "A8")) {
                printerType = 1
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "B11")) {
                printerType = 2
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "S2")) {
                printerType = 3
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "T6")) {
                printerType = 4
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "T7")) {
                printerType = 5
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "T8")) {
                printerType = 6
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "B50")) {
                printerType = 7
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "A20")) {
                printerType = 8
            } else if (BluetoothUtil.fitDevicesByName(bluetoothDevice, "B203")) {
                printerType = 9
            }
        }
    }

    private fun getOffsetData() {
        // The template offset is split by sign, so a negative value goes only to the negative part
        // and any other value goes only to the positive part.
        val xNegativeOffset = if (mPrintTemplate.printHorizontalOffset < 0f) mPrintTemplate.printHorizontalOffset else 0f
        val xPositiveOffset = if (mPrintTemplate.printHorizontalOffset < 0f) 0f else mPrintTemplate.printHorizontalOffset
        val yNegativeOffset = if (mPrintTemplate.printVerticalOffset < 0f) mPrintTemplate.printVerticalOffset else 0f
        val yPositiveOffset = if (mPrintTemplate.printVerticalOffset < 0f) 0f else mPrintTemplate.printVerticalOffset

        // The sum equals the template offset minus the left offset plus the right offset. For
        // example, a template offset of -2, left 1 and right 0.5 give (-2 - 1) + (0.5 + 0) = -2.5.
        xOffset = (xNegativeOffset - androidLeftOffset) + (androidRightOffset + xPositiveOffset)
        yOffset = (yNegativeOffset - androidUpOffset) + (androidDownOffset + yPositiveOffset)
    }

}
