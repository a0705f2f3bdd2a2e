/*
 * Scans a barcode and either hands the scanned text back to the caller or looks the goods up on
 * the server and prints a label for them. initData reads the launch extras. In print mode it loads
 * the checked template for printType into mPrintUtils and may request the temporary price-change
 * permission. scanResult is gated by isOperating, validates the code and routes it to print for a
 * single goods type or to printMultiTypes, whose chosen goods wait in pendingPrintGoods until
 * setTemplateType has loaded the matching template. Lookup failures, cancellations and finished
 * prints go through resetScan, which clears isOperating and restarts scanning after a delay.
 */
package com.android.jcycgj.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.base.BaseScanActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.callback.OnMultiGoodsTypeSelectDialogListener
import com.android.jcycgj.util.print.MultipleTranslateUtils
import com.android.jcycgj.util.print.PrintUtils
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.Result
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.showToast
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 扫码界面
 */
class ScanActivity : BaseScanActivity() {

    /**
     * Holds the delayed resetScan tasks; it is created in onCreate and disposed in onDestroy,
     * which cancels a pending restart once the activity is gone.
     */
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Filled in by the auth request in initData; when true, goods of printType 1 get a price-edit
     * dialog before printing.
     */
    private var isHaveTemporaryPriceChangeAuth = false

    // 用于判断是否是多品类选择打印
    private var isMultiTypes = false

    @Volatile
    var isOperating = false

    /**
     * Created in initData and shared by every template load and print, so its module and print
     * type are whatever the last setPrintType_2 or setModule call left.
     */
    lateinit var mPrintUtils: PrintUtils

    val authPresenter = AuthPresenter()

    /**
     * Lazily built, non-cancelable loading dialog, shared by the auth request and both barcode
     * lookups.
     */
    val mLoadDialog: BaseDialog by lazy {
        BaseDialog.create(this)
            .setLayout(R.layout.dialog_loading)
            .setCancelable(false)
            .create()
    }

    /**
     * Nullable because it is read through intent?; true, which is also the default, returns the
     * scanned text, while false enables lookup and printing.
     */
    var isFinishedAfterScan: Boolean? = true

    // 1: 烟草商品, 2: 非烟商品
    var printType = 1

