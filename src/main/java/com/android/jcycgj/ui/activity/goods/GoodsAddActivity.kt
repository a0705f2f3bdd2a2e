/*
 * Drives a form for adding a goods item. The field list comes from the server, and the form posts
 * the entered values back. init sets up the save button, the list, the optional district picker
 * and the year picker; initData loads the fields; initEvent wires the per-row callbacks. The
 * server's field groups are flattened into mEditFieldList, and the validation checks and
 * addGoodsItem all read that list. The district picker instead writes its result into the
 * adapter's last data row. Barcode and price rules run twice: once as the user leaves a row, and
 * again at save time.
 */
package com.android.jcycgj.ui.activity.goods

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.GoodsAddFieldListBean
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.adapter.GoodsEditAdapter
import com.android.jcycgj.ui.adapter.vh.GoodsEditFieldVH
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.base.BaseScanActivity
import com.android.jcycgj.ui.view.DistrictPickerBuilder
import com.android.jcycgj.ui.view.DistrictPickerView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

import kotlinx.android.synthetic.main.activity_goods_add.*

import java.util.Calendar

class GoodsAddActivity : BaseActivity() {

    lateinit var mAdapter: GoodsEditAdapter
    /**
     * Rows use item_type 1 for section headers, 2 for ordinary fields, 3 for separators and 5 for
     * the remark field; getEditFields appends to this list on each successful load.
     */
    var mEditFieldList = ArrayList<GoodsEditFieldBean>()

