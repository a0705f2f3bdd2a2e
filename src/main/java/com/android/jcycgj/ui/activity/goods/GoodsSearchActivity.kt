/*
 * Runs the goods search screen, where a keyword is typed, scanned, passed in through the intent or
 * picked from history chips. Each of these paths ends in doSearchAction, which saves the keyword
 * to history, makes sure the folder list is loaded and then calls initList. The list request
 * reaches performRequest, which only sends the keyword query once isReady has been set. A result
 * or an error swaps the history panel for the result list and filter area. Any edit to the text
 * swaps them back, so the two panels are never both shown by this code.
 */
package com.android.jcycgj.ui.activity.goods

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.SearcHistoryListBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.adapter.HistoryRecordAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jakewharton.rxbinding3.widget.textChanges
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast

import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_goods_list_search.*

class GoodsSearchActivity : BaseGoodsListActivity() {
    // Endpoint that the inherited list loading uses for goods.
    override fun getUrl(): String {
        return Api.getGoodsList
    }

    lateinit var mHistoryRecordAdapter: HistoryRecordAdapter
    // Stays false until doSearchAction first runs, and nothing here sets it back. Until then
    // performRequest sends no keyword request, so loading the list before any search fetches
    // nothing.
    private var isReady = false
    // History category key passed to every history fetch, add and clear call made here.
    val searchHistoryType = "nonGoods"


    override fun getLayoutId() = R.layout.activity_goods_list_search

    override fun init() {
        super.init()
        // Marks the shared goods list as running in search mode; setAdapterType below returns the
        // same 2.
        mFrom = "from_search"
        mAdapter.setAdapterType(2)
        if (intent != null) {
            // The intent must carry a menu_code string, because the not-null assertion throws if
            // the extra is absent.
            menuCode = intent.getStringExtra("menu_code")!!
            canDelete = intent.getBooleanExtra("can_delete", false)
            canUpdate = intent.getBooleanExtra("can_update", false)
        }
        tvMultiple.visibility = View.VISIBLE
        tvFilter.visibility = View.VISIBLE
        // The screen opens on the history panel with the result list hidden until a search
        // returns.
        include_history_record.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
        mHistoryRecordAdapter = HistoryRecordAdapter(mutableListOf())
        // Flexbox lays the history chips in rows that wrap and stay left-aligned, rather than in a
        // single column.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rv_history_list.layoutManager = layoutManager
        rv_history_list.adapter = mHistoryRecordAdapter
        etSearch.requestFocus()
    }

    override fun initData() {
        if (intent != null) {
            val scanContent = intent.getStringExtra("scan_content")
            // A code scanned before this screen opened starts a search at once, with the cursor
            // placed at the end of the text.
            if (!TextUtils.isEmpty(scanContent)) {
                etSearch.setText(scanContent)
                etSearch.setSelection(scanContent!!.length)
                doSearchAction()
            }
        }
        getSearchHistoryRecordList(searchHistoryType, 20)
    }

