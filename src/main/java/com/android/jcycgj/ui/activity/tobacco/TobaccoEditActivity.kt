/*
 * Edits an existing tobacco product. The field beans and the product id come from the launching
 * intent, each field is prepared for display and its price permission is set, and the result is
 * shown in a RecyclerView through GoodsEditAdapter. Row callbacks handle year picking, price and
 * bar code checks when focus leaves a field, scanning, and a district picker for an optional sync
 * row. The save button checks that required fields are filled, then bar codes, then prices, and
 * posts every field plus the joined district ids to the edit endpoint. mEditFieldList is the
 * shared state: getFeildValues fills it and replaces it after the auth callback, and the checks
 * and the save request read it.
 */
package com.android.jcycgj.ui.activity.tobacco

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
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.adapter.GoodsEditAdapter
import com.android.jcycgj.ui.adapter.vh.GoodsEditFieldVH
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.DistrictPickerBuilder
import com.android.jcycgj.ui.view.DistrictPickerView
import com.android.jcycgj.ui.view.resize.ResizeRelativeLayout
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.RegUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_goods_add.*
import java.util.Calendar

class TobaccoEditActivity : BaseActivity() {

    lateinit var mAdapter: GoodsEditAdapter
    /**
     * Built in init by initYearPicker and shared by every year row; the view passed to show() is
     * the one that later receives the chosen year.
     */
    lateinit var timePickerView: TimePickerView

    /**
     * 区域选择
     */
    lateinit var districtSelectView: DistrictPickerView

    /**
     * Index 0 holds the bar_code value and index 1 the item_bar_code value, copied once from the
     * intent beans in getFeildValues.
     */
    var codeArray = arrayOf("", "")

