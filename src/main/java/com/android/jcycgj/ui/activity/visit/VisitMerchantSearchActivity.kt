/*
 * Searches merchants by keyword by reusing the merchant-choosing list screen, and only queries the
 * server once the user has asked for a search. A search starts from the toolbar's right text or
 * the keyboard's search key. Both refuse empty input with a toast, then set isReady and call
 * initList, which leads to performRequest. Until isReady is set, performRequest sends nothing and
 * only stops the refresh spinner. Each successful page shows the button to the visit list and
 * updates its count.
 */
package com.android.jcycgj.ui.activity.visit

import android.view.View
import android.view.inputmethod.EditorInfo
import android.text.TextUtils

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.base.BaseListActivity
import com.jakewharton.rxbinding3.widget.textChanges
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_merchant_choose_search.*

/**
 * 查找到访门店
 *
 */
class VisitMerchantSearchActivity : ChooseVisitMerchantActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_choose_search
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.setRightTextClickListener {
            if (etSearch.text.isNotEmpty()) {
                doSearchAction()
            } else {
                showToast(
                    mActivity,
                    R.string.please_input_keywords
                )
            }
        }

        etSearch.textChanges()
            .subscribe {
                // The clear icon shows only while the box holds text: typing "a" shows it and
                // clearing hides it again. The subscription is disposed through
                // compositeDisposable.
                ivClear.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }.addTo(compositeDisposable)
        ivClear.setOnClickListener {
            etSearch.text.clear()
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    showToast(
                        mActivity,
                        getString(R.string.please_input_keywords)
                    )
                } else {
                    doSearchAction()
                }
                // Returning true consumes the search action whether or not a search ran. Other
                // actions return false and keep their default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    // Stays false until the first explicit search and is never reset, so later refreshes and pages
    // reuse the current box text.
    private var isReady = false

    private fun doSearchAction() {
        isReady = true
        initList()
    }

    override fun performRequest(
        request: GetRequest,
        callback: BaseListActivity.GetListCallback<MerchantInfo>
    ) {
        if (isReady) {
            // Keywords are read when the request is built, so paging and refresh use whatever the
            // box holds at that moment. Coordinates are sent only when positive: an mLat of 0.0
            // leaves out the lat parameter.
            request.addParameter("keywords", etSearch.text.toString())
                .apply {
                    if (mLat > 0.0) {
                        addParameter("lat", mLat.toString())
                    }
                    if (mLng > 0.0) {
                        addParameter("lng", mLng.toString())
                    }
                }.request(object :
                    JCPageListCallBack<MerchantInfo>() {
                    override fun onNext(t: BasePageListBean<MerchantInfo>) {
                        callback.onSuccess(t)
                        //有搜索结果后显示按钮
                        btnToVisitMerchantList.visibility = View.VISIBLE
                        // The count is replaced by waitPrintCount of the latest page before the
                        // button text is redrawn.
                        mMerchantAddedCount = t.waitPrintCount
                        setToMerchantVisitOrderPageButtonText(mMerchantAddedCount)
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(code, msg)
                    }
                })
        } else {
            // 加载完毕
            if (swipeRefreshLayout.isEnabled) {
                swipeRefreshLayout.isRefreshing = false
            }
        }

    }

}
