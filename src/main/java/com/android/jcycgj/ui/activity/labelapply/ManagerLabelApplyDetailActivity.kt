/*
 * Shows one label application as three header rows (invoice number, creation time, merchant)
 * followed by one row per goods item, and lets the user filter the goods by template type, preview
 * labels and print them. The application id comes from the "id" intent extra. getLabelApplyDetail
 * loads the detail, fills the adapter and rebuilds the type list and picker, and it runs again
 * after every print run so the printed counts refresh. mWholeContentList keeps every goods item so
 * the picker can rebuild filtered rows from it, while the adapter holds only what is shown.
 * Printing requires that all selected goods share one template type and that the printer's
 * template matches it, then hands them to PrintUtils with label counts derived from each item.
 */
package com.android.jcycgj.ui.activity.labelapply

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.bean.LabelApplyDetail
import com.android.jcycgj.bean.LabelApplyDetailItem
import com.android.jcycgj.bean.TemplateTypeBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.activity.business.BusinessDetailActivity
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity
import com.android.jcycgj.ui.adapter.ManagerLabelApplyDetailAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.PrintUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.luck.picture.lib.tools.ScreenUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_label_apply_detail.*

class ManagerLabelApplyDetailActivity : BaseActivity() {
    private val authPresenter = AuthPresenter()
    // Filter choices for the picker: index 0 is the "全部" (all) entry with id -1, then one entry
    // per template type found in the goods. An entry is added only when the list does not already
    // contain an equal one, and the list is not cleared between reloads.
    private val mTemplateTypeList = mutableListOf<TemplateTypeBean>()
    // Every goods item of the last load, kept apart from the adapter so a filter can always start
    // from the full set.
    private val mWholeContentList = mutableListOf<LabelApplyBean>()
    // Position in mTemplateTypeList last chosen in the picker; it is applied as the picker's
    // selection each time the picker opens.
    private var selectIndex: Int = 0
    // Label application id from the "id" extra, 0 when missing; sent to the detail request and, as
    // a string, to PrintUtils.
    private var mId: Int = 0
    // Merchant user id from the last load, passed to BusinessDetailActivity; empty until the
    // detail arrives.
    private var mMerchantUserId: String = ""
    private lateinit var mAdapter: ManagerLabelApplyDetailAdapter
    private lateinit var templateSelectOptions: OptionsPickerView<String>
    private lateinit var mPrintUtils: PrintUtils
    // Set asynchronously by initData and false until the permission request answers, so a
    // single-item print started earlier goes straight to printing without the price dialog.
    private var isHaveTemporaryPriceChangeAuth = false

    override fun getLayoutId() = R.layout.activity_label_apply_detail

    // Creates the print helper and the list; the blank TextView footer, 70dp tall, leaves empty
    // space after the last row.
    override fun init() {
        super.init()
        mPrintUtils = PrintUtils.create(mActivity)
        llBottomOptions.visibility = View.VISIBLE
        tbTitle.setText(getString(R.string.label_apply_detail))
        tbTitle.setRightIcon(R.drawable.ic_filter_white)
        mAdapter = ManagerLabelApplyDetailAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        val footView = TextView(mActivity)
        footView.height = ScreenUtils.dip2px(mActivity, 70f)
        mAdapter.setFooterView(footView)
    }

