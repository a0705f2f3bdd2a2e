/*
 * Keyword search screen for the tobacco list, which shows a panel of saved search history until a
 * search produces results. A keyword can come from typing (then the keyboard search key or the
 * title's right text), the scanner, the "scan_content" intent extra or a history chip. Every path
 * ends in doSearchAction, which sets isReady, stores the keyword, makes sure folders are loaded
 * and then calls initList. performRequest only sends the list request once isReady is set, and
 * reads the keyword from the field at that moment. Editing or tapping the field shows the history
 * panel again, and a successful response swaps it back for the results and filter bar.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.SearcHistoryListBean
import com.android.jcycgj.bean.TobaccoBean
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
import com.obvavo.watermelon.view.TitleBar

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_goods_list_search.*

class TobaccoSearchActivity : BaseTobaccoListActivity() {

    // Type key passed to every history load, add and clear call in this class, so all of them
    // share one history bucket.
    val searchHistoryType = "goods"
    // Set once a search has been triggered; list requests only carry keywords after that
    private var isReady = false
    // Assigned in init; initEvent attaches a listener to it, so reading it before init runs throws
    // UninitializedPropertyAccessException.
    lateinit var mHistoryRecordAdapter: HistoryRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list_search
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getUrl(): String {
        return Api.getTobaccoList
    }

    override fun setAdapterType(): Int {
        return 2
    }

    override fun init() {
        super.init()
        // The screen opens on the history panel, with the results list and filter bar hidden until
        // performRequest gets a successful response.
        mFrom = "from_search"
        tvMultiple.visibility = View.VISIBLE
        tvFilter.visibility = View.VISIBLE
        rlFilterArea.visibility = View.GONE
        include_history_record.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
        // Starts empty and is filled through setSearchHistoryData when a history load returns.
        mHistoryRecordAdapter = HistoryRecordAdapter(ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>())
        val mFlexboxLayoutManager = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端。
        mFlexboxLayoutManager.flexDirection = FlexDirection.ROW
        //是否换行 按正常顺序排列子元素，第一行在最上面。
        mFlexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //主轴上的对齐方式 从起点开始排列
        mFlexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rv_history_list.layoutManager = mFlexboxLayoutManager
        rv_history_list.adapter = mHistoryRecordAdapter
        etSearch.requestFocus()
    }

    override fun initData() {
        intent?.let { it ->
            canManangeFolder = it.getBooleanExtra("can_manage_folder", false)
            canUpdate = it.getBooleanExtra("can_update", false)
            canDelete = it.getBooleanExtra("can_delete", false)
            // A missing "menu_code" extra throws here and ends startup, because performRequest
            // needs this code for its permission lookup.
            menuCode = it.getStringExtra("menu_code") ?: throw NullPointerException()
            val scanContent: String? = it.getStringExtra("scan_content")
            // A launch that carries scan content searches at once and puts the cursor at the end;
            // for example, a 13-character code puts the cursor at 13.
            if (!TextUtils.isEmpty(scanContent)) {
                etSearch.setText(scanContent)
                etSearch.setSelection((scanContent ?: throw NullPointerException()).length)
                doSearchAction()
            }
            // History is loaded with a limit of 20 entries, the same limit every reload in this
            // class uses.
            getSearchHistoryRecordList(searchHistoryType, 20)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Returning true consumes the search key; other editor actions return false and fall
        // through to default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    showToast(mActivity, getString(R.string.please_input_keywords))
                } else {
                    doSearchAction()
                }
                true
            } else {
                false
            }
        }

        // textChanges also emits the current text on subscribe. Each setText from a scan or chip
        // shows the history panel again before the search response swaps it back.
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

        // Tapping the field refreshes the history and hides the results so the user can pick an
        // earlier keyword.
        etSearch.viewThrottleClicks {
            getSearchHistoryRecordList(searchHistoryType, 20)
            include_history_record.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            rlFilterArea.visibility = View.GONE
        }

        // A RESULT_OK reply with no data intent throws here; an empty scan string is ignored and
        // starts no search.
        iv_scan.viewThrottleClicks {
            RequestUtils.create(mActivity).setClass(ScanActivity::class.java).startForResult { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val result_string = (data ?: throw NullPointerException()).getStringExtra("RESULT_QRCODE_STRING")
                    if (!TextUtils.isEmpty(result_string)) {
                        etSearch.setText(result_string)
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

        // After confirmation, the adapter is emptied locally once the clear succeeds, with no
        // reload from the server.
        iv_all_del.viewThrottleClicks {
            DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.clear_search_history), object : OnDialogListener {
                override fun onSure() {
                    clearSearchHistoryRecord(searchHistoryType) {
                        mHistoryRecordAdapter.setList(ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>())
                    }
                }

                override fun onCancel() {

                }
            })
        }

        ivClear.setOnClickListener {
            etSearch.text.clear()
            getSearchHistoryRecordList(searchHistoryType, 20)
            include_history_record.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            rlFilterArea.visibility = View.GONE
        }

        // Unlike the keyboard and title paths, a chip with blank keywords still searches, with an
        // empty field.
        mHistoryRecordAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cl_item_content -> {
                    val keywords: String? = mHistoryRecordAdapter.data[position].keywords
                    if (keywords.isNullOrBlank()) {
                        etSearch.setText("")
                        etSearch.setSelection(0)
                    } else {
                        etSearch.setText(mHistoryRecordAdapter.data[position].keywords)
                        // The elvis throw cannot trigger, because the blank check above already
                        // ruled out null.
                        etSearch.setSelection(mHistoryRecordAdapter.data[position].keywords?.length
                                ?: throw NullPointerException())
                    }
                    doSearchAction()
                }

                R.id.iv_del -> {
                    // The id is converted with toInt before the delete call, and the history is
                    // reloaded afterward, so the list reflects the server.
                    deleteSearchHistoryRecord(mHistoryRecordAdapter.data[position].id.toInt(), {
                        getSearchHistoryRecordList(searchHistoryType, 20)
                    })
                }
            }
        }
    }

    // The clicked view is cast through its parent to SwipeMenuLayout, so it must sit directly
    // inside one. Otherwise the cast throws.
    override fun onDeleteItem(view: View, position: Int, id: String) {
        DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.tobacco_delete_tips), object : OnDialogListener {
            override fun onSure() {
                // The result is set to OK as soon as the user confirms, before the delete request
                // returns.
                setResult(Activity.RESULT_OK)
                // The first callback removes the row at the clicked position; the second only
                // closes the swipe menu.
                deleteTobaccoItem(mAdapter.data[position].id, {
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

    // Callback from the history load; it replaces the whole chip list.
    override fun setSearchHistoryData(list: ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>) {
        mHistoryRecordAdapter.setList(list)
    }

    private fun doSearchAction() {
        // Must be set before initList so that the performRequest triggered by it adds the keyword.
        isReady = true
        addSearchHistoryRecord(searchHistoryType, etSearch.text.toString())
        // Folders are fetched first only when none are cached, and the list loads in that
        // callback.
        if (mFolders.isEmpty()) {
            getFavoriteFolderList {
                initList()
            }
        } else {
            initList()
        }
    }

    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<TobaccoBean>) {
        // The base class prepares the request first; nothing is sent here until a search has set
        // isReady, and until then the callback is never called.
        super.performRequest(request, callback)
        request.apply {
            // Refreshes delete, update and folder permissions for menuCode on every list request.
            initSubAuth(menuCode) {
                canDelete = it.isCanDelete
                canUpdate = it.isCanUpdate
                canManangeFolder = it.isCanManageFolder
            }
            if (isReady) {
                // The keyword is read from the field at request time, so paging or refreshing uses
                // the text currently shown.
                addParameter("keywords", etSearch.text.toString()).request(object : JCPageListCallBack<TobaccoBean>() {
                    override fun onNext(t: BasePageListBean<TobaccoBean>) {
                        mAdapter.canDelete = canDelete
                        // Each item's is_edit_price is set from the temporary price-change check;
                        // on failure the page is still delivered and the message is shown as a
                        // toast.
                        AuthPresenter().apply {
                            getTemporaryPriceChangeAuth(null, {
                                t.list.forEach { bean ->
                                    bean.is_edit_price = it
                                }
                                callback.onSuccess(t)
                            }, {
                                callback.onSuccess(t)
                                showToast(mActivity, it)
                            })
                        }
                        // The switch to results happens right after the permission check starts,
                        // without waiting for it to finish.
                        include_history_record.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        rlFilterArea.visibility = View.VISIBLE
                    }
                    // On error the list area is shown so the error state is visible, while the
                    // filter bar keeps its current visibility.
                    override fun onError(code: String, msg: String) {
                        include_history_record.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        callback.onError(code, msg)
                    }
                })
            }
        }
    }

    // Action code used for printing from this search list.
    override fun getItemPrintActionCode(): String {
        return "print_list_search_icon"
    }
}