    override fun initEvent() {
        super.initEvent()
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            var b = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 点击软键盘的搜索按钮
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    showToast(mActivity, getString(R.string.please_input_keywords))
                } else {
                    doSearchAction()
                }
                b = true
            }
            b
        })
        // Fires on every text change, including setText calls made just before doSearchAction. The
        // results are hidden first and come back only when the request's onNext or onError runs.
        // The scan icon shows when the field is empty, and the clear icon shows otherwise.
        etSearch.textChanges().subscribe {
            if (it.isEmpty()) {
                iv_scan.visibility = View.VISIBLE
                ivClear.visibility = View.GONE
            } else {
                iv_scan.visibility = View.GONE
                ivClear.visibility = View.VISIBLE
            }
            include_history_record.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            rlFilterArea.visibility = View.GONE
        }.addTo(compositeDisposable)
        // Tapping the field again reloads history and returns to the history panel.
        etSearch.viewThrottleClicks {
            getSearchHistoryRecordList(searchHistoryType, 20)
            include_history_record.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            rlFilterArea.visibility = View.GONE
        }
        iv_scan.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(ScanActivity::class.java)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        val content = data!!.getStringExtra("RESULT_QRCODE_STRING")
                        if (!TextUtils.isEmpty(content)) {
                            etSearch.setText(content)
                            doSearchAction()
                        }
                    }
                }
        }
        tbTitle.setRightTextClickListener {
            if (TextUtils.isEmpty(etSearch.text.toString())) {
                showToast(mActivity, getString(R.string.please_input_keywords))
            } else {
                doSearchAction()
            }
        }
        ivClear.setOnClickListener {
            etSearch.text.clear()
            getSearchHistoryRecordList(searchHistoryType, 20)
            include_history_record.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            rlFilterArea.visibility = View.GONE
        }
        iv_all_del.viewThrottleClicks {
            DialogUtils.createTwoBtnDialog(
                mActivity,
                getString(R.string.clear_search_history),
                object : OnDialogListener {
                    override fun onSure() {
                        // The adapter is emptied only in the success callback, so a failed clear
                        // leaves the chips on screen.
                        clearSearchHistoryRecord(searchHistoryType) {
                            mHistoryRecordAdapter.setList(mutableListOf())
                        }
                    }

                    override fun onCancel() {
                    }
                })
        }
        mHistoryRecordAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cl_item_content -> {
                    val searchContent = mHistoryRecordAdapter.data[position].keywords
                    // A chip with a null or blank keyword still searches, using empty text.
                    if (searchContent == null || searchContent.isBlank()) {
                        etSearch.setText("")
                        etSearch.setSelection(0)
                    } else {
                        etSearch.setText(searchContent)
                        etSearch.setSelection(searchContent.length)
                    }
                    doSearchAction()
                }
                R.id.iv_del -> {
                    // The record id is converted to Int for the delete call, and the whole history
                    // list is fetched again afterwards instead of removing one chip.
                    deleteSearchHistoryRecord(mHistoryRecordAdapter.data[position].id.toInt()) {
                        getSearchHistoryRecordList(searchHistoryType, 20)
                    }
                }
            }
        }
    }

    // isReady must be set before initList, or performRequest would skip the keyword request. When
    // mFolders is empty, the folder list is fetched first and initList runs in its callback.
    fun doSearchAction() {
        isReady = true
        addSearchHistoryRecord(searchHistoryType, etSearch.text.toString())
        if (mFolders.isEmpty()) {
            getFavoriteFolderList {
                initList()
            }
        } else {
            initList()
        }
    }

    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<Goods>) {
        super.performRequest(request, callback)
        initSubAuth(menuCode) {
            canDelete = it.isCanDelete
            canUpdate = it.isCanUpdate
            canManangeFolder = it.isCanManageFolder
        }
        if (isReady) {
            request.addParameter("keywords", etSearch.text.toString())
                .request(object : JCPageListCallBack<Goods>() {
                    override fun onNext(t: BasePageListBean<Goods>) {
                        mAdapter.canDelete = canDelete
                        include_history_record.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        rlFilterArea.visibility = View.VISIBLE
                        // Each goods item gets is_edit_price from the temporary price-change
                        // permission before the page goes to the callback. If that check fails,
                        // the page is still delivered with the flags unchanged, and the message is
                        // shown as a toast.
                        AuthPresenter().getTemporaryPriceChangeAuth(null, { result ->
                            for (goods in t.list) {
                                goods.is_edit_price = result
                            }
                            callback.onSuccess(t)
                        }, {
                            callback.onSuccess(t)
                            showToast(mActivity, it)
                        })
                    }

                    override fun onError(code: String, msg: String) {
                        // An error switches panels the same way a success does before the error
                        // code and message are passed on.
                        include_history_record.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        rlFilterArea.visibility = View.VISIBLE
                        callback.onError(code, msg)
                    }
                })
        }
    }

    // Fills the chips with the history list that the inherited history fetch produces.
    override fun setSearchHistoryData(list: MutableList<SearcHistoryListBean.SearcHistoryListBeanItem>) {
        mHistoryRecordAdapter.setList(list)
    }

    override fun getItemPrintActionCode() = "print_list_search_icon"

    override fun setAdapterType() = 2

    // A confirmed delete uses the id from the adapter row at position, not the id argument. The
    // row is removed only on success, while a failure or a cancel closes the swipe menu. The
    // view's parent must be a SwipeMenuLayout, or the cast throws.
    override fun onDeleteItem(
        view: View,
        position: Int,
        id: String
    ) {
        DialogUtils.createTwoBtnDialog(
            mActivity,
            getString(R.string.tobacco_delete_tips),
            object : OnDialogListener {
                override fun onSure() {
                    deleteGoodsItem((mAdapter.data[position]).id, {
                        mAdapter.removeAt(position)
                    }, {
                        (view.parent as SwipeMenuLayout).smoothClose()
                    })
                }

                override fun onCancel() {
                    (view.parent as SwipeMenuLayout).smoothClose()
                }
            })
    }
}