    // The id is read before loading because getLabelApplyDetail sends mId; the permission request
    // runs alongside the load.
    override fun initData() {
        intent?.let {
            mId = it.getIntExtra("id", 0)
        }
        getLabelApplyDetail()
        authPresenter.getTemporaryPriceChangeAuth(null, {
            isHaveTemporaryPriceChangeAuth = it
        }, {
            showToast(it)
        })
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.setRightClickListener {
            // The picker exists only after the first successful load, so taps before that are
            // ignored.
            if (!::templateSelectOptions.isInitialized) return@setRightClickListener
            templateSelectOptions.setSelectOptions(selectIndex)
            templateSelectOptions.show()
        }
        // The check box toggles the checked flag on that row's goods and redraws only that row;
        // the merchant link opens merchant details with need_update false.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ctvCheck -> {
                    // A row with null content is left untouched.
                    mAdapter.data[position].content?.let {
                        it.isChecked = !it.isChecked
                        mAdapter.notifyItemChanged(position)
                    }
                }
                R.id.tvGotoMerchantDetails -> {
                    startActivity(Intent(mActivity, BusinessDetailActivity::class.java).apply {
                        putExtra("user_id", mMerchantUserId)
                        putExtra("need_update", false)
                    })
                }
            }
        }
        //预览
        tvPreview.viewThrottleClicks {
            // Preview uses only the first selected item, converted to an edit bean the same way as
            // for printing.
            if (mAdapter.selectedList.isNotEmpty()) {
                mPrintUtils.printPreview(
                    1,
                    ProductPresenter.getGoodsEditBeanWithNoFixedValue(mAdapter.selectedList[0] as Goods)
                )
            } else {
                mActivity.showToast(R.string.please_choose_goods_data)
            }
        }
        //打印
        tvPrint.viewThrottleClicks {
            if (mAdapter.selectedList.isNotEmpty()) {
                // All selected items must share the first item's template type; e.g. two of type 5
                // and one of type 7 give sameTypeList size 2 < 3, so the user is told to filter by
                // type with the top-right button instead of printing.
                val sameTypeList = mAdapter.selectedList.filter {
                    it.template_type_id == mAdapter.selectedList[0].template_type_id
                }
                if (sameTypeList.size < mAdapter.selectedList.size) {
                    mActivity.showToast("请点击右上角筛选标签类型!")
                } else {
                    // isCanPrint shows the loading dialog while it checks and hides it afterwards;
                    // its last callback receives an object whose typeName is compared with the
                    // selection's type name.
                    mPrintUtils.isCanPrint(
                        1,
                        { mLoadDialog.showAllowingStateLoss() },
                        { mLoadDialog.dismissAllowingStateLoss() },
                        {
                            // Labels are built only when the printer's template type name equals
                            // the first selected item's type_name; otherwise the dialog below
                            // offers template settings.
                            if (it.typeName == mAdapter.selectedList[0].type_name) {
                                val productList = ArrayList<GoodsEditBean>()
                                mAdapter.selectedList.forEach { goodsElement ->
                                    val goodsEditBean =
                                        ProductPresenter.getGoodsEditBeanWithNoFixedValue(
                                            goodsElement
                                        )
                                    val labelApplyBean = goodsElement
                                    // Labels still owed for this item, requested num minus already
                                    // printed print_num; e.g. num 10 and print_num 3 give a
                                    // printCount of 7.
                                    val printCount = labelApplyBean.num - labelApplyBean.print_num
                                    goodsEditBean.printCount = printCount
                                    productList.add(goodsEditBean)
                                }
                                // Several items print as one batch at their stored prices; only a
                                // single item may have its price edited first.
                                if (productList.size > 1) {
                                    mPrintUtils.setProductList(productList)
                                        .setLabelApplyIdAndTempTypeId(
                                            mId.toString(),
                                            mAdapter.selectedList[0].template_type_id.toString()
                                        )
                                        .setOnFinishListener(object :
                                            PrintUtils.PrintFinishListener {
                                            override fun onFinish(
                                                goodsIdList: ArrayList<Int>,
                                                errorMessage: String
                                            ) {
                                                // Reload after printing so the rows show the new
                                                // printed counts, then release the keep-screen-on
                                                // set when printing started.
                                                getLabelApplyDetail()
                                                mActivity.disableKeepScreenOn()
                                            }
                                        }).setPrintChannel("print_price_tag_claim_detail_batch")
                                        .startPrint {
                                            // Keeps the screen awake for the length of the print
                                            // run.
                                            mActivity.setKeepScreenOn()
                                        }
                                } else {
                                    val labelApplyBean = mAdapter.selectedList[0]
                                    // With the temporary price change permission the user may
                                    // change the price for this print; cancelling the dialog
                                    // prints nothing.
                                    if (isHaveTemporaryPriceChangeAuth){
                                        DialogUtils.showEditPrintPriceDialog(
                                            this@ManagerLabelApplyDetailActivity,
                                            labelApplyBean.goods_name,
                                            labelApplyBean.price,
                                            object : DialogUtils.PrintPriceModifyCallback {
                                                override fun onPriceConfirm(price: String) {
                                                    // Writes the entered price into the single product's
                                                    // "price" element and marks the price as modified
                                                    // before printing.
                                                    mPrintUtils.setElementValue(
                                                        "price",
                                                        price,
                                                        productList[0]
                                                    )
                                                    mPrintUtils.modifiedPrice()
                                                    mPrintUtils.setProductList(productList)
                                                        .setLabelApplyIdAndTempTypeId(
                                                            mId.toString(),
                                                            labelApplyBean.template_type_id.toString()
                                                        )
                                                        .setOnFinishListener(object :
                                                            PrintUtils.PrintFinishListener {
                                                            override fun onFinish(
                                                                goodsIdList: ArrayList<Int>,
                                                                errorMessage: String
                                                            ) {
                                                                getLabelApplyDetail()
                                                                mActivity.disableKeepScreenOn()
                                                            }
                                                        }).setPrintChannel("print_price_tag_claim_detail_batch")
                                                        .startPrint {
                                                            mActivity.setKeepScreenOn()
                                                        }
                                                }

                                                override fun onPrintCancel() {
                                                    //ignore
                                                }
                                            }
                                        )
                                    }else{
                                        // Without the permission the single item prints at its
                                        // stored price, with the same channel and finish handling
                                        // as the batch path.
                                        mPrintUtils.setProductList(productList)
                                            .setLabelApplyIdAndTempTypeId(
                                                mId.toString(),
                                                labelApplyBean.template_type_id.toString()
                                            )
                                            .setOnFinishListener(object :
                                                PrintUtils.PrintFinishListener {
                                                override fun onFinish(
                                                    goodsIdList: ArrayList<Int>,
                                                    errorMessage: String
                                                ) {
                                                    getLabelApplyDetail()
                                                    mActivity.disableKeepScreenOn()
                                                }
                                            }).setPrintChannel("print_price_tag_claim_detail_batch")
                                            .startPrint {
                                                mActivity.setKeepScreenOn()
                                            }
                                    }
                                }
                            } else {
                                // On a template mismatch nothing prints; confirming opens
                                // TemplateSelectActivity to change the template.
                                DialogUtils.createSureAndCancelDialog(
                                    mActivity,
                                    getString(R.string.tips),
                                    getString(R.string.template_not_match_print_goods),
                                    getString(R.string.template_settings)
                                ) { startActivity(Intent(mActivity, TemplateSelectActivity::class.java)) }
                            }
                        }
                    )
                }
            } else {
                mActivity.showToast(R.string.please_choose_goods_data)
            }
        }
    }

    // Fetches the detail for mId behind the loading dialog and rebuilds everything shown from it.
    // Adapter data is laid out as TITLE, TIME and MERCHANT rows at indices 0–2, then one CONTENT
    // row per goods item, a layout the picker relies on. On error only a toast is shown and the
    // current list stays.
    fun getLabelApplyDetail() {
        val detailList = arrayListOf<LabelApplyDetailItem>()
        GetRequest()
            .setUrl(Api.getLabelApplyDetail)
            .setLoading(mLoadDialog)
            .addParameter("id", mId.toString())
            .request(object : JCCallBack<LabelApplyDetail>() {

                override fun onNext(t: LabelApplyDetail) {
                    mMerchantUserId = t.user_id
                    detailList.add(LabelApplyDetailItem(LabelApplyDetailItem.TITLE, t.invoice_sn))
                    detailList.add(LabelApplyDetailItem(LabelApplyDetailItem.TIME, "", t.create_time))
                    detailList.add(LabelApplyDetailItem(LabelApplyDetailItem.MERCHANT, "", "", t.username))
                    // "全部" is added on the first load only and, being first, sits at index 0,
                    // which the picker treats as showing everything.
                    val defaultType = TemplateTypeBean(-1, 0, "全部")
                    if (!mTemplateTypeList.contains(defaultType)) {
                        mTemplateTypeList.add(defaultType)
                    }
                    // Each goods item adds its template type to the filter list if new and becomes
                    // one CONTENT row.
                    t.goodsList.forEach {
                        val templateType = TemplateTypeBean(
                            it.template_type_id,
                            0,
                            it.type_name
                        )
                        if (!mTemplateTypeList.contains(templateType)) {
                            mTemplateTypeList.add(templateType)
                        }
                        detailList.add(LabelApplyDetailItem(LabelApplyDetailItem.CONTENT, "", "", "", it))
                    }
                    // Built after the loop, so a detail without goods still gets a picker ("全部").
                    initTemplateTypePicker()
                    // Replaced rather than appended, so the filter source matches this load.
                    mWholeContentList.clear()
                    mWholeContentList.addAll(t.goodsList)
                    // The new data is unfiltered, whatever type was picked before.
                    mAdapter.setNewData(detailList)
                    //重新渲染一下打印按钮
                    tvPrint.isEnabled = mAdapter.canPrintList.isNotEmpty()
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }

            })
    }

    // Builds a fresh picker from the current type names; it runs after each load and replaces the
    // previous picker. Choosing an option rebuilds the adapter from the three header rows plus the
    // matching goods in mWholeContentList.
    fun initTemplateTypePicker() {
        val labelTemplateList = ArrayList<String>()
        for (templateType in mTemplateTypeList) {
            labelTemplateList.add(templateType.type_name)
        }
        templateSelectOptions =
            OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, _, _, _ ->
                selectIndex = options1
                val tempAdapterList = arrayListOf<LabelApplyDetailItem>()
                // Copies the header rows at indices 0–2 from the current data, which needs at
                // least three rows already loaded.
                for (i in 0..2) {
                    tempAdapterList.add(mAdapter.data[i])
                }
                // With types ["全部"(-1), A(5), B(7)], picking index 2 keeps only goods whose
                // template_type_id is 7; at index 0 every item is added, through one branch or the
                // other.
                for (goods in mWholeContentList) {
                    if (goods.template_type_id == mTemplateTypeList[selectIndex].id) {
                        tempAdapterList.add(
                            LabelApplyDetailItem(
                                LabelApplyDetailItem.CONTENT,
                                "",
                                "",
                                "",
                                goods
                            )
                        )
                    } else if (selectIndex == 0) {
                        //全部
                        tempAdapterList.add(
                            LabelApplyDetailItem(
                                LabelApplyDetailItem.CONTENT,
                                "",
                                "",
                                "",
                                goods
                            )
                        )
                    }
                }
                // Replaces the shown rows; the header rows are the same objects as before.
                mAdapter.setNewData(tempAdapterList)
            })
                .setLayoutRes(R.layout.pickview_custom_title) {
                    val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = "类型筛选"
                    it.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                        templateSelectOptions.returnData()
                        templateSelectOptions.dismiss()
                    }
                    it.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        templateSelectOptions.dismiss()
                    }
                }.setOutSideCancelable(false)
                .isDialog(false)
                .setDecorView(rlLabelApplySearch)
                .setSelectOptions(0)
                .build()
        // Option labels follow mTemplateTypeList order, so a picked index maps straight back into
        // that list.
        templateSelectOptions.setPicker(labelTemplateList)
    }

}
