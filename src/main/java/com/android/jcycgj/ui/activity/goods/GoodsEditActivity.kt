/*
 * Edits an existing goods item. It reads the field rows and the item id from the launching intent,
 * shows the rows in a RecyclerView through GoodsEditAdapter, and posts the values to Api.editGoods
 * when the title-bar save button is tapped. Row callbacks on the adapter open a year picker, open
 * a district picker filled from the server, or start a scanner, and they check price and barcode
 * text when focus leaves a row. Saving reads attr_value from the beans in mEditFieldList, so every
 * edit has to land in those beans. init builds the lateinit adapter and pickers, and initEvent
 * needs mAdapter to exist already.
 */
package com.android.jcycgj.ui.activity.goods

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Calendar

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.GoodsEditFieldBean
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
import com.android.jcycgj.util.RegUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast

import kotlinx.android.synthetic.main.activity_goods_add.*
import kotlinx.android.synthetic.main.view_title_right_button_solid.view.*

class GoodsEditActivity : BaseActivity() {
    // getFeildValues stores the incoming bar_code value at index 0 and the item_bar_code value at
    // index 1.
    var codeArray = arrayOf("", "")
    // getFeildValues replaces this with the intent's list. The checks and the parameter map both
    // iterate it.
    var mEditFieldList = arrayListOf<GoodsEditFieldBean>()
    lateinit var mAdapter: GoodsEditAdapter
    lateinit var timePickerView: TimePickerView
    // Stays -1 when the intent carries no "id" extra. It is sent unchanged as the "id" parameter.
    var id = -1//编辑商品的id
    // Built only when DistrictPresenter.isNeedDistrictAsync() is true. getFeildValues uses the
    // same condition to append the sync row that uses this picker.
    lateinit var districtSelectView: DistrictPickerView

    override fun getLayoutId(): Int = R.layout.activity_goods_add

    override fun init() {
        super.init()
        tbTitle.setText("编辑商品")
        val rightTextBtn = LayoutInflater.from(this)
            .inflate(R.layout.view_title_right_button_solid, null)
        rightTextBtn.right_btn_text.setText(getString(R.string.save))
        tbTitle.setRightView(rightTextBtn)
        mAdapter = GoodsEditAdapter(arrayListOf())
        fields_list.addItemDecoration(DividerItemDecoration(mActivity,DividerItemDecoration.VERTICAL).apply {
            setDrawable(mActivity.getDrawable(R.drawable.shape_setting_item_divider)!!)
        })
        fields_list.layoutManager = LinearLayoutManager(mActivity)
        fields_list.adapter = mAdapter
        // Must match the condition in getFeildValues, because the picker's submit button writes
        // into the row appended there.
        if (DistrictPresenter.isNeedDistrictAsync())
            initDistrictSelectView()
        initYearPicker()
    }

    override fun initData() {
        getFeildValues()

    }

