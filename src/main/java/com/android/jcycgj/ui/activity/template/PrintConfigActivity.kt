/*
 * Edits a Template's print offsets, price display mode and goods-detail flag, then returns the
 * edited settings to the caller. initData reads the required "template" and "type" extras, fills
 * the fields and starts change watching, and the title bar's save text stays hidden until some
 * value differs from the loaded one. On save, a new Template with the same id and the edited
 * values goes to AppUtils.updateTemplateSettings and comes back as the "update_template" result
 * before the screen finishes. The price display picker is built only when type is "cart".
 */
package com.android.jcycgj.ui.activity.template

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.Template
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.AppUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.jakewharton.rxbinding3.widget.textChanges
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_print_configuration.*

class PrintConfigActivity : BaseActivity() {

    lateinit var template:Template
    // "cart" shows the price display row and "tobacco" hides it; any other value leaves the
    // layout's own visibility.
    private var type:String = ""

    //  监听表格内容是否发生变化
    private var initValues = arrayOf("", "", "")

    override fun getLayoutId() = R.layout.activity_print_configuration

    override fun init() {
        tbTitle.setText("打印配置")
        tbTitle.setRightText("保存")
        tbTitle.getRightTextView().visibility = View.GONE
    }

    override fun initData() {
        // Both extras must be present; a missing one throws here because of !!.
        template = intent.getParcelableExtra<Template>("template")!!
        type = intent.getStringExtra("type")!!
        ckPrintGoodsDetail.isChecked = template.isLinkUrl
        // Must run after template is assigned, since it reads template to record the baseline
        // values.
        initEditableData()

        when(type){
            "cart" -> {
                cl_price_display.visibility = View.VISIBLE
                // The stored value's name is looked up in priceDisplayList, so "一位小数" preselects
                // index 1, and a name not in the list gives -1.
                initPriceDisplaySelectOption(priceDisplayList.indexOf(Template.getPriceDisplayName(template.price_display)))
            }
            "tobacco" -> cl_price_display.visibility = View.GONE
        }
    }

    override fun initEvent() {
        tbTitle.setRightTextClickListener {
            // A fresh Template is filled instead of the received one, so this.template keeps the
            // original values that the change check compares against.
            val template = Template()
            template.id = this.template.id
            template.print_horizontal_offset = tnv_horizontal_offset_num.getNum()
            template.print_vertical_offset = tnv_vertical_offset_num.getNum()
            // The shown name is turned back into the stored value, so the row's text decides what
            // is saved.
            template.price_display = Template.getPriceDisplayValueByName(tv_price_display_value.text.toString())
            template.isLinkUrl = ckPrintGoodsDetail.isChecked
            AppUtils.updateTemplateSettings(template)
            showToast(mActivity,"保存成功")
            val intent = Intent()
            intent.putExtra("update_template",template)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        tv_price_display_value.setOnClickListener {
            // Reopens the picker on the option now shown, so an earlier pick stays selected.
            priceDisplayOptions.setSelectOptions(priceDisplayList.indexOf(tv_price_display_value.text.toString()))
            priceDisplayOptions.show()
        }
    }

    fun initEditableData() {
        // 监听数据
        initValues[0] = template.print_horizontal_offset.toString()
        // Baselines are stored as strings so they can be compared directly with the views' text.
        initValues[1] = template.print_vertical_offset.toString()
        initValues[2] = Template.getPriceDisplayName(template.price_display)
        tnv_horizontal_offset_num.setNum(template.print_horizontal_offset)
        tnv_vertical_offset_num.setNum(template.print_vertical_offset)
        tv_price_display_value.text = Template.getPriceDisplayName(template.price_display)
        listenValuesChanged()
    }

    //  监听表格数据是否发生变化
    private fun listenValuesChanged() {
        // Any toggle shows save, even a toggle back to the original state; the state is checked
        // again only on the next text change below.
        ckPrintGoodsDetail.setOnCheckedChangeListener{_, _ ->
            tbTitle.getRightTextView().visibility = View.VISIBLE
        }
        // combineLatest waits until all three views have emitted, and textChanges emits the
        // current text on subscribe. skip(1) therefore drops that initial, unchanged state. Each
        // later emission flags which fields differ, e.g. the horizontal offset going from "0" to
        // "2" gives [true, false, false].
        Observable.combineLatest(tnv_horizontal_offset_num.tvNum.textChanges(),
                tnv_vertical_offset_num.tvNum.textChanges(),
                tv_price_display_value.textChanges(),
                Function3<CharSequence, CharSequence, CharSequence, Array<Boolean>> { t1, t2, t3 ->
                    arrayOf(
                            t1.toString() != initValues[0],
                            t2.toString() != initValues[1],
                            t3.toString() != initValues[2]
                    )
                })
                .skip(1)
                .map { it.any { b -> b } }
                .subscribe {
                    // Save hides again only when all three texts match their baselines and the
                    // checkbox matches template.isLinkUrl.
                    if (it || ckPrintGoodsDetail.isChecked != template.isLinkUrl)
                        tbTitle.getRightTextView().visibility = View.VISIBLE
                    else
                        tbTitle.getRightTextView().visibility = View.GONE
                }.addTo(compositeDisposable)
    }


    //  价格显示选择器
    private fun initPriceDisplaySelectOption(defaultIndex:Int){
        // A selection writes the chosen name into tv_price_display_value, which feeds the change
        // stream.
        priceDisplayOptions = OptionsPickerBuilder(
                mActivity,
                OnOptionsSelectListener { options1: Int, option2: Int, option3: Int, v: View? ->
                    tv_price_display_value.text =  priceDisplayList[options1]
                })
                .setLayoutRes(R.layout.pickview_custom_title, CustomListener {
                    v: View ->
                    val ivCancel: TextView = v.findViewById(R.id.tv_title)
                    ivCancel.text =  "价格显示"
                    // The custom title replaces the default buttons, so submit must call
                    // returnData to fire the select listener before dismissing.
                    v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                        priceDisplayOptions.returnData()
                        priceDisplayOptions.dismiss()
                    }
                    v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        priceDisplayOptions.dismiss()
                    }
                })
                .setOutSideCancelable(false)
                .isDialog(false)
                .setDecorView(rl_print_config)
                .setSelectOptions(defaultIndex)
                .build<String>()
        priceDisplayOptions.setPicker(priceDisplayList)
    }
    // Assigned only in initPriceDisplaySelectOption.
    private lateinit var priceDisplayOptions: OptionsPickerView<String>
    // Positions matter, because picker indices are used both to preselect and to read the chosen
    // name.
    private val priceDisplayList = arrayListOf("两位小数","一位小数","不显示小数点后结尾0")
}
