/*
 * Runs a keyword search over label-apply goods. Typing, the IME search key, the title's right text
 * or a scanned code all lead to doSearchAction, which sets a ready flag and reloads the paged
 * list. performRequest sends nothing until that flag is set, so any list load before the first
 * search stays empty. Each result row can have its template type picked from a list that is cached
 * in mTemplateTypeList and fetched again when empty. The row can then be posted to the pending
 * label-apply list.
 */
package com.android.jcycgj.ui.activity.labelapply

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.bean.TemplateTypeBean
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.LabelApplyListAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.jakewharton.rxbinding3.widget.textChanges
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_label_apply_search.*

class LabelApplySearchActivity : BaseListActivity<LabelApplyBean, LabelApplyListAdapter.LabelApplyVH>() {

    // Only assigned in getAdapter, so reading it before that call throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: LabelApplyListAdapter
    private lateinit var templateSelectOptions: OptionsPickerView<String>

    // Empty until a getTemplateType call succeeds. The row click handler treats an empty list as a
    // signal to fetch again before opening the picker.
    var mTemplateTypeList = listOf<TemplateTypeBean>()
    // Copied onto the adapter on every successful page load; this class never changes it from
    // false.
    var canDelete = false
    // Stays false until doSearchAction and is never reset, so every later paging request also
    // carries keywords.
    private var isReady = false
    private var request: GetRequest? = null
    private var callback: BaseListActivity.GetListCallback<LabelApplyBean>? = null

    override fun getLayoutId(): Int = R.layout.activity_label_apply_search

    override fun getTitleText(): String = ""

    override fun getUrl(): String = Api.searchTobaccoListForLabelApply

    override fun init() {
        super.init()
        mAdapter.setAdapterType(LabelApplyListAdapter.TYPE_SEARCH)
    }

    override fun initData() {
        super.initData()
        // A failed fetch only shows a toast and leaves the cache empty, so the first chooser tap
        // will retry.
        getTemplateType { mTemplateTypeList = it }
    }

    // Shows the loading dialog while running. The callback runs only on success; on error the
    // message is toasted and the callback is never called.
    fun getTemplateType(callback: (List<TemplateTypeBean>) -> Unit) {
        GetRequest()
                .setUrl(Api.getTemplateType)
                .setLoading(mLoadDialog)
                .request(object : JCListCallBack<TemplateTypeBean>() {
                    override fun onNext(response: List<TemplateTypeBean>) {
                        callback(response)
                    }

                    override fun onError(code: String, msg: String) {
                        mActivity.showToast(msg)
                    }
                })
    }