    override fun initEvent() {
        mAdapter.scanCallBack = object : GoodsEditFieldVH.ItemChildCallBack {

            // Hides the keyboard first so it does not cover the picker. Passing et to show() makes
            // the picker's selection callback receive it as v and write the year into it.
            override fun onYearPick(et: EditText, field: GoodsEditFieldBean) {
                hideSoftInput(et)
                timePickerView.show(et)
            }

            override fun onPriceEditFocusChanged(et: View, field: GoodsEditFieldBean) {
                // An empty value skips all checks. A value that is not a price is cleared with a
                // toast.
                if (!TextUtils.isEmpty(field.attr_value)) {
                    if (RegUtils.strIsPrice(field.attr_value)) {
                        when (field.field) {
                            "price",
                            "vip_price",
                            "cost_price" -> {
                                // This handler rejects values strictly above 100000000.
                                // checkPriceValid uses >=, so exactly 100000000 passes here but is
                                // refused on save.
                                if (field.attr_value.isNotEmpty() && field.attr_value.toFloat() > 100000000) {
                                    mActivity.showToast(
                                        getString(
                                            R.string.invalid_price_format,
                                            field.attr_name
                                        )
                                    )
                                    (et as EditText).setText("")
                                }
                            }
                        }
                    } else {
                        mActivity.showToast("请输入价格")
                        (et as EditText).setText("")
                    }
                }
            }

            override fun onDistrictAreaClicked(tvAreas: TextView, field: GoodsEditFieldBean) {
                // Only the first district's city is queried; without a district nothing opens.
                val cityId = AppUtils.getLoginData().district.firstOrNull()?.city_id ?: return
                GetRequest()
                    .setUrl(Api.getDistrict)
                    .addParameter("action", "area")
                    .addParameter("id", "$cityId")
                    .setLoading(mLoadDialog)
                    .request(object : JCListCallBack<DistrictBean>() {
                        // The picker is shown first and then filled with the areas returned for
                        // the city.
                        override fun onNext(data: List<DistrictBean>) {
                            districtSelectView.show()
                            districtSelectView.updateDistrictList(data)
                        }

                        override fun onError(code: String, msg: String) {
                            mActivity.showToast(msg)
                        }
                    })
            }

            override fun onCodeEditFocusChanged(et: View, field: GoodsEditFieldBean) {
                // Only shows a warning. Unlike the price handler, it leaves the text in place, and
                // an empty value is accepted.
                if (!RegUtils.isValidBarCode(field.attr_value) && !TextUtils.isEmpty(field.attr_value))
                    mActivity.showToast(getString(R.string.goodsbarcode_only_support_13_length_number))
            }

            override fun onScanButtonClicked(et: EditText, field: GoodsEditFieldBean) {
                // Opens ScanActivity for a result. Only RESULT_OK is handled, and the returned
                // intent must carry "RESULT_QRCODE_STRING".
                RequestUtils.create(mActivity)
                    .setClass(ScanActivity::class.java)
                    .startForResult { code, data ->
                        if (code == RESULT_OK) {
                            data!!.apply {
                                val result = getStringExtra("RESULT_QRCODE_STRING")!!
                                // An invalid scan leaves the field's current text unchanged. A
                                // valid scan replaces the text and puts the cursor at its end.
                                if (!RegUtils.isValidBarCode(result))
                                    mActivity.showToast(getString(R.string.please_scan_13_length_number_barcode))
                                else {
                                    et.setText(result)
                                    et.setSelection(result.length)
                                }
                            }
                        }
                    }
            }

        }
        tbTitle.getRightView().viewThrottleClicks {
            updateGoodsItem()
        }
    }

    // The "edit_values" extra must be present, or the !! throws. item_type is restored from
    // item_type_temp before ProductPresenter adjusts the types, so it overwrites whatever the
    // intent carried.
    private fun getFeildValues() {
        //商品字段
        mEditFieldList =
            intent.getParcelableArrayListExtra<GoodsEditFieldBean>("edit_values")!!
        id = intent.getIntExtra("id", -1)
        //恢复字段类型并记录商品条形码
        mEditFieldList.forEach {
            it.item_type = it.item_type_temp

            if (it.field == "bar_code") {
                codeArray[0] = it.attr_value
            } else if (it.field == "item_bar_code") {
                codeArray[1] = it.attr_value
            }
        }
        //信息同步按钮
        if (DistrictPresenter.isNeedDistrictAsync())
            // The sync row is appended last. Two things depend on that: the district picker's
            // submit writes to the adapter's last item, and updateGoodsItem recognises the row by
            // its attr_name containing "同步".
            mEditFieldList.add(GoodsEditFieldBean(attr_name = "信息同步", item_type = 4))

        //设置字段类型和最大长度
        ProductPresenter.setGoodsFieldTypeAndMaxLength(mEditFieldList)
        //刷新列表
        mAdapter.setList(mEditFieldList)
    }