    // 多品类模式下等待模板加载完成后再打印的商品
    private var pendingPrintGoods: Goods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before any scan can schedule resetScan against it.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    companion object {
        val TAG = "ScanActivity"

        /**
         * Puts no extras, so an activity started this way runs in result mode because
         * isFinishedAfterScan defaults to true.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ScanActivity::class.java)
        }

        fun actionStart(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initData() {
        isFinishedAfterScan = intent?.getBooleanExtra("isFinishedAfterScan", true)
        intent?.getStringExtra("title")
        mPrintUtils = PrintUtils.create(this@ScanActivity)
        // Templates, print channel and the permission check are only needed in print mode.
        if (isFinishedAfterScan == false) {
            printType = intent.getIntExtra("printType", 1)
            isMultiTypes = intent.getBooleanExtra("isMultiTypes", false)
            mPrintUtils.setPrintType_2(printType)
            // When no template is checked for this type, only the toast runs, and neither the
            // print channel nor the permission is set up.
            AppUtils.getCheckedTemplate(printType)?.run {
                // Template parsing runs on the IO dispatcher, and the channel and auth code below
                // run without waiting for it.
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        LogUtils.e(
                            "tempDisplayMultiple: ${mPrintUtils.tempDisplayMultiple}, " +
                                    "displayMultiple: ${MultipleTranslateUtils.displayMultiple}"
                        )
                        // A tempDisplayMultiple of 1f counts as not yet computed; the multiple is
                        // then derived from the template's width and height and cached on
                        // mPrintUtils.
                        if (mPrintUtils.tempDisplayMultiple == 1f) {
                            MultipleTranslateUtils
                                .initDisplayMultiple(width.toFloat(), height.toFloat())
                            mPrintUtils.tempDisplayMultiple =
                                MultipleTranslateUtils.displayMultiple
                            LogUtils.e(
                                "tempDisplayMultiple: ${mPrintUtils.tempDisplayMultiple}, " +
                                        "displayMultiple: ${MultipleTranslateUtils.displayMultiple}"
                            )
                        }
                        // The template is serialised to JSON and parsed back as
                        // TemplateModuleLocal; a null JSON becomes an empty string, and when
                        // parsing gives null, setModule is skipped and the previous module stays.
                        TemplateModuleLocal
                            .fromJson(any2Json(this@run) ?: "")
                            ?.run {
                                mPrintUtils.setModule(this)
                            }
                    }
                }
                intent.getStringExtra("action")?.let {
                    mPrintUtils.setPrintChannel(it)
                }
                // 多品种打印 或者是 烟草打印 需要判断是否有 临时改价权限
                if (isMultiTypes || printType == 1) {
                    // On success the flag is stored; on error only a toast appears, so the flag
                    // stays false and no price dialog is offered.
                    authPresenter.getTemporaryPriceChangeAuth(mLoadDialog, {
                        isHaveTemporaryPriceChangeAuth = it
                    }, {
                        showToast(this@ScanActivity, it)
                    })
                }
            } ?: showToast(this, "未获取模板数据。")
        }
    }

    override fun initEvent() {

    }

    override fun scanResult(result: Result) {
        Log.e("scan", "result==" + result.text)
        // Only the first scan passes until isOperating is cleared again.
        if (!isOperating) {
            isOperating = true
            val barCode = result.text
            if (barCode == "") {
                showToast(this, R.string.scan_failed)
            }
            // Result mode returns the text under "RESULT_QRCODE_STRING" and closes the activity,
            // so isOperating is never cleared here.
            if (isFinishedAfterScan!!) {
                val intent = Intent()
                intent.putExtra("RESULT_QRCODE_STRING", barCode)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (isMultiTypes) {
                // 检查条形码是否合规
                if (RegUtils.isValidBarCode(barCode)) {
                    printMultiTypes(barCode)
                } else {
                    showToast(this, R.string.bar_code_length_must_be_6_to_13)
                    resetScan()
                }
            } else {
                // Tobacco codes use their own validator; a rejected code shows a toast and resumes
                // scanning through resetScan.
                if (printType == 1) {
                    if (RegUtils.isValidBarCodeForTobacco(barCode)) {
                        print(barCode)
                    } else {
                        showToast(this, R.string.bar_code_length_must_be_13)
                        resetScan()
                    }
                } else if (printType == 2) {
                    if (RegUtils.isValidBarCode(barCode)) {
                        print(barCode)
                    } else {
                        showToast(this, R.string.bar_code_length_must_be_6_to_13)
                        resetScan()
                    }
                }
            }
        }
    }

    /**
     * After 1000 ms, scheduled on compositeDisposable, clears isOperating and restarts scanning.
     */
    fun resetScan() {
        RxUtils.delay(compositeDisposable, 1000) {
            isOperating = false
            reStartScan()
        }
    }

    /**
     * Asks the server for every goods type matching the barcode: several results open a chooser,
     * one result is used directly, and none shows a toast and resumes scanning.
     */
    private fun printMultiTypes(goodsBarCode: String) {
        val url = Api.scanMultiTypesCode
        GetRequest().setUrl(url)
            .setLoading(mLoadDialog)
            .addParameter("bar_code", goodsBarCode)
            .request(object : JCListCallBack<HotPrintBean>() {
                override fun onNext(t: List<HotPrintBean>) {
                    if (t.size > 1) {
                        DialogUtils.showMultiTypeGoodsDialog(
                            this@ScanActivity,
                            t.toMutableList(),
                            object : OnMultiGoodsTypeSelectDialogListener {
                                override fun onSure(hotPrintBean: HotPrintBean) {
                                    printType = hotPrintBean.type
                                    // The choice is stored and printType switched, so printItem
                                    // later takes the branch for this type once setTemplateType
                                    // has loaded its template.
                                    pendingPrintGoods = hotPrintBean
                                    setTemplateType(hotPrintBean.type)
                                }

                                override fun onCancel() {
                                    resetScan()
                                }
                            })
                    } else if (t.size == 1) {
                        printType = t[0].type
                        pendingPrintGoods = t[0]
                        setTemplateType(t[0].type)
                    } else {
                        showToast(this@ScanActivity, "商品不存在!")
                        resetScan()
                    }
                }

                override fun onError(code: String, msg: String) {
                    showToast(this@ScanActivity, msg)
                    // Runs after 1 ms without a disposable, so onDestroy does not cancel it;
                    // resetScan then waits another 1000 ms before restarting.
                    RxUtils.delay(null, 1) {
                        isOperating = false
                        resetScan()
                    }
                }
            })
    }


    /**
     * Picks the lookup URL from printType, where every value other than 2 uses the tobacco
     * endpoint, and passes the single returned item to printItem.
     */
    fun print(goodsBarCode: String) {
        val url = if (printType == 1) {
            Api.scanTobaccoCode
        } else if (printType == 2) {
            Api.scanGoodsCode
        } else {
            Api.scanTobaccoCode
        }
        GetRequest().setUrl(url)
            .setLoading(mLoadDialog)
            .addParameter("bar_code", goodsBarCode)
            .request(object : JCCallBack<HotPrintBean>() {
                override fun onNext(t: HotPrintBean) {
                    printItem(t)
                }

                override fun onError(code: String, msg: String) {
                    showToast(this@ScanActivity, msg)
                    RxUtils.delay(null, 1) {
                        isOperating = false
                        resetScan()
                    }
                }
            })
    }

    /**
     * With the permission and printType 1, a dialog lets the user change the price before printing
     * with usePrintFields "Y". All other cases print at once, using "Y" for type 1 and "N"
     * otherwise. Each print keeps the screen on once started, and on finish turns it off and
     * resumes scanning. print_price!! throws when the price is null.
     */
    fun printItem(goods: Goods) {
        if (isHaveTemporaryPriceChangeAuth) {
            if (printType == 1) {
                DialogUtils.showEditPrintPriceDialog(
                    this,
                    goods.goods_name,
                    AppUtils.priceDisplaySetting(
                        mPrintUtils.getModule().priceDisplay,
                        goods.print_price!!
                    ),
                    object : DialogUtils.PrintPriceModifyCallback {
                        override fun onPriceConfirm(price: String) {
                            // The price is written before setProduct, so the bean built from goods
                            // carries the edited value.
                            goods.print_price = price
                            mPrintUtils.modifiedPrice()
                            goods.usePrintFields = "Y"
                            // 开始打印
                            mPrintUtils
                                .setProduct(
                                    ProductPresenter.getGoodsEditBeanWithNoFixedValue(goods)
                                ).setOnFinishListener(object : PrintUtils.PrintFinishListener {
                                    override fun onFinish(
                                        goodsIdList: ArrayList<Int>,
                                        errorMessage: String
                                    ) {
                                        resetScan()
                                        // An empty errorMessage means the print succeeded; only
                                        // non-empty messages are shown.
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            showToast(this@ScanActivity, errorMessage)
                                        }
                                        disableKeepScreenOn(this@ScanActivity)
                                    }
                                }).startPrint {
                                    // Runs when printing starts; the matching disableKeepScreenOn
                                    // sits in onFinish.
                                    setKeepScreenOn(this@ScanActivity)
                                }

                        }

                        // Cancelling prints nothing and only resumes scanning.
                        override fun onPrintCancel() {
                            resetScan()
                        }
                    })
            } else {
                goods.usePrintFields = "N"
                // 开始打印
                mPrintUtils
                    .setProduct(
                        ProductPresenter.getGoodsEditBeanWithNoFixedValue(goods)
                    ).setOnFinishListener(object : PrintUtils.PrintFinishListener {
                        override fun onFinish(
                            goodsIdList: ArrayList<Int>,
                            errorMessage: String
                        ) {
                            resetScan()
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showToast(this@ScanActivity, errorMessage)
                            }
                            disableKeepScreenOn(this@ScanActivity)
                        }
                    }).startPrint {
                        setKeepScreenOn(this@ScanActivity)
                    }
            }
        } else {
            // Without the permission the field depends only on the goods type.
            if (printType == 1) {
                goods.usePrintFields = "Y"
            } else {
                goods.usePrintFields = "N"
            }
            // 开始打印
            mPrintUtils
                .setProduct(
                    ProductPresenter.getGoodsEditBeanWithNoFixedValue(goods)
                ).setOnFinishListener(object : PrintUtils.PrintFinishListener {
                    override fun onFinish(
                        goodsIdList: ArrayList<Int>,
                        errorMessage: String
                    ) {
                        resetScan()
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(this@ScanActivity, errorMessage)
                        }
                        disableKeepScreenOn(this@ScanActivity)
                    }
                }).startPrint {
                    setKeepScreenOn(this@ScanActivity)
                }
        }
    }

    /**
     * Loads the template for the chosen type the same way initData does, then prints the pending
     * goods. When no template exists, it still prints, with whatever module mPrintUtils already
     * holds.
     */
    fun setTemplateType(type: Int) {
        mPrintUtils.setPrintType_2(type)
        AppUtils.getCheckedTemplate(type)?.run {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    LogUtils.e(
                        "tempDisplayMultiple: ${mPrintUtils.tempDisplayMultiple}, " +
                                "displayMultiple: ${MultipleTranslateUtils.displayMultiple}"
                    )
                    if (mPrintUtils.tempDisplayMultiple == 1f) {
                        MultipleTranslateUtils
                            .initDisplayMultiple(width.toFloat(), height.toFloat())
                        mPrintUtils.tempDisplayMultiple =
                            MultipleTranslateUtils.displayMultiple
                        LogUtils.e(
                            "tempDisplayMultiple: ${mPrintUtils.tempDisplayMultiple}, " +
                                    "displayMultiple: ${MultipleTranslateUtils.displayMultiple}"
                        )
                    }
                    TemplateModuleLocal
                        .fromJson(any2Json(this@run) ?: "")
                        ?.run {
                            mPrintUtils.setModule(this)
                        }
                }
                // Runs on the main scope only after the IO block returns, so printing uses the
                // module just set.
                printPendingGoods()
            }
        } ?: run {
            showToast(this, "未获取模板数据。")
            printPendingGoods()
        }
    }

    /**
     * Clears the field before printing, so a repeated call prints nothing; a null field is a
     * no-op.
     */
    private fun printPendingGoods() {
        pendingPrintGoods?.let {
            pendingPrintGoods = null
            printItem(it)
        }
    }
}
