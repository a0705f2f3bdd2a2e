/*
 * Binds one row of a goods-editing list to its views, and picks the layout by the adapter's item
 * view type: title, editable field, district picker or multi-line text. The editable kinds write
 * typing back into the bound GoodsEditFieldBean's attr_value through a TextWatcher that is kept in
 * the EditText's tag. On each rebind, the old watcher is removed before the new value is set, so a
 * recycled view never writes into the bean it showed before. Date fields, scan fields, price
 * fields and code fields forward their clicks and focus loss to the ItemChildCallBack that the
 * adapter passes in.
 */
package com.android.jcycgj.ui.adapter.vh

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.RxUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Open so that subclasses can override how the field and district rows are bound.
 */
open class GoodsEditFieldVH(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Implemented by the list's owner. Each method receives the view involved along with the row's
     * bean, so the owner can write a result back into both.
     */
    interface ItemChildCallBack {
        fun onScanButtonClicked(et: EditText, goodsEditFieldBean: GoodsEditFieldBean)

        fun onDistrictAreaClicked(tv: TextView, goodsEditFieldBean: GoodsEditFieldBean)

        fun onYearPick(et: EditText, goodsEditFieldBean: GoodsEditFieldBean)

        fun onPriceEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean)

        fun onCodeEditFocusChanged(v: View, goodsEditFieldBean: GoodsEditFieldBean)
    }

    /**
     * Dispatches on itemViewType. Types 1, 2, 4 and 5 are handled; any other type is left unbound.
     */
    fun setData(item: GoodsEditFieldBean, callback: GoodsEditFieldVH.ItemChildCallBack) {
        when (itemViewType) {
            1 -> {
                setDataTitle(item)//标题
            }
            2 -> {
                setDataItem(item, callback)
            }
            4 -> {
                setDataDistrict(item, callback)
            }
            5 -> {
                setDataItemMultiLines(item)
            }
        }
    }

    /**
     * Label plus free multi-line text, with no filters or input type changes. It keeps the same
     * tag-held watcher pattern as setDataItem.
     */
    private fun setDataItemMultiLines(goodsEditFieldBean: GoodsEditFieldBean) {
        itemView.findViewById<TextView>(R.id.et_label).text = goodsEditFieldBean.attr_name
        //其实只调用第二次以后才会走这个条件
        if (itemView.findViewById<EditText>(R.id.et_content).tag is TextWatcher) {
            // The old watcher holds the bean from the previous binding. If it were left attached,
            // the setText below would overwrite that other row's attr_value.
            itemView.findViewById<EditText>(R.id.et_content).removeTextChangedListener(itemView.findViewById<EditText>(R.id.et_content).tag as TextWatcher)
        }
        itemView.findViewById<EditText>(R.id.et_content).setText(goodsEditFieldBean.attr_value)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                goodsEditFieldBean.attr_value = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        itemView.findViewById<EditText>(R.id.et_content).addTextChangedListener(watcher)
        // Stored so that the next bind of this recycled view can find and detach it.
        itemView.findViewById<EditText>(R.id.et_content).tag = watcher
    }

    private fun setDataTitle(goodsEditFieldBean: GoodsEditFieldBean) {
        itemView.findViewById<TextView>(R.id.edit_title).text = goodsEditFieldBean.attr_name
    }

    open fun setDataItem(goodsEditFieldBean: GoodsEditFieldBean, callback: GoodsEditFieldVH.ItemChildCallBack) {
        // Sets a throttled click on the content field that asks the callback to pick a year.
        fun pickYear(et: EditText) {
            RxUtils.viewThrottleClicks(itemView.findViewById<EditText>(R.id.etContent)) { callback.onYearPick(itemView.findViewById<EditText>(R.id.etContent), goodsEditFieldBean) }
        }

        // For required fields, a red star is prefixed. For example, attr_name "价格" becomes "*价格",
        // and the span covers only index 0..1, the star.
        if (goodsEditFieldBean.is_required == 1) {
            val destStr = "*${goodsEditFieldBean.attr_name}"
            val spanString = SpannableString(destStr)
            val span = ForegroundColorSpan(Color.RED)
            spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.etLabel).text = spanString
        } else {
            itemView.findViewById<TextView>(R.id.etLabel).text = goodsEditFieldBean.attr_name
        }
        //这个接口会被调用多次，需要重置这里避免多次设置重复监听
        itemView.findViewById<EditText>(R.id.etContent).onFocusChangeListener = null
        itemView.findViewById<EditText>(R.id.etContent).setOnClickListener(null)
        // Undoes the disabled state a previous binding may have left. Setting
        // focusable-in-touch-mode to true also makes the view focusable again.
        itemView.findViewById<EditText>(R.id.etContent).isEnabled = true
        itemView.findViewById<EditText>(R.id.etContent).isFocusableInTouchMode = true
        //添加属性监听
        when {
            // Date fields are not focusable, so a tap goes to the year picker instead of opening
            // the keyboard.
            goodsEditFieldBean.inputType == InputType.TYPE_DATETIME_VARIATION_DATE -> {
                itemView.findViewById<EditText>(R.id.etContent).isFocusable = false
                pickYear(itemView.findViewById<EditText>(R.id.etContent))
            }
            goodsEditFieldBean.is_enabled == 2 -> {
                itemView.findViewById<EditText>(R.id.etContent).isEnabled = false
                itemView.findViewById<EditText>(R.id.etContent).isFocusable = false
            }
            // Infix or binds tighter than ==, so this matches the combined decimal-number input
            // type exactly.
            goodsEditFieldBean.inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER -> {
                itemView.findViewById<EditText>(R.id.etContent).inputType =
                    goodsEditFieldBean.inputType
                // Fires only when focus is lost, so the owner can process the finished price.
                itemView.findViewById<EditText>(R.id.etContent).onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(p0: View?, p1: Boolean) {
                        if (!p1) {
                            callback.onPriceEditFocusChanged(p0!!, goodsEditFieldBean)
                        }
                    }
                }
            }
            // -1 means no input type was given, which falls through to plain text.
            goodsEditFieldBean.inputType != -1 -> {
                itemView.findViewById<EditText>(R.id.etContent).inputType =
                    goodsEditFieldBean.inputType
            }
            else -> {
                itemView.findViewById<EditText>(R.id.etContent).inputType = InputType.TYPE_CLASS_TEXT
            }

        }
        // The default: a 30-character limit and a hint. The field-specific block below may replace
        // both.
        val lengthFilter = InputFilter.LengthFilter(30)
        itemView.findViewById<EditText>(R.id.etContent).filters =
            arrayOf(lengthFilter)
        itemView.findViewById<EditText>(R.id.etContent).hint =
            "请填写"
        //扫码按钮
        if (goodsEditFieldBean.is_scan_code == 1 && goodsEditFieldBean.attr_info_type != 3) {
            itemView.findViewById<ImageView>(R.id.iv_scan).visibility = View.VISIBLE
            RxUtils.viewThrottleClicks(itemView.findViewById<ImageView>(R.id.iv_scan)) {
                callback.onScanButtonClicked(itemView.findViewById<EditText>(R.id.etContent), goodsEditFieldBean)
            }
            itemView.findViewById<EditText>(R.id.etContent).onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(p0: View?, p1: Boolean) {
                    if (!p1) {
                        callback.onCodeEditFocusChanged(p0!!, goodsEditFieldBean)
                    }
                }
            }
        } else {
            itemView.findViewById<ImageView>(R.id.iv_scan).visibility = View.GONE
        }
        //这里如果设置了addTextChangedListener了则先把之前设置的remove一下然后加上再重新添加监听和设置监听进tag
        if (itemView.findViewById<EditText>(R.id.etContent).tag is TextWatcher) {
            itemView.findViewById<EditText>(R.id.etContent).removeTextChangedListener(itemView.findViewById<EditText>(R.id.etContent).tag as TextWatcher)
        }
        //数据回填
        itemView.findViewById<EditText>(R.id.etContent).setText(goodsEditFieldBean.attr_value)

        // A maxLength of -1 means unlimited, which is mapped to Int.MAX_VALUE.
        val lengthFilterMax = InputFilter.LengthFilter(if (goodsEditFieldBean.maxLength == -1) Int.MAX_VALUE else goodsEditFieldBean.maxLength)

        when {
            goodsEditFieldBean.field == "unit"//选购单位
                    || goodsEditFieldBean.field == "item_unit" -> {
                // Rejects the whole inserted chunk if it holds any digit. Pasting "kg2" inserts
                // nothing, while "kg" is accepted unchanged (null).
                val inputFilter = InputFilter { source, _, _, _, _, _ ->
                    if (source.any { it.isDigit() }) "" else null
                }
                itemView.findViewById<EditText>(R.id.etContent).filters =
                    arrayOf(lengthFilterMax, inputFilter)
            }

            goodsEditFieldBean.field == "origin"
                    || goodsEditFieldBean.field == "grade"//成色
                    || goodsEditFieldBean.field == "price_clerk" -> {
                // Same rule for whitespace: any inserted chunk that contains a space is dropped
                // entirely.
                val inputFilter = InputFilter { source, _, _, _, _, _ ->
                    if (source.any { it.isWhitespace() }) "" else null
                }
                itemView.findViewById<EditText>(R.id.etContent).filters =
                    arrayOf(lengthFilterMax, inputFilter)
            }
            //金额滤镜添加
            goodsEditFieldBean.field == "price"//价格
                    || goodsEditFieldBean.field == "vip_price"//会员价
                    || goodsEditFieldBean.field == "cost_price"//成本价
                    || goodsEditFieldBean.field == "item_price"//选购价格
            -> {
                // accepts only a decimal number with at most two fraction digits
                val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
                    val result = dest.subSequence(0, dstart).toString() +
                            source.subSequence(start, end) +
                            dest.subSequence(dend, dest.length)
                    // Checks the text as it would look after the edit. With dest "12.3", typing
                    // "4" gives "12.34", which is accepted; typing "5" then gives "12.345", which
                    // fails and is replaced by nothing. This array holds only this filter, so
                    // neither the 30-character limit nor maxLength applies to price fields.
                    if (result.matches(Regex("^\\d*(\\.\\d{0,2})?$"))) null else ""
                }
                itemView.findViewById<EditText>(R.id.etContent).filters = arrayOf(
                    inputFilter
                )
            }
            // Other fields with a set maxLength get only that limit. Otherwise the 30-character
            // filter from above stays in place.
            goodsEditFieldBean.maxLength != -1 ->
                itemView.findViewById<EditText>(R.id.etContent).filters =
                    arrayOf(lengthFilterMax)
        }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                goodsEditFieldBean.attr_value = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // Added after setText, so filling in the stored value does not run this watcher.
        itemView.findViewById<EditText>(R.id.etContent).addTextChangedListener(watcher)
        //保存监听tag
        itemView.findViewById<EditText>(R.id.etContent).tag = watcher
    }

    open fun setDataDistrict(goodsEditFieldBean: GoodsEditFieldBean, callback: ItemChildCallBack) {
        // The area text comes from the bean, while the city name does not depend on the row.
        itemView.findViewById<TextView>(R.id.tv_city).text = AppUtils.getDistrictCityName()
        itemView.findViewById<TextView>(R.id.tv_area).text = goodsEditFieldBean.attr_value
        // Passes tv_area to the owner, so the chosen area can be shown directly in this row.
        RxUtils.viewThrottleClicks(itemView.findViewById<ConstraintLayout>(R.id.cl_content)) {
            callback.onDistrictAreaClicked(
                itemView.findViewById<TextView>(R.id.tv_area),
                goodsEditFieldBean
            )
        }
    }
}
