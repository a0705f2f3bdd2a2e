/*
 * Lets the user choose how many copies of a label template to print and, in some cases, a
 * temporary print price, then hands both back to the caller. init reads the goods list, channel,
 * flags and preview element from the launching Intent, looks up the checked template for the print
 * type, and renders a network preview through PrintUtils. initEvent wires the copies-select row,
 * the print button, the price field and the density slider. The price listener uses printUtils and
 * mTemplate, which are assigned only when a checked template is found.
 */
package com.android.jcycgj.ui.activity.print

import android.app.Activity
import android.content.Intent
import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.activity.select.CopiesSelectActivity
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.LimitEditText
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.activity_print_num_modify.*

import java.util.ArrayList

/**
 * 设置打印份数界面
 */
class PrintNumModifyActivity : BaseActivity() {

    private lateinit var mTemplate: Template
    companion object {
        const val PRINT_NUMBER = "print_number"
        /**
         * PRINT_PRICE serves both as a result extra key and as the element key read and written
         * through PrintUtils.
         */
        const val PRINT_PRICE = "print_price"
    }

    /**
     * When non-null, the copies-select row is hidden, the switch title is shown, and the list is
     * forwarded to CopiesSelectActivity.
     */
    var mDataList: ArrayList<Goods>? = null

    var printType = 0

    lateinit var goodsEditBean: GoodsEditBean
    lateinit var printUtils: PrintUtils
    var mPrintChannel: String = ""
    var mFrom: String = ""
    private var showPriceEditDialog = "N" //打开:Y 关闭：N

    /**
     * When "Y", init marks the price as modified before the first preview is requested.
     */
    private var textChanges = "N" // Y or N
    /**
     * Becomes "Y" only when the price row is visible at print time, and is then returned as
     * show_price_edit.
     */
    var showPriceEdit = "N"

    override fun init() {
        super.init()
        intent?.run {
            mDataList = getParcelableArrayListExtra<Goods>("data")
            mPrintChannel = getStringExtra("channel") ?: ""
            showPriceEditDialog = getStringExtra("showPriceEditDialog") ?: "N"
            textChanges = getStringExtra("textChanges") ?: "N"
            // Written into the print-price element only when showPriceEditDialog is "Y".
            var priceView =  getStringExtra("price") ?: ""

            if (mDataList != null) {
                tvCopiesSelect.visibility = View.GONE
                swTitle.visibility = View.VISIBLE
                // The !! means a caller that sends "data" must also send "from".
                mFrom = getStringExtra("from")!!
            }
            // Required extra; it is the element set that both the preview and the price editing
            // read and modify.
            goodsEditBean = getParcelableExtra<GoodsEditBean>("preview_element")!!
            // Defaults to 1; only type 1 runs the price-row logic below.
            printType = getIntExtra("print_type", 1)
            printType.apply {
                //设置当前选中模板
                AppUtils.getCheckedTemplate(printType)?.let {checkedTemplate->
                    mTemplate = checkedTemplate
                    printUtils = PrintUtils.create(mActivity)
                    // These updates run before getPreviewBitmapFromNetwork so that the first
                    // preview already shows them.
                    if(textChanges == "Y"){
                        printUtils.modifiedPrice()
                    }

                    if (showPriceEditDialog == "Y"){
                       printUtils.setElementValue(PRINT_PRICE,priceView,goodsEditBean)
                    }
                    printUtils.getPreviewBitmapFromNetwork(iv_template, checkedTemplate, goodsEditBean)
                    tv_template_name.text = checkedTemplate.template_name

                    // No list and dialog "Y" hides the row; no list and dialog "N" asks for
                    // temporary-price permission; a list with dialog "N" hides it; a list with
                    // dialog "Y" leaves the layout's visibility as it is.
                    if (printType == 1) {
                        if(mDataList == null){
                            if (showPriceEditDialog == "Y"){
                                showPriceEdit = "N"
                                clPrintPrice.visibility = View.GONE
                            }else {
                                //有临时改价权限的可以修改打印价格
                                AuthPresenter().getTemporaryPriceChangeAuth(mLoadDialog, {
                                    clPrintPrice.visibility = if (it) View.VISIBLE else View.GONE
                                    if (it) {
                                        val elementValue = printUtils.getElementValue(PRINT_PRICE, goodsEditBean)
                                        val price = printUtils.getElementValue("price", goodsEditBean)
                                        // An empty element leaves the field blank; otherwise the
                                        // stored text is parsed as a Double and formatted by the
                                        // template's priceDisplaySetting.
                                        if (elementValue.isNotEmpty()) {
                                            etPrintPrice.setValue(checkedTemplate.priceDisplaySetting(elementValue.toDouble()))
                                        } else {
                                            etPrintPrice.setValue("")
                                        }
                                    }
                                }, { msg -> showToast(this@PrintNumModifyActivity, msg) })
                            }

                        }else{
                            if(showPriceEditDialog == "N"){
                                showPriceEdit = "N"
                                clPrintPrice.visibility = View.GONE
                            }

                        }
                    }
                }
            }
        }

        //打印浓度
        MyBluetoothManager.default.bluetoothDevice?.let {
            // Density controls appear only for a connected device matching "A20", starting from
            // the saved density.
            if (BluetoothUtil.fitDeviceByName(it, "A20")) {
                density_ll.visibility = View.VISIBLE
                tv_density.text = AppUtils.getPrintDensiy().toString()
                density_progress.setProgress(AppUtils.getPrintDensiy().toFloat())
            }
        }

    }