    /**
     * Built in initYearPicker during init, so it must exist before any onYearPick callback can
     * fire.
     */
    lateinit var timePickerView: TimePickerView

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_add
    }

    override fun init() {
        super.init()
        tbTitle.setText("新增商品")
        val view1 = LayoutInflater.from(this).inflate(R.layout.view_title_right_button_solid, null)
        view1.findViewById<TextView>(R.id.right_btn_text).text = getString(R.string.save)
        tbTitle.setRightView(view1)

        mAdapter = GoodsEditAdapter(ArrayList())
        fields_list.addItemDecoration(DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL).apply {
            setDrawable(mActivity.getDrawable(R.drawable.shape_setting_item_divider)!!)
        })
        fields_list.layoutManager = LinearLayoutManager(mActivity)
        fields_list.adapter = mAdapter

        // districtSelectView is only initialised here, so onDistrictAreaClicked and the picker's
        // submit handler depend on this branch having run.
        if (DistrictPresenter.isNeedDistrictAsync())
            initDistrictSelectView()

        initYearPicker()
    }

    override fun initData() {
        getEditFields()
    }

    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        // Save is throttled so rapid taps do not post the same goods item more than once.
        viewThrottleClicks(tbTitle.getRightView()) {
            addGoodsItem()
        }
        mAdapter.scanCallBack = object : GoodsEditFieldVH.ItemChildCallBack {
            override fun onPriceEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean) {
                // Empty values are left alone here; checkFieldCompleted decides at save time
                // whether they are allowed.
                if (!TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                    if (RegUtils.strIsPrice(goodsEditFieldBean.attr_value)) {
                        when (goodsEditFieldBean.field) {
                            "cost_price", "price", "vip_price" -> {
                                // Only the three price fields have an upper bound; a value above
                                // 100000000 is cleared and named in the toast through attr_name.
                                if (goodsEditFieldBean.attr_value.length > 0 && goodsEditFieldBean.attr_value.toFloat() > 100000000) {
                                    showToast(mActivity, getString(R.string.invalid_price_format, goodsEditFieldBean.attr_name))
                                    (v as EditText).setText("")
                                    return
                                }
                            }
                        }
                    } else {
                        // Text that RegUtils.strIsPrice rejects is wiped rather than kept, so an
                        // invalid price never stays in the row.
                        showToast(mActivity, "请输入价格")
                        (v as EditText).setText("")
                    }
                }
            }

            override fun onYearPick(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // The keyboard is hidden first so it does not cover the picker; passing et makes
                // it the view that the picker's select callback fills with the year.
                hideSoftInput(et)
                timePickerView.show(et)
            }

            override fun onDistrictAreaClicked(tv: TextView, goodsEditFieldBean: GoodsEditFieldBean) {
                // The city comes from the first district in the login data; with no district, the
                // method returns silently and sends no request.
                val cityId = AppUtils.getLoginData().district.firstOrNull()?.city_id ?: return
                GetRequest()
                    .setUrl(Api.getDistrict)
                    .addParameter("action", "area")
                    .addParameter("id", cityId.toString())
                    .setLoading(mLoadDialog)
                    .request(object : JCListCallBack<DistrictBean>() {
                        override fun onNext(t: List<DistrictBean>) {
                            districtSelectView.show()
                            districtSelectView.updateDistrictList(t)
                            // Every returned area starts selected, and checkSelectCount refreshes
                            // the count shown in the picker.
                            districtSelectView.selectAll()
                            districtSelectView.checkSelectCount()
                        }

                        override fun onError(code: String, msg: String) {
                            showToast(mActivity, msg)
                        }
                    })
            }

            override fun onCodeEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean) {
                // A well-formed barcode goes to the server's existence check, and a failure
                // message clears the row. A malformed one only triggers a toast: rows whose name
                // contains 盒 get it even when empty, other rows only when something was typed.
                if (RegUtils.isValidBarCode(goodsEditFieldBean.attr_value)) {
                    checkBarCodeExit(goodsEditFieldBean.attr_value, object : CheckCodeCallback {
                        override fun onSuccess() {
                        }

                        override fun onError(msg: String) {
                            showToast(mActivity, msg)
                            (v as EditText).setText("")
                        }
                    })
                } else
                {
                    if(goodsEditFieldBean.attr_name.contains("盒")){
                        showToast(mActivity, getString(R.string.goodsbarcode_only_support_13_length_number))
                    }else {
                        if (!TextUtils.isEmpty(goodsEditFieldBean.attr_value))
                            showToast(mActivity, getString(R.string.goodsbarcode_only_support_13_length_number))
                    }
                }
            }

            override fun onScanButtonClicked(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // Opens ScanActivity and handles its reply; the scanned text is read from the
                // BaseScanActivity.RESULT_QRCODE_STRING extra and assumed present.
                RequestUtils.create(mActivity)
                    .setClass(ScanActivity::class.java)
                    .startForResult { requestCode, intent ->
                        if (requestCode == RESULT_OK) {
                            val scanCode = intent!!.getStringExtra(BaseScanActivity.RESULT_QRCODE_STRING)!!
                            // A scan that fails RegUtils.isValidBarCode is reported but never
                            // written into the field.
                            if (!RegUtils.isValidBarCode(scanCode))
                                showToast(mActivity, getString(R.string.please_scan_13_length_number_barcode))
                            else {
                                et.setText(scanCode)
                                // The cursor is moved to the end of the inserted code before the
                                // server check runs; a failed check empties the field again.
                                et.setSelection(scanCode.length)
                                checkBarCodeExit(scanCode, object : CheckCodeCallback {
                                    override fun onSuccess() {

                                    }

                                    override fun onError(msg: String) {
                                        showToast(mActivity, msg)
                                        et.setText("")
                                    }

                                })
                            }
                        }
                    }
            }
        }
    }

    /**
     * Each non-null group adds a header, its fields as type 2, then a separator; the attach group
     * gets no trailing separator, and its remark field becomes type 5. Example: two goods fields,
     * no norms group and one remark field give header, field, field, separator, header, remark:
     * six rows. ProductPresenter then assigns field types and length limits before the list
     * reaches the adapter.
     */
    fun getEditFields() {
        GetRequest().setUrl(Api.getGoodsField).setLoading(mLoadDialog).request(object : JCCallBack<GoodsAddFieldListBean>() {
            override fun onNext(t: GoodsAddFieldListBean) {
                if (t.goodsInfoList != null) {
                    mEditFieldList.add(GoodsEditFieldBean().apply {
                        attr_name = "商品信息"
                        item_type = 1
                    })
                    t.goodsInfoList!!.forEach {
                        it.item_type = 2
                    }
                    mEditFieldList.addAll(t.goodsInfoList!!)
                    mEditFieldList.add(GoodsEditFieldBean().apply {
                        item_type = 3
                    })
                }
                if (t.normsInfoList != null) {
                    mEditFieldList.add(GoodsEditFieldBean().apply {
                        attr_name = "基础信息"
                        item_type = 1
                    })
                    t.normsInfoList!!.forEach {
                        it.item_type = 2
                    }
                    mEditFieldList.addAll(t.normsInfoList!!)
                    mEditFieldList.add(GoodsEditFieldBean().apply {
                        item_type = 3
                    })
                }
                if (t.attachInfoList != null) {
                    mEditFieldList.add(GoodsEditFieldBean().apply {
                        attr_name = "附加信息"
                        item_type = 1
                    })
                    t.attachInfoList!!.forEach {
                        if (it.field == "remark") {
                            it.item_type = 5
                        } else {
                            it.item_type = 2
                        }
                    }
                    mEditFieldList.addAll(t.attachInfoList!!)
                }
                ProductPresenter.setGoodsFieldTypeAndMaxLength(mEditFieldList)
                mAdapter.setList(mEditFieldList)
            }

            override fun onError(code: String, msg: String) {
                // The loading dialog is closed by hand before the retry dialog opens. The dialog
                // is non-cancellable: retry calls this method again, exit finishes the activity.
                mLoadDialog.dismiss()
                DialogUtils.createTwoBtnDialog(mActivity, "商品字段加载失败", msg, "重新加载", "退出", false, object : OnDialogListener {
                    override fun onSure() {
                        getEditFields()
                    }

                    override fun onCancel() {
                        finish()
                    }
                })
            }
        })
    }

    /**
     * 检查条码是否存在
     */
    fun checkBarCodeExit(barCode: String, callback: CheckCodeCallback) {
        // The check runs without the loading dialog, and only the server's message is passed on to
        // the caller.
        GetRequest().setUrl(Api.checkGoodsBarCodeExit)
            .addParameter("bar_code", barCode)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    callback.onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    callback.onError(msg)
                }
            })

    }

    fun addGoodsItem() {
        // The checks run in order: completeness, then barcode, then price. Because &&
        // short-circuits, only the first failing check shows its toast.
        if (checkFieldCompleted()) {
            if (checkBarCodeValid() && checkPriceValid()) {
                val params = HashMap<String, String>()
                mEditFieldList.forEach {
                    // Rows whose name contains 同步 send their selected districts as one
                    // comma-joined districtIds value, so ids 3, 7 and 9 become "3,7,9". A row with
                    // no selection adds nothing.
                    if (it.attr_name.contains("同步")) {
                        if (!it.districtList.isNullOrEmpty()) {
                            val sb = StringBuilder()
                            it.districtList!!.forEach { item ->
                                if (sb.isNotEmpty()) {
                                    sb.append(",")
                                }
                                sb.append(item.id)
                            }
                            params["districtIds"] = sb.toString()
                        }
                    } else {
                        // Every other row is sent under its field key only when it has a value; if
                        // two rows share a key, the later one overwrites the earlier in the map.
                        if (!TextUtils.isEmpty(it.attr_value)) {
                            params[it.field] = it.attr_value
                        }
                    }
                }
                PostRequest().setUrl(Api.addGoods)
                    .addAllParameter(params)
                    .setLoading(mLoadDialog)
                    .request(object : JCNoTCallBack() {
                        override fun onNext() {
                            showToast(mActivity, "添加成功")
                            // RESULT_OK tells the calling screen that a goods item was added.
                            setResult(RESULT_OK)
                            finish()
                        }

                        override fun onError(code: String, msg: String) {
                            showToast(mActivity, msg)
                        }

                    })
            }
        } else
            showToast(mActivity, "商品信息请填写完整")
    }

    /**
     * Empty prices pass. Text that cannot be parsed counts as Float.MAX_VALUE, so it fails like an
     * oversized price. The first offending field stops the scan.
     */
    private fun checkPriceValid(): Boolean {
        mEditFieldList.forEach {
            when (it.field) {
                "cost_price", "price", "vip_price" -> {
                    if (it.attr_value.length > 0 && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000) {
                        showToast(mActivity, getString(R.string.invalid_price_format, it.attr_name))
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun checkFieldCompleted(): Boolean {
        mEditFieldList.forEach {
            // Shows no message itself; addGoodsItem shows the generic "incomplete" toast when this
            // returns false.
            if (it.is_required == 1 && TextUtils.isEmpty(it.attr_value))
                return false
        }
        return true
    }

    private fun checkBarCodeValid(): Boolean {
        mEditFieldList.forEach {
            // Only ordinary type-2 rows marked for scanning are checked. An invalid code fails
            // when the row name contains 盒 (even if empty) or when any text was entered, matching
            // onCodeEditFocusChanged.
            if (it.item_type == 2 && it.is_scan_code == 1 && !RegUtils.isValidBarCode(it.attr_value)
                && (it.attr_name.contains("盒") || !TextUtils.isEmpty(it.attr_value))) {
                showToast(mActivity, getString(R.string.goodsbarcode_only_support_13_length_number))
                return false
            }
        }
        return true
    }

    lateinit var districtSelectView: DistrictPickerView
    /**
     * Built against ll_tobacco_add as its decor view, and it cannot be dismissed by tapping
     * outside; the layout callback wires the submit and select-all controls.
     */
    fun initDistrictSelectView() {
        districtSelectView = DistrictPickerBuilder(mActivity
        ).setLayoutRes(R.layout.pickview_district) { v ->
            v.findViewById<TextView>(R.id.tv_select_title).text = AppUtils.getDistrictCityName() + "/区"
            //确定
            v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                (mAdapter.data[mAdapter.data.size - 1]).attr_value = districtSelectView.getSelectCountText().toString() + "区"
                (mAdapter.data[mAdapter.data.size - 1]).districtList = districtSelectView.getSelectedList().toMutableList()
                // Submit stores the selected count plus 区 and the selected districts in the
                // adapter's final row, which is assumed to be the district field, then redraws
                // only that row.
                mAdapter.notifyItemChanged(mAdapter.data.size - 1)
                districtSelectView.dismiss()
            }
            //标题全选
            v.findViewById<TextView>(R.id.tv_title).setOnClickListener {
                // Tapping the title toggles between all and none selected; each branch refreshes
                // the displayed count.
                if (districtSelectView.isAllSelected()) {
                    districtSelectView.unSelectAll()
                    districtSelectView.checkSelectCount()
                } else {
                    districtSelectView.selectAll()
                    districtSelectView.checkSelectCount()
                }
            }
        }.setDecorView(ll_tobacco_add).setOutSideCancelable(false).isDialog(false).build()
    }

    /**
     * The range runs from year 2000 (other date fields taken from today) up to now. Only the
     * first, year, column is shown, and the callback writes the chosen year as plain digits into
     * the view given to show().
     */
    fun initYearPicker() {
        val startDate = Calendar.getInstance()
        startDate.set(Calendar.YEAR, 2000)
        val endDate = Calendar.getInstance()
        timePickerView = TimePickerBuilder(this) { date, v ->
            (v as EditText).setText(Calendar.getInstance().let {
                it.time = date
                it[Calendar.YEAR]
            }.toString())
        }.setLayoutRes(R.layout.timepickview_custom_title) { v: View ->
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = "年份选择"
            //确定
            v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                timePickerView.dismiss()
                // returnData triggers the builder's select callback, which writes the chosen year
                // into the target EditText.
                timePickerView.returnData()
            }
            //取消
            v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view: View? -> timePickerView.dismiss() }
        }.setRangDate(startDate, endDate).setType(booleanArrayOf(true, false, false, false, false, false)).setOutSideCancelable(false).isDialog(false).build()
    }

    /**
     * Lets checkBarCodeExit report back to each caller, whether the focus-change handler or the
     * scan handler, so each can clear its own field on error.
     */
    interface CheckCodeCallback {
        fun onSuccess()
        fun onError(msg: String)
    }
}
