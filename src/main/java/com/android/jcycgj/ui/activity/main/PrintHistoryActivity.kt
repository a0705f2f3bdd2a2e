/*
 * Shows a paged list of hot print records from the monthly hot print list endpoint and lets the
 * user reprint any row from its print icon. BaseListActivity drives loading by asking this class
 * for the URL, the adapter and the request, and performRequest only forwards the page result or
 * the error code and message to the given callback. The click handler set in initEvent relies on
 * mAdapter being assigned in getAdapter and on mPrintUtils being created in init. A tap checks
 * that printing is possible, then builds a goods edit bean from the row and starts printing with
 * the screen kept on.
 */
package com.android.jcycgj.ui.activity.main

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.PrintHistoryAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn

class PrintHistoryActivity : BaseListActivity<HotPrintBean, PrintHistoryAdapter.PrintHistoryVH>() {
    override fun getUrl(): String {
        return Api.getMonthHotPrintList
    }

    override fun getAdapter(): BaseAdapter<HotPrintBean, PrintHistoryAdapter.PrintHistoryVH> {
        // The adapter starts empty and is stored in mAdapter so that the click handler can read
        // rows by position.
        mAdapter = PrintHistoryAdapter(arrayListOf())
        return mAdapter
    }

    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<HotPrintBean>) {
        request.request(object : JCPageListCallBack<HotPrintBean>() {
            override fun onNext(t: BasePageListBean<HotPrintBean>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }

        })
    }

    override fun getTitleText(): String {
        return getString(R.string.print_history)
    }

    lateinit var mAdapter: PrintHistoryAdapter
    lateinit var mPrintUtils: PrintUtils

    override fun getLayoutId(): Int = R.layout.activity_print_history

    override fun init() {
        super.init()
        mPrintUtils = PrintUtils.create(mActivity)
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivItemPrint) {
                // Types 1 and 2 pass through unchanged and any other value falls back to 1, so a
                // row with type 3 is checked as type 1.
                val type =
                    if (mAdapter.data[position].type == 1) 1 else if (mAdapter.data[position].type == 2) 2 else 1
                // The two lambdas show and dismiss the loading dialog around the check, and the
                // trailing block runs the print flow.
                mPrintUtils.isCanPrint(
                    type, { showAllowingStateLoss(mLoadDialog) }, { dismissAllowingStateLoss(mLoadDialog) }
                ) {
                    // Type 1 sets usePrintFields to "Y" and type 2 sets it to "N"; any other type
                    // leaves the field as it was, even though the check above used type 1.
                    when (mAdapter.data[position].type) {
                        1 -> mAdapter.data[position].usePrintFields = "Y"
                        2 -> mAdapter.data[position].usePrintFields = "N"
                    }
                    val goodsEditBean =
                        ProductPresenter.getGoodsEditBeanWithNoFixedValue(mAdapter.data[position])
                    // The finish listener turns keep-screen-on off again after it was turned on by
                    // the block passed below.
                    mPrintUtils.setProduct(
                        goodsEditBean
                    ).setOnFinishListener { _, _ ->
                        disableKeepScreenOn(mActivity)
                    }
                        .startPrintAfterNumberSelect(this@PrintHistoryActivity, "N", mAdapter.data[position].price, "") {
                            setKeepScreenOn(mActivity)
                        }
                }
            }
        }
    }

}