    /**
     * Product id taken from the intent's "id" extra; it stays -1 when the extra is absent and is
     * sent as the "id" parameter on save.
     */
    var id = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_add
    }

    /**
     * After the auth callback this holds the beans returned by ProductPresenter.setGoodsEditField,
     * and the same list is handed to the adapter.
     */
    var mEditFieldList = ArrayList<GoodsEditFieldBean>()

    override fun init() {
        super.init()
        tbTitle.setText("编辑商品")

        // Inflated without a parent and installed as the toolbar's right view; its click is wired
        // in initEvent.
        val view = LayoutInflater.from(this).inflate(R.layout.view_title_right_button_solid, null)
        val saveBubble = view.findViewById<TextView>(R.id.right_btn_text)
        saveBubble.text = getString(R.string.save)
        tbTitle.setRightView(view)

        mAdapter = GoodsEditAdapter(ArrayList())
        val decoration = DividerItemDecoration(getMActivity(), RecyclerView.VERTICAL)
        decoration.setDrawable(getMActivity().getDrawable(R.drawable.shape_setting_item_divider)!!)
        fields_list.addItemDecoration(decoration)
        fields_list.layoutManager = LinearLayoutManager(getMActivity())
        fields_list.adapter = mAdapter

        // The picker is built only under the same condition that makes getFeildValues append the
        // sync row, so districtSelectView is initialized whenever a row exists that can open it.
        if (DistrictPresenter.isNeedDistrictAsync()) {
            initDistrictSelectView()
        }
        initYearPicker()
    }

    override fun initData() {
        getFeildValues()
    }

    override fun initEvent() {

        mAdapter.scanCallBack = object : GoodsEditFieldVH.ItemChildCallBack {

            override fun onYearPick(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // The keyboard for this field is hidden before the year picker opens.
                hideSoftInput(et)
                timePickerView.show(et)
            }

            /**
             * 零售价 成本价 打印售价失焦时对价格合理性进行校验
             */
            override fun onPriceEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean) {
                // Empty values are skipped; non-empty text that fails strIsPrice is cleared with a
                // "请输入价格" toast, and valid prices are compared with a per-field limit.
                if (!TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                    if (RegUtils.strIsPrice(goodsEditFieldBean.attr_value)) {
                        when (goodsEditFieldBean.attr_name) {
                            "零售价(条包装)" -> {
                                // The test is strict, so exactly 100000000 is kept here, while
                                // checkPriceValid rejects that same value for this field on save.
                                if (goodsEditFieldBean.attr_value.length > 0 && goodsEditFieldBean.attr_value.toFloat() > 100000000) {
                                    showToast(getMActivity(), getString(R.string.invalid_item_price))
                                    (v as EditText).setText("")
                                }
                            }
                            "零售价(盒包装)" -> {
                                if (goodsEditFieldBean.attr_value.length > 0 && goodsEditFieldBean.attr_value.toFloat() > 100000000) {
                                    showToast(getMActivity(), getString(R.string.invalid_price))
                                    (v as EditText).setText("")
                                }
                            }
                            "成本价" -> {
                                if (goodsEditFieldBean.attr_value.length > 0 && goodsEditFieldBean.attr_value.toFloat() > 100000000) {
                                    showToast(getMActivity(), getString(R.string.invalid_cost_price))
                                    (v as EditText).setText("")
                                }
                            }
                            "打印售价" -> {
                                // This field uses >=, so 100000000 is already rejected on focus
                                // loss, matching the check on save.
                                if (goodsEditFieldBean.attr_value.length > 0 && goodsEditFieldBean.attr_value.toFloat() >= 100000000) {
                                    showToast(getMActivity(), getString(R.string.invalid_price_price))
                                    (v as EditText).setText("")
                                }
                            }
                        }
                    } else {
                        // The text is cleared through the view, which also updates attr_value only
                        // if the row's own text listener writes it back.
                        showToast(getMActivity(), "请输入价格")
                        (v as EditText).setText("")
                    }
                }
            }

            /**
             * 拉取当前城市下的区县列表并弹出区域选择
             */
            override fun onDistrictAreaClicked(tv: TextView, goodsEditFieldBean: GoodsEditFieldBean) {
                // The first district entry of the login data supplies the city id; with no entries
                // the method returns without a request or a message.
                val id = AppUtils.getLoginData().district.firstOrNull()?.city_id ?: return
                GetRequest()
                    .setUrl(Api.getDistrict)
                    .addParameter("action", "area")
                    .addParameter("id", "$id")
                    .setLoading(getMLoadDialog())
                    .request(object : JCListCallBack<DistrictBean>() {
                        // The picker is shown and then filled with the districts of that city; on
                        // failure only the error message appears.
                        override fun onNext(t: List<DistrictBean>) {
                            districtSelectView.show()
                            districtSelectView.updateDistrictList(t)
                        }

                        override fun onError(code: String, msg: String) {
                            showToast(getMActivity(), msg)
                        }
                    })
            }

            override fun onCodeEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean) {
                // Rows whose name contains "盒" warn on any invalid value, including an empty one;
                // other bar code rows warn only when something was typed. In both cases the text
                // is left in place.
                if (!RegUtils.isValidBarCodeForTobacco(goodsEditFieldBean.attr_value)) {
                    if (goodsEditFieldBean.attr_name.contains("盒")) {
                        showToast(getMActivity(), getString(R.string.barcode_only_support_13_length_number))
                    } else {
                        if (!TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                            showToast(getMActivity(), getString(R.string.itembarcode_only_support_13_length_number))
                        }
                    }
                }
            }

            override fun onScanButtonClicked(et: EditText, goodsEditFieldBean: GoodsEditFieldBean) {
                // Opens ScanActivity and reads "RESULT_QRCODE_STRING" from the result; the !!
                // operators throw if the intent or the extra is missing, and an invalid code
                // leaves the field unchanged.
                RequestUtils.create(getMActivity())
                        .setClass(ScanActivity::class.java)
                        .startForResult { resultCode, data ->
                            if (resultCode == RESULT_OK) {
                                val barcode = data!!.getStringExtra("RESULT_QRCODE_STRING")
                                if (!RegUtils.isValidBarCodeForTobacco(barcode!!)) {
                                    showToast(getMActivity(), getString(R.string.please_scan_13_length_number_barcode))
                                } else {
                                    et.setText(barcode)
                                    // Places the cursor after the scanned code.
                                    et.setSelection(barcode.length)
                                }
                            }
                        }
            }

        }

        // Throttled clicks on the toolbar button run the full validation and save path.
        tbTitle.getRightView().viewThrottleClicks {
            updateTobaccoItem()
        }
    }

    private fun getFeildValues() {
        // The !! throws if the "edit_values" extra is missing; the list read from the intent
        // becomes mEditFieldList itself.
        mEditFieldList = intent.getParcelableArrayListExtra("edit_values")!!
        id = intent.getIntExtra("id", -1)

        for (goodsEditFieldBean in mEditFieldList) {
            // item_type is restored from item_type_temp before setTobaccoFieldTypeAndMaxLength and
            // setGoodsEditField read it.
            goodsEditFieldBean.item_type = goodsEditFieldBean.item_type_temp
            if (goodsEditFieldBean.field == "bar_code") {
                codeArray[0] = goodsEditFieldBean.attr_value
            } else if (goodsEditFieldBean.field == "item_bar_code") {
                codeArray[1] = goodsEditFieldBean.attr_value
            }

        }

        // The sync row has no field and item_type 4 and is appended last; the district picker's
        // submit writes into the last adapter item, so it depends on this row staying at the end.
        if (DistrictPresenter.isNeedDistrictAsync()) {
            val bean = GoodsEditFieldBean()
            bean.attr_name = "信息同步"
            bean.item_type = 4
            mEditFieldList.add(bean)
        }

        ProductPresenter.setTobaccoFieldTypeAndMaxLength(mEditFieldList)

        val list = arrayListOf<GoodsEditFieldBean>()
        // The adapter stays empty until this callback succeeds, because list is filled only inside
        // it. The price field gets is_enabled 2 when authorized and 1 otherwise, and every bean
        // then passes through setGoodsEditField.
        AuthPresenter().getTemporaryPriceChangeAuth(
                null,
                { isAuth: Boolean ->
                    if (isAuth) {
                        list.addAll(mEditFieldList.map {
                            if (it.field == "price") {
                                it.is_enabled = 2
                            }
                            ProductPresenter.setGoodsEditField(it)
                        })
                    } else {
                        list.addAll(mEditFieldList.map {
                            if (it.field == "price") {
                                it.is_enabled = 1
                            }
                            ProductPresenter.setGoodsEditField(it)
                        })
                    }
                    // Clearing first and then adding makes mEditFieldList match the adapter's list
                    // instead of keeping the intent beans in front of them.
                    mEditFieldList.clear()
                    mEditFieldList.addAll(list)
                    mAdapter.setList(list)
                },
                { msg: String ->
                    showToast(getMActivity(), msg)
                }
        )
    }

    private fun updateTobaccoItem() {
        // Checks run in a fixed order, completeness, then bar codes, then prices, and the first
        // failure shows its own toast and stops the save.
        if (checkFieldCompleted()) {
            if (!checkBarCodeValid() || !checkPriceValid()) {
                return
            }

            val map = HashMap<String, String>()
            map["id"] = id.toString()
            mEditFieldList.forEach {
                // The sync row is recognised by its name containing "同步", not by field, and its
                // attr_value is never sent. For example, selected districts with ids 3 and 7
                // produce districtIds "3,7", and the key is omitted when nothing is selected.
                if (it.attr_name.contains("同步")) {
                    if (it.districtList.isNotEmpty()) {
                        val sb = StringBuilder()
                        it.districtList.forEach {
                            if (sb.isNotEmpty()) {
                                sb.append(",")
                            }
                            sb.append(it.id)
                        }
                        map["districtIds"] = sb.toString()
                    }
                } else {
                    // Every other bean is keyed by its field; if two beans share a field, the
                    // later one wins, and a field named "id" would replace the id set above.
                    map[it.field] = it.attr_value
                }
            }
            PostRequest()
                    .setUrl(Api.editTobacco)
                    .addAllParameter(map)
                    .setLoading(getMLoadDialog())
                    .request(object : JCNoTCallBack() {
                        override fun onNext() {
                            showToast(getMActivity(), "编辑成功")

                            // The result is set before finish so that the caller receives
                            // RESULT_OK only after a successful edit.
                            setResult(RESULT_OK)
                            finish()
                        }

                        override fun onError(code: String, msg: String) {
                            showToast(getMActivity(), msg)
                        }
                    })
        } else {
            showToast(getMActivity(), "商品信息请填写完整")
        }
    }

    private fun checkFieldCompleted(): Boolean {
        for (goodsEditFieldBean in mEditFieldList) {
            // A field counts as missing only when is_required is 1 and its value is null or empty;
            // optional fields are never checked here.
            if (goodsEditFieldBean.is_required == 1 && TextUtils.isEmpty(goodsEditFieldBean.attr_value)) {
                return false
            }
        }
        return true
    }

    private fun checkBarCodeValid(): Boolean {
        for (goodsEditFieldBean in mEditFieldList) {
            // Only bar code rows that allow scanning (item_type 2 and is_scan_code 1) are checked;
            // required ones must be valid, while optional ones may be empty but not invalid.
            if (goodsEditFieldBean.item_type == 2 && goodsEditFieldBean.is_scan_code == 1) {
                //当前条码为必填
                if (goodsEditFieldBean.is_required == 1) {
                    if (!RegUtils.isValidBarCodeForTobacco(goodsEditFieldBean.attr_value)) {
                        showToast(getMActivity(), getString(R.string.barcode_only_support_13_length_number))
                        return false
                    }
                } else {
                    //当前条码可以为空
                    if (!TextUtils.isEmpty(goodsEditFieldBean.attr_value) && !RegUtils.isValidBarCodeForTobacco(goodsEditFieldBean.attr_value)) {
                        showToast(getMActivity(), getString(R.string.itembarcode_only_support_13_length_number))
                        return false
                    }

                }
            }
        }
        return true
    }

    private fun checkPriceValid(): Boolean {
        for (goodsEditFieldBean in mEditFieldList) {
            when (goodsEditFieldBean.attr_name) {
                "零售价(条包装)" -> {
                    // Text that cannot be parsed falls back to Float.MAX_VALUE and so fails: "abc"
                    // becomes MAX_VALUE, which is >= 100000000, and the save is rejected.
                    if (goodsEditFieldBean.attr_value.length > 0 && (goodsEditFieldBean.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000) {
                        showToast(getMActivity(), getString(R.string.invalid_item_price))
                        return false
                    }
                }
                "零售价(盒包装)" -> {
                    if (goodsEditFieldBean.attr_value.length > 0 && (goodsEditFieldBean.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000) {
                        showToast(getMActivity(), getString(R.string.invalid_price))
                        return false
                    }
                }
                "成本价" -> {
                    // Cost price uses a strict test, so exactly 100000000 passes on save, unlike
                    // the other three prices.
                    if (goodsEditFieldBean.attr_value.length > 0 && (goodsEditFieldBean.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) > 100000000) {
                        showToast(getMActivity(), getString(R.string.invalid_cost_price))
                        return false
                    }
                }
                "打印售价" -> {
                    if (goodsEditFieldBean.attr_value.length > 0 && (goodsEditFieldBean.attr_value.toFloatOrNull() ?: Float.MAX_VALUE) >= 100000000) {
                        showToast(getMActivity(), getString(R.string.invalid_price_price))
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun initDistrictSelectView() {
        districtSelectView = DistrictPickerBuilder(getMActivity())
                .setLayoutRes(R.layout.pickview_district, CustomListener { v ->
                    val tv_select_title = v.findViewById<TextView>(R.id.tv_select_title)
                    // The title is the current city name followed by "/区".
                    tv_select_title.text = AppUtils.getDistrictCityName() + "/" + "区"

                    val tvSubmit = v.findViewById<TextView>(R.id.tv_submit)
                    tvSubmit.setOnClickListener {
                        // Writes into the last adapter item, the sync row from getFeildValues:
                        // attr_value becomes the selection count text plus "区", the selected
                        // districts are copied into districtList, and only that row is redrawn.
                        mAdapter.data[mAdapter.data.size - 1].attr_value = districtSelectView.getSelectCountText() + "区"
                        mAdapter.data[mAdapter.data.size - 1].districtList = districtSelectView.getSelectedList().toMutableList()
                        mAdapter.notifyItemChanged(mAdapter.data.size - 1)
                        districtSelectView.dismiss()
                    }
                    v.findViewById<TextView>(R.id.tv_title).setOnClickListener {
                        // Tapping the title toggles between selecting all and none, recounts the
                        // selection, and colours the title to show which state is active.
                        if (districtSelectView.isAllSelected()) {
                            districtSelectView.unSelectAll()
                            districtSelectView.checkSelectCount()
                            v.findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.font_content_b))
                        } else {
                            districtSelectView.selectAll()
                            districtSelectView.checkSelectCount()
                            v.findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.colorPrimary))
                        }
                    }
                })
                .setDecorView(findViewById<ResizeRelativeLayout>(R.id.ll_tobacco_add))
                .setOutSideCancelable(false)
                .isDialog(false)
                .build()
    }

    private fun initYearPicker() {
        val startCal = Calendar.getInstance()
        // The selectable range runs from the year 2000 to the current date, because endCal is left
        // at now.
        startCal[Calendar.YEAR] = 2000
        val endCal = Calendar.getInstance()
        timePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            (v as EditText).setText(Calendar.getInstance().apply {
                time = date
            }.get(Calendar.YEAR).toString())
        })
                .setLayoutRes(R.layout.timepickview_custom_title, CustomListener { v ->

                    val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = "年份选择"

                    val tvSubmit = v.findViewById<TextView>(R.id.tv_submit)
                    tvSubmit.setOnClickListener {
                        timePickerView.dismiss()
                        // returnData fires the OnTimeSelectListener above, which fills the field;
                        // cancel only dismisses, so the field keeps its old value.
                        timePickerView.returnData()
                    }

                    val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                    tvCancel.setOnClickListener {
                        timePickerView.dismiss()
                    }
                })
                .setRangDate(startCal, endCal)
                .setType(booleanArrayOf(true, false, false, false, false, false))
                .setOutSideCancelable(false)
                .isDialog(false)
                .build()
    }

    interface CheckCodeCallback {
        fun onSuccess()

        fun onError(msg: String)
    }
}