    override fun initEvent() {
        super.initEvent()
        ctvOption2.viewThrottleClicks{

            RequestUtils.create(this).setClass(CopiesSelectActivity::class.java)
                    .putParcelableArrayListExtra("data",mDataList)
                    .putExtra("from",mFrom)
                    .putExtra("channel",mPrintChannel)
                    .startForResult { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            // This screen closes without setting its own result when the copies
                            // selection succeeds.
                            finish()
                        }
                    }
        }

        tvPrint.setOnClickListener {
            // With an empty count the user gets a toast and the screen stays open.
            if (etPrintNumber.textValue.isEmpty()) return@setOnClickListener showToast(mActivity,
                R.string.print_number_tips
            )

            val intent = Intent()
            // The count is bounded by the 1 to 200 limit set on this field below.
            intent.putExtra(PRINT_NUMBER, etPrintNumber.textValue.toInt())
            // The price and flag are sent only when the price row is visible, so the caller gets
            // no price otherwise.
            if(clPrintPrice.visibility == View.VISIBLE){
                showPriceEdit = "Y"
                intent.putExtra(PRINT_PRICE,etPrintPrice.getValue().toString())
                intent.putExtra("show_price_edit", showPriceEdit)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

        // Entries above 200 or below 1 show the same tip as an empty count.
        etPrintNumber.setLimitRange(1, 200).setOverLimitListener(object : LimitEditText.OverLimitListener {
            override fun onMoreThanMax() {
                showToast(mActivity, R.string.print_number_tips)
            }

            override fun onLessThanMin() {
                showToast(mActivity, R.string.print_number_tips)
            }
        })

        etPrintPrice.setEditTextChangeListener {

            // The tip is hidden once the input is longer than 8 characters.
            tvPriceTips.visibility = if (it.length > 8) View.GONE else View.VISIBLE

            var priceName = printUtils.getElementValue(PRINT_PRICE, goodsEditBean)
            // Each edit stores the new price, marks it modified, and requests a fresh network
            // preview, so typing one character triggers one preview request.
            printUtils.setElementValue(PRINT_PRICE,it,goodsEditBean)
            printUtils.modifiedPrice()
            printUtils.getPreviewBitmapFromNetwork(iv_template, mTemplate, goodsEditBean)

        }

        density_progress.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                tv_density.text = progress.toString()
                // Saved on every change, so init restores this value the next time the screen
                // opens.
                AppUtils.savePrintDensiy(progress)
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_print_num_modify
    }
}