    override fun initEvent() {
        super.initEvent()

        // Consumes the search action even when the box is empty, so only the toast appears. All
        // other IME actions return false and keep their default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    if (TextUtils.isEmpty(etSearch.text.toString())) {
                        mActivity.showToast(getString(R.string.please_input_keywords))
                    } else {
                        doSearchAction()
                    }
                    true
                }
                else -> false
            }
        }

        // Empty text shows the scan icon and non-empty text shows the clear icon. The subscription
        // joins compositeDisposable so it is released along with the others.
        val s = etSearch.textChanges().subscribe {
            if (it.isNullOrEmpty()) {
                iv_scan.visibility = View.VISIBLE
                ivClear.visibility = View.GONE
            } else {
                iv_scan.visibility = View.GONE
                ivClear.visibility = View.VISIBLE
            }
        }
        s.addTo(compositeDisposable)

        // A scanned value replaces the search text and starts a search at once; an empty scan
        // result is ignored.
        iv_scan.viewThrottleClicks {
            RequestUtils.create(mActivity)
                    .setClass(ScanActivity::class.java)
                    .startForResult { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            val resultQrcode = data!!.getStringExtra("RESULT_QRCODE_STRING")
                            if (!TextUtils.isEmpty(resultQrcode)) {
                                etSearch.setText(resultQrcode)
                                doSearchAction()
                            }
                        }
                    }
        }


        // The title's right text works as a search button with the same empty-keyword check as the
        // IME action.
        tbTitle.setRightTextClickListener {
            if (TextUtils.isEmpty(etSearch.text.toString())) {
                mActivity.showToast(getString(R.string.please_input_keywords))
            } else {
                doSearchAction()
            }
        }

        ivClear.setOnClickListener {
            etSearch.text.clear()
        }

        // The chooser edits the tapped row's bean in place and redraws only that row. The add
        // button posts the row as it currently stands.
        mAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.tvPackageTypeChoose -> {
                    if (!mTemplateTypeList.isNullOrEmpty()) {
                        showTemplateTypePicker(mAdapter.data[i].template_type_id) {
                            mAdapter.data[i].template_type_id = it.id
                            mAdapter.data[i].type_name = it.type_name
                            mAdapter.notifyItemChanged(i)
                        }
                    } else {
                        // When the cache is empty it is fetched first and the picker opens from
                        // the response. If the fetch fails, no picker is shown.
                        getTemplateType {
                            mTemplateTypeList = it
                            showTemplateTypePicker(mAdapter.data[i].template_type_id) {
                                mAdapter.data[i].template_type_id = it.id
                                mAdapter.data[i].type_name = it.type_name
                                mAdapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
                R.id.btn_add -> {
                    addToStayLabelApply(mAdapter.data[i])
                }
            }
        }
    }

    // Sends the goods id together with whatever template type id the row holds at that moment. On
    // success the row stays in the list.
    fun addToStayLabelApply(labelApplyBean: LabelApplyBean) {
        PostRequest()
                .setUrl(Api.saveStayLabelApply)
                .addParameter("goods_id", labelApplyBean.id.toString())
                .addParameter("template_type_id", labelApplyBean.template_type_id.toString())
                .setLoading(mLoadDialog)
                .request(object : JCNoTCallBack() {
                    override fun onNext() {
                        mActivity.showToast("添加成功")
                    }

                    override fun onError(code: String, msg: String) {
                        mActivity.showToast(msg)
                    }
                })
    }

    fun doSearchAction() {
        // Must be set before initList, otherwise performRequest skips the request and the list
        // stays empty.
        isReady = true
        initList()
    }

    override fun getAdapter(): BaseAdapter<LabelApplyBean, LabelApplyListAdapter.LabelApplyVH> {
        mAdapter = LabelApplyListAdapter(this, ArrayList())
        return mAdapter
    }

    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<LabelApplyBean>) {

        this@LabelApplySearchActivity.request = request
        this@LabelApplySearchActivity.callback = callback

        // The list is only loaded once a search has been triggered
        if (isReady) {
            // The keywords are read from the box at request time, so later pages use whatever text
            // is there then.
            request.addParameter("keywords", etSearch.text.toString())
                    .request(object : JCPageListCallBack<LabelApplyBean>() {
                        override fun onNext(response: BasePageListBean<LabelApplyBean>) {
                            // Set before handing the page to the base class so the adapter binds
                            // the new rows with the current flag.
                            mAdapter.canDelete = canDelete
                            callback.onSuccess(response)
                        }

                        override fun onError(code: String, msg: String) {
                            callback.onError(code, msg)
                        }
                    })
        }
    }

    // Names are added in mTemplateTypeList order, so the picker index maps back to the same bean.
    // With ids [3, 5, 8] and selectedTypeId 5, defaultIdx becomes 1. No match leaves it at 0, and
    // with duplicate ids the last match wins.
    fun showTemplateTypePicker(selectedTypeId: Int, callback: (TemplateTypeBean) -> Unit) {
        val templateTypeList = ArrayList<String>()
        var defaultIdx = 0
        mTemplateTypeList.forEachIndexed { idx, it ->
            templateTypeList.add(it.type_name)
            if (it.id == selectedTypeId) {
                defaultIdx = idx
            }
        }
        // A new picker is built on every call and replaces the field. The listener gets the
        // first-column index and passes the matching bean to the callback.
        templateSelectOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, _, _, _ ->
            callback(mTemplateTypeList[options1])
        }).setLayoutRes(R.layout.pickview_custom_title) {
            it.findViewById<TextView>(R.id.tv_title).text = getString(R.string.tobacoo_label_type)
            it.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                // returnData fires the OnOptionsSelectListener; dismiss then closes the picker.
                // Cancel only dismisses, without calling the callback.
                templateSelectOptions.returnData()
                templateSelectOptions.dismiss()
            }
            it.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { templateSelectOptions.dismiss() }
        }.setOutSideCancelable(false)
                .isDialog(false)
                .setDecorView(rlLabelApplySearch)
                .setSelectOptions(defaultIdx)
                .build<String>()
        templateSelectOptions.setPicker(templateTypeList)
        templateSelectOptions.show()
    }

}
