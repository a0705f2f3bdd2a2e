/*
 * Builds a form for adding a tobacco product. It fetches the editable field definitions from the
 * server, groups them into titled sections tagged with item_type values, and shows them in a
 * RecyclerView through GoodsEditAdapter. The adapter's callback sends each field event back here:
 * price fields are range-checked when focus leaves them, barcode fields are checked against the
 * server, a year field opens a year-only picker, and the sync row opens a district picker. On
 * save, addTobaccoItem validates mEditFieldList and turns it into POST parameters.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.android.jcycgj.ui.view.DistrictPickerBuilder
import com.android.jcycgj.ui.view.DistrictPickerView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

import java.util.Calendar

class TobaccoAddActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_add
    }

    /**
     * Built only when DistrictPresenter.isNeedDistrictAsync() is true in init. getEditFields
     * appends the item_type 4 sync row under the same check.
     */
    lateinit var districtSelectView : DistrictPickerView
    lateinit var timePickerView : TimePickerView
    /**
     * One flat list of rows for the adapter. item_type 1 is a section title and 2 is an ordinary
     * field. 3 is an unnamed row placed after the first two sections, 4 is the sync row and 5 is
     * the "remark" field.
     */
    var mEditFieldList = ArrayList<GoodsEditFieldBean>()
    lateinit var mAdapter : GoodsEditAdapter

    override fun init() {
        super.init()
        findViewById<TitleBar>(R.id.tbTitle).setText("新增商品")

        // The inflated button is fetched again in initEvent through getRightView, where its
        // throttled click starts addTobaccoItem.
        val saveBtn = LayoutInflater.from(this).inflate(R.layout.view_title_right_button_solid, null)
        val textView = saveBtn.findViewById<TextView>(R.id.right_btn_text)
        textView.text = getString(R.string.save)
        findViewById<TitleBar>(R.id.tbTitle).setRightView(saveBtn)

        mAdapter =  GoodsEditAdapter(ArrayList())
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        val drawable = mActivity.getDrawable(R.drawable.shape_setting_item_divider)
        itemDecoration.setDrawable(drawable!!)
        findViewById<RecyclerView>(R.id.fields_list).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.fields_list).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.fields_list).adapter = mAdapter

        // Skipping this leaves districtSelectView uninitialised. That matches getEditFields, which
        // adds the sync row only under the same condition.
        if(DistrictPresenter.isNeedDistrictAsync()){
            initDistrictSelectView()
        }

        initYearPicker()
    }
    
    /**
     * onNext in getEditFields uses mAdapter, which init creates.
     */
    override fun initData() {
        getEditFields()
    }

    override fun initEvent() {
        viewThrottleClicks(findViewById<TitleBar>(R.id.tbTitle).getRightView()){
            addTobaccoItem()
        }

        mAdapter.scanCallBack = object : GoodsEditFieldVH.ItemChildCallBack{
            override fun onPriceEditFocusChanged(v : View, goodsEditFieldBean: GoodsEditFieldBean) {
                // An empty value is ignored, so clearing a price field raises no toast.
                if(TextUtils.isEmpty(goodsEditFieldBean.attr_value)){
                    return
                }

                // Text that RegUtils.strIsPrice rejects is cleared with a generic "please enter a
                // price" toast. The same happens to a valid price that is too large.
                if(RegUtils.strIsPrice(goodsEditFieldBean.attr_value)){
                    when(goodsEditFieldBean.attr_name){
                        "零售价(条包装)" -> {
                            // On focus loss, three of these fields accept exactly 100000000 and
                            // only "打印售价" uses >=. For example, 100000000 stays in "成本价" but is
                            // cleared from "打印售价".
                            if(goodsEditFieldBean.attr_value.isNotEmpty() && goodsEditFieldBean.attr_value.toFloat() > 100000000){
                                showToast(mActivity,getString(R.string.invalid_item_price))
                                (v as EditText).setText("")
                            }
                        }
                        "零售价(盒包装)" -> {
                            if(goodsEditFieldBean.attr_value.isNotEmpty() && goodsEditFieldBean.attr_value.toFloat() > 100000000){
                                showToast(mActivity,getString(R.string.invalid_price))
                                (v as EditText).setText("")
                            }
                        }
                        "成本价" -> {
                            if(goodsEditFieldBean.attr_value.isNotEmpty() && goodsEditFieldBean.attr_value.toFloat() > 100000000){
                                showToast(mActivity,getString(R.string.invalid_cost_price))
                                (v as EditText).setText("")
                            }
                        }
                        "打印售价" -> {
                            if(goodsEditFieldBean.attr_value.isNotEmpty() && goodsEditFieldBean.attr_value.toFloat() >= 100000000){
                                showToast(mActivity,getString(R.string.invalid_price_price))
                                (v as EditText).setText("")
                            }
                        }
                    }
                }else{
                    showToast(mActivity,"请输入价格")
                    (v as EditText).setText("")
                }
            }

            override fun onYearPick(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // Hides the keyboard first so it does not cover the picker. The EditText passed to
                // show() is the view that the picker's select listener later casts and fills with
                // the year.
                this@TobaccoAddActivity.hideSoftInput(et)
                timePickerView.show(et)
            }

            override fun onDistrictAreaClicked(tv: TextView, goodsEditFieldBean: GoodsEditFieldBean) {
                // Uses the city of the first district in the login data. With no district, it
                // returns without a request or any message.
                val cityId = AppUtils.getLoginData().district.firstOrNull()?.city_id ?: return
                GetRequest().apply {
                    setUrl(Api.getDistrict)
                    addParameter("action","area")
                    addParameter("id",cityId.toString())
                    setLoading(mLoadDialog)
                }.request(object : JCListCallBack<DistrictBean>(){
                    override fun onNext(t: List<DistrictBean>) {
                        // The fetched areas replace the picker's list, and all of them start
                        // selected. checkSelectCount then runs so the picker reflects that full
                        // selection.
                        districtSelectView.show()
                        districtSelectView.updateDistrictList(t)
                        districtSelectView.selectAll()
                        districtSelectView.checkSelectCount()
                    }

                    override fun onError(code: String, msg: String) {
                        showToast(mActivity,msg)
                    }
                })
            }

            override fun onCodeEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean) {
                // Fields whose name contains "盒" are box-pack codes checked with checkBarCodeExit.
                // Every other code field goes through checkItemCodeExit. An empty onSuccess keeps
                // the typed value, and onError shows the server message and clears the field.
                if(RegUtils.isValidBarCodeForTobacco(goodsEditFieldBean.attr_value)){
                    if(goodsEditFieldBean.attr_name.contains("盒")){
                        checkBarCodeExit(goodsEditFieldBean.attr_value, object : CheckCodeCallback{
                            override fun onSuccess() {

                            }

                            override fun onError(msg: String) {
                                showToast(mActivity,msg)
                                (v as EditText).setText("")
                            }
                        })
                    }else{
                        checkItemCodeExit(goodsEditFieldBean.attr_value, object : CheckCodeCallback{
                            override fun onSuccess() {

                            }

                            override fun onError(msg: String) {
                                showToast(mActivity,msg)
                                (v as EditText).setText("")
                            }
                        })
                    }
                }else{
                    // 当校验失败时
                    if(goodsEditFieldBean.attr_name.contains("盒")){
                        // A box-pack code field warns even when empty, while the other code field
                        // warns only when something was typed. Neither clears the text, and
                        // checkBarCodeValid checks it again on save.
                        showToast(mActivity,getString(R.string.barcode_only_support_13_length_number))
                    }else if(!TextUtils.isEmpty(goodsEditFieldBean.attr_value)){
                        showToast(mActivity,getString(R.string.itembarcode_only_support_13_length_number))
                    }
                }
            }

            override fun onScanButtonClicked(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // Opens ScanActivity and waits for its result. A cancelled scan does nothing.
                RequestUtils.create(mActivity)
                        .setClass(ScanActivity::class.java)
                        .startForResult { resultCode: Int, data: Intent? ->
                            if(resultCode == Activity.RESULT_OK){
                                val barcode = data?.getStringExtra("RESULT_QRCODE_STRING")!!
                                // An invalid scan only shows a toast and leaves the field
                                // untouched.
                                if(!RegUtils.isValidBarCodeForTobacco(barcode)){
                                    val mHint = getString(R.string.please_scan_13_length_number_barcode)
                                    showToast(mActivity,mHint)
                                }else{
                                    et.setText(barcode)
                                    // Puts the cursor after the inserted code.
                                    et.setSelection(barcode.length)
                                    // Unlike the focus handler, this picks the server check by
                                    // attr_info_type, with 1 for box and 2 for item code. Any
                                    // other type keeps the scanned code without a server check.
                                    if(goodsEditFieldBean.attr_info_type == 1){
                                        checkBarCodeExit(barcode, object : CheckCodeCallback{
                                            override fun onSuccess() {

                                            }

                                            override fun onError(msg: String) {
                                                showToast(mActivity,msg)
                                                et.setText("")
                                            }
                                        })
                                    }else if(goodsEditFieldBean.attr_info_type == 2){
                                        checkItemCodeExit(barcode, object : CheckCodeCallback{
                                            override fun onSuccess() {

                                            }

                                            override fun onError(msg: String) {
                                                showToast(mActivity,msg)
                                                et.setText("")
                                            }
                                        })
                                    }
                                }
                            }
                        }
            }
        }
    }


    /**
     * 获取商品全部可编辑字段
     */
    fun getEditFields(){
        GetRequest().apply {
            setUrl(Api.getTobaccoFeild)
            setLoading(mLoadDialog)
        }.request(object : JCCallBack<GoodsAddFieldListBean>(){
            // Sections are appended in a fixed order: goods info, norms, then attachments, each
            // after a title row. Only the first two get a trailing item_type 3 row. For example, 3
            // goods fields and 2 norms fields give 1+3+1+1+2+1 = 9 rows before the attachment
            // section.
            override fun onNext(t: GoodsAddFieldListBean) {

                if(t.goodsInfoList != null){
                    val goodsInfoTitle = GoodsEditFieldBean(item_type = 1, attr_name = "商品信息")
                    mEditFieldList.add(goodsInfoTitle)
                    // Server rows arrive without a display type, so each one is marked as an
                    // ordinary field here.
                    t.goodsInfoList!!.forEach { it.item_type = 2 }
                    mEditFieldList.addAll(t.goodsInfoList!!)
                    mEditFieldList.add(GoodsEditFieldBean(item_type = 3))
                }

                if(t.normsInfoList != null){
                    val goodsNormsTitle = GoodsEditFieldBean(item_type = 1, attr_name = "基础信息")
                    mEditFieldList.add(goodsNormsTitle)
                    t.normsInfoList!!.forEach { it.item_type = 2 }
                    mEditFieldList.addAll(t.normsInfoList!!)
                    mEditFieldList.add(GoodsEditFieldBean(item_type = 3))
                }

                if(t.attachInfoList != null){
                    val goodsAttachTitle = GoodsEditFieldBean(item_type = 1, attr_name = "附加信息")
                    mEditFieldList.add(goodsAttachTitle)
                    // Only the field named "remark" gets type 5, and every other attachment field
                    // is type 2.
                    t.attachInfoList!!.forEach { if(it.field == "remark") { it.item_type = 5 } else { it.item_type = 2 } }
                    mEditFieldList.addAll(t.attachInfoList!!)
                }

                if(DistrictPresenter.isNeedDistrictAsync()){
                    // Added last on purpose: the picker's submit handler in initDistrictSelectView
                    // writes to the adapter's final row.
                    val goodsInfoTitle = GoodsEditFieldBean(item_type = 4, attr_name = "信息同步")
                    mEditFieldList.add(goodsInfoTitle)
                }

                // Field types and maximum lengths are set on the whole list before the adapter
                // receives it.
                ProductPresenter.setTobaccoFieldTypeAndMaxLength(mEditFieldList)
                mAdapter.setList(mEditFieldList)
            }

            override fun onError(code: String, msg: String) {
                // The loading dialog is closed first so it does not stay over the retry dialog.
                mLoadDialog.dismiss()
                // "重新加载" repeats the request and "退出" closes the screen, so the form is never left
                // without fields and without a way out.
                DialogUtils.createTwoBtnDialog(mActivity,"烟草字段加载失败",msg,"重新加载","退出",listener = object : OnDialogListener{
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
     * 检查新增商品 盒包装条码是否已存在
     */
    fun checkBarCodeExit(barCode : String, callback: CheckCodeCallback){
        // No loading dialog is set, so the check runs quietly while the user keeps typing. Any
        // success response becomes onSuccess, and any error passes only its message on.
        GetRequest().apply {
            setUrl(Api.checkBarCodeExit)
            addParameter("bar_code",barCode)
        }.request(object : JCNoTCallBack(){
            override fun onNext() {
                callback.onSuccess()
            }

            override fun onError(code: String, msg: String) {
                callback.onError(msg)
            }
        })
    }

    /**
     * Reports whether a barcode was accepted. Every handler in this class keeps the field on
     * success and clears it on error.
     */
    interface CheckCodeCallback{
        fun onSuccess()
        fun onError(msg : String)
    }

    /**
     * 检查新增商品 条包装条码是否已存在
     */
    fun checkItemCodeExit(itemCode : String, callback: CheckCodeCallback){
        // Same flow as checkBarCodeExit, but it sends the code as item_bar_code to the item-code
        // endpoint.
        GetRequest().apply {
            setUrl(Api.checkItemCodeExit)
            addParameter("item_bar_code",itemCode)
        }.request(object : JCNoTCallBack(){
            override fun onNext() {
                callback.onSuccess()
            }

            override fun onError(code: String, msg: String) {
                callback.onError(msg)
            }
        })
    }

    private fun addTobaccoItem(){
        // The checks run in order (required fields, then barcodes, then prices) and stop at the
        // first failure, so only one toast appears.
        if(!checkFieldCompleted()){
            showToast(mActivity,"商品信息请填写完整")
            return
        }

        if(!checkBarCodeValid() || !checkPriceValid()){
            return
        }

        // Each field with a non-empty value is sent under its field key. A row whose name contains
        // "同步" sends its selected districts instead.
        val params = HashMap<String,String>()
        mEditFieldList.forEach {
            if(!it.attr_name.contains("同步")){
                if(!TextUtils.isEmpty(it.attr_value)){
                    params[it.field] = it.attr_value
                }
            }else{
                // Picked ids are joined with commas. For example, districts 3, 7 and 12 become
                // "3,7,12". With no selection, districtIds is left out.
                if(it.districtList.isNotEmpty()){
                    val districtBuilder = StringBuilder()
                    it.districtList.forEach { district ->
                        if(districtBuilder.isNotEmpty()){
                            districtBuilder.append(",")
                        }
                        districtBuilder.append(district.id)
                    }
                    params["districtIds"] = districtBuilder.toString()
                }
            }
        }

        PostRequest().apply {
            setUrl(Api.addTobacco)
            addAllParameter(params)
            setLoading(mLoadDialog)
        }.request(object : JCNoTCallBack(){
            override fun onNext() {
                showToast(mActivity,"添加成功")
                // RESULT_OK tells the calling screen that a product was created.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(code: String, msg: String) {
                showToast(mActivity,msg)
            }
        })
    }

    /**
     * 验证价格是否不大于1亿
     */
    private fun checkPriceValid(): Boolean {
        // A value that cannot be parsed counts as Float.MAX_VALUE, so it always fails. Rows whose
        // names match none of these four are ignored.
        mEditFieldList.forEach {
            when(it.attr_name){
                "零售价(条包装)" -> {
                    // At save time, both retail prices and "打印售价" reject values of 100000000 or
                    // more, and "成本价" rejects only values above it. So exactly 100000000 passes
                    // only as a cost price.
                    if(it.attr_value.isNotEmpty() && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000){
                        showToast(mActivity,getString(R.string.invalid_item_price))
                        return false
                    }
                }
                "零售价(盒包装)" -> {
                    if(it.attr_value.isNotEmpty() && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000){
                        showToast(mActivity,getString(R.string.invalid_price))
                        return false
                    }
                }
                "成本价" -> {
                    if(it.attr_value.isNotEmpty() && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) > 100000000){
                        showToast(mActivity,getString(R.string.invalid_cost_price))
                        return false
                    }
                }
                "打印售价" -> {
                    if(it.attr_value.isNotEmpty() && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000){
                        showToast(mActivity,getString(R.string.invalid_price_price))
                        return false
                    }
                }
            }
        }
        // Reached only when no price rule failed, which includes a list with no price fields.
        return true
    }

    /**
     * 验证必填字段是填写完成
     */
    private fun checkFieldCompleted(): Boolean {
        // Only rows with is_required == 1 count. The check returns false at the first one left
        // empty, and callers show a single generic toast.
        for(item in mEditFieldList){
            if(item.is_required == 1){
                if(TextUtils.isEmpty(item.attr_value)){
                    return false
                }
            }
        }
        return true
    }

    /**
     * 验证条码是否满足13位数字
     */
    private fun checkBarCodeValid() : Boolean{
        for(item in mEditFieldList){
            // Only ordinary rows flagged as scannable are barcode fields.
            if(item.item_type == 2 && item.is_scan_code == 1){
                if(item.is_required == 1){
                    // A required code must be valid even when empty, so an empty required code
                    // fails here. The toast is chosen by the required flag, not by the field name.
                    if(!RegUtils.isValidBarCodeForTobacco(item.attr_value)){
                        showToast(mActivity,getString(R.string.barcode_only_support_13_length_number))
                        return false
                    }
                }else{
                    // An optional code is checked only when something was entered.
                    if(!TextUtils.isEmpty(item.attr_value)){
                        if(!RegUtils.isValidBarCodeForTobacco(item.attr_value)){
                            showToast(mActivity,getString(R.string.itembarcode_only_support_13_length_number))
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    fun initDistrictSelectView(){
        // The picker is attached to ll_tobacco_add and cannot be dismissed by tapping outside. The
        // only ways out are the submit handler below or selecting again.
        districtSelectView = DistrictPickerBuilder(mActivity)
                .setLayoutRes(R.layout.pickview_district, CustomListener { v: View ->
                    val districtTitle = v.findViewById<TextView>(R.id.tv_select_title)
                    // The title reads as the city name followed by "/区".
                    districtTitle.text = "${AppUtils.getDistrictCityName()}/区"

                    v.findViewById<TextView>(R.id.tv_submit)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The sync row is the adapter's last row because getEditFields
                                    // appends it last. Its text becomes the select-count text
                                    // followed by "区": a count text of "5" shows "5区".
                                    // addTobaccoItem reads districtList later to build
                                    // districtIds.
                                    mAdapter.data[mAdapter.data.size - 1].attr_value = "${districtSelectView.getSelectCountText()}区"
                                    // toMutableList stores a separate list, so later changes to
                                    // the picker do not alter the saved selection.
                                    mAdapter.data[mAdapter.data.size - 1].districtList = districtSelectView.getSelectedList().toMutableList()
                                    mAdapter.notifyItemChanged(mAdapter.data.size - 1)
                                    districtSelectView.dismiss()
                                }

                            })
                    v.findViewById<TextView>(R.id.tv_title)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The title acts as a toggle: with everything selected it
                                    // clears all, otherwise it selects all. Either way,
                                    // checkSelectCount refreshes the count.
                                    if (districtSelectView.isAllSelected()) {
                                        // 全部取消
                                        districtSelectView.unSelectAll()
                                        districtSelectView.checkSelectCount()
                                    } else {
                                        // 全选
                                        districtSelectView.selectAll()
                                        districtSelectView.checkSelectCount()
                                    }
                                }

                            })
                })
                .setDecorView(findViewById(R.id.ll_tobacco_add))
                .setOutSideCancelable(false)
                .isDialog(false)
                .build()
    }

    /**
     * Builds a year-only picker once in init, and onYearPick shows it for whichever field asks.
     */
    fun initYearPicker(){
        //时间选择器
        val startDate = Calendar.getInstance()
        // The earliest year is 2000, and its other calendar fields come from the current time. The
        // range ends at the present moment, so future years cannot be chosen.
        startDate[Calendar.YEAR] = 2000

        val endDate = Calendar.getInstance()
        // The chosen date becomes only its four-digit year, written into the EditText given to
        // show().
        timePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, view ->
            val tv = view as EditText
            val cal = Calendar.getInstance()
            cal.time = date
            tv.setText(cal[Calendar.YEAR].toString())
        })
                .setLayoutRes(R.layout.timepickview_custom_title) { v: View ->
                    val title = v.findViewById<TextView>(R.id.tv_title)
                    title.text = "年份选择"
                    v.findViewById<TextView>(R.id.tv_submit)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // returnData sends the current wheel value to the select
                                    // listener above. The picker closes first, then the year is
                                    // written.
                                    timePickerView.dismiss()
                                    timePickerView.returnData()
                                }
                            })
                    v.findViewById<TextView>(R.id.tv_cancel)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Cancel closes without returnData, so the field keeps its
                                    // previous text.
                                    timePickerView.dismiss()
                                }
                            })
                }
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, false, false, false, false, false))
                .setOutSideCancelable(false)
                .isDialog(false)
                .build()
    }
}