    // Validation runs in a fixed order: required fields, then barcodes, then prices. Each check
    // shows its own toast and stops at the first failure. On success the screen returns RESULT_OK
    // and finishes; on error it only shows the server message.
    fun updateGoodsItem() {
        if (!checkFieldCompleted()) {
            mActivity.showToast("商品信息请填写完整")
            return
        }
        if (!checkBarCodeValid() || !checkPriceValid()) {
            return
        }
        //构建参数
        val map = hashMapOf<String, String>("id" to id.toString())
        mEditFieldList.forEach {
            // The sync row sends no field of its own. It contributes districtIds only when
            // districts were picked, for example ids 3 and 7 give "3,7". With none picked, the key
            // is left out.
            if (it.attr_name.contains("同步")) {
                if (it.districtList.isNotEmpty()) {
                    val districtAreaBuilder = StringBuilder()
                    it.districtList.forEach {
                        if (districtAreaBuilder.isNotEmpty()) {
                            districtAreaBuilder.append(",")
                        }
                        districtAreaBuilder.append(it.id)
                    }
                    map["districtIds"] = districtAreaBuilder.toString()
                }
            } else {
                // If two rows share the same field key, the later row's value overwrites the
                // earlier one in the map.
                map[it.field] = it.attr_value
            }
        }
        PostRequest()
            .setUrl(Api.editGoods)
            .addAllParameter(map)
            .setLoading(mLoadDialog)
            .request(object :
                JCNoTCallBack() {
                override fun onNext() {
                    mActivity.showToast("编辑成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }
            })
    }

    private fun checkFieldCompleted(): Boolean {
        mEditFieldList.forEach {
            // Only rows with is_required == 1 are checked. Whitespace counts as filled, since
            // TextUtils.isEmpty checks length only.
            if (it.is_required == 1 && TextUtils.isEmpty(it.attr_value))
                return false
        }
        return true
    }

    private fun checkBarCodeValid(): Boolean {
        mEditFieldList.forEach {
            //文本类型且支持扫码的字段
            if (it.item_type == 2 && it.is_scan_code == 1) {
                // An empty value passes, so optional scan fields may be left blank.
                if (!TextUtils.isEmpty(it.attr_value) && !RegUtils.isValidBarCode(it.attr_value)) {
                    mActivity.showToast(getString(R.string.goodsbarcode_only_support_13_length_number))
                    return false
                }
            }
        }
        return true
    }

    private fun checkPriceValid(): Boolean {
        mEditFieldList.forEach {
            when (it.field) {
                "price",
                "vip_price",
                "cost_price" -> {
                    // Text that does not parse is treated as Float.MAX_VALUE, so it fails. For
                    // example, "12.5" passes, while "1e9" and "abc" are both rejected.
                    if (it.attr_value.isNotEmpty() && (it.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000) {
                        mActivity.showToast(getString(R.string.invalid_price_format, it.attr_name))
                        return false
                    }
                }
            }
        }
        return true
    }

    // Built like GoodsAddActivity's pickers: the sync row and a production-year field open them.
    private fun initDistrictSelectView() {
        // The title shows the city name followed by "/区". Submit writes the selected count plus
        // "区" and the selected list into the adapter's last row, then refreshes only that row.
        districtSelectView = DistrictPickerBuilder(mActivity).setLayoutRes(R.layout.pickview_district) { v ->
            v.findViewById<TextView>(R.id.tv_select_title).text = AppUtils.getDistrictCityName() + "/区"
            v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                (mAdapter.data[mAdapter.data.size - 1]).attr_value = districtSelectView.getSelectCountText() + "区"
                (mAdapter.data[mAdapter.data.size - 1]).districtList = districtSelectView.getSelectedList().toMutableList()
                mAdapter.notifyItemChanged(mAdapter.data.size - 1)
                districtSelectView.dismiss()
            }
            v.findViewById<TextView>(R.id.tv_title).setOnClickListener {
                // Toggles between all and none, then refreshes the selected count.
                if (districtSelectView.isAllSelected()) districtSelectView.unSelectAll() else districtSelectView.selectAll()
                districtSelectView.checkSelectCount()
            }
        }.setDecorView(ll_tobacco_add).setOutSideCancelable(false).isDialog(false).build()
    }

    private fun initYearPicker() {
        val startDate = Calendar.getInstance()
        // Only YEAR is set, so the range starts on today's month and day in 2000 and ends now.
        startDate.set(Calendar.YEAR, 2000)
        // The callback turns the chosen date into its year number and writes it into the EditText
        // that show() received.
        timePickerView = TimePickerBuilder(this) { date, v ->
            (v as EditText).setText(Calendar.getInstance().let { it.time = date; it[Calendar.YEAR] }.toString())
        }.setLayoutRes(R.layout.timepickview_custom_title) { v: View ->
            v.findViewById<TextView>(R.id.tv_title).text = "年份选择"
            v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                timePickerView.dismiss()
                // returnData() triggers the selection callback above; dismissing first closes the
                // picker before the field changes.
                timePickerView.returnData()
            }
            // The boolean array shows only the year column, and tapping outside the picker does
            // not close it.
            v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { timePickerView.dismiss() }
        }.setRangDate(startDate, Calendar.getInstance()).setType(booleanArrayOf(true, false, false, false, false, false))
            .setOutSideCancelable(false).isDialog(false).build()
    }
}
