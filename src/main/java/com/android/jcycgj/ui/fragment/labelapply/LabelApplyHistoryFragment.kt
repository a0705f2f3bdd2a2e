/*
 * Shows a paged list of label applications and lets the user open one's detail or tick several and
 * withdraw them together. getUrl supplies the list endpoint, and performRequest runs the request
 * it is handed and passes each page back through the base callback. The adapter is created in
 * getAdapter and kept in mAdapter, so initEvent depends on getAdapter having run first. The list
 * reloads through initList on every resume and after each successful withdraw.
 */
package com.android.jcycgj.ui.fragment.labelapply

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.LabelHistoryBean
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.labelapply.MerchantLabelApplyDetailActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.LabelApplyHistoryAdapter
import com.android.jcycgj.ui.base.BaseListFragment
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast

class LabelApplyHistoryFragment : BaseListFragment<LabelHistoryBean, LabelApplyHistoryAdapter.LabelApplyHistoryVH>() {
    /**
     * Assigned only in getAdapter; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: LabelApplyHistoryAdapter

    override fun getAdapter(): BaseAdapter<LabelHistoryBean, LabelApplyHistoryAdapter.LabelApplyHistoryVH> {
        // Starts empty; rows arrive only from the pages passed to the callback.
        mAdapter = LabelApplyHistoryAdapter(arrayListOf())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_label_apply_history
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume also refreshes the list when the user returns from the detail
        // screen.
        initList()
    }

    override fun initData() {

    }

    override fun getUrl(): String {
        return Api.getLabelApplyHistoryList
    }

    override fun initEvent() {
        super.initEvent()

        // i is the adapter position and indexes mAdapter.data directly.
        mAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.clItemLabelApply -> {
                    val intent = Intent(mActivity, MerchantLabelApplyDetailActivity::class.java)
                    intent.putExtra("id", mAdapter.data[i].id)
                    startActivity(intent)
                }

                R.id.ctvCheck -> {
                    // Selection lives on the bean itself, and notifyItemChanged redraws only that
                    // row.
                    mAdapter.data[i].isSelected = !mAdapter.data[i].isSelected
                    mAdapter.notifyItemChanged(i)
                }
            }
        }

        view!!.findViewById<ConstraintLayout>(R.id.clLabelApplySubmit).setOnClickListener {
            // With nothing ticked, the tap does nothing and no dialog opens.
            if (mAdapter.getSelectedList().isNotEmpty()) {
                DialogUtils.createTwoBtnDialog(mActivity, "撤回", "确定撤回申领?", object : OnDialogListener {
                    override fun onSure() {
                        // The toast and reload run only after the server reports success; failures
                        // show the server message from removeBackLabelApply instead.
                        removeBackLabelApply {
                            showToast(mActivity, "撤回成功")
                            initList()
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
        }
    }

    private fun removeBackLabelApply(onSuccess: () -> Unit) {
        // Joins the selected ids with commas, adding one only before each id after the first, so
        // ids 3, 7 and 9 become "3,7,9".
        val ids = StringBuilder()
        mAdapter.getSelectedList().forEach {
            if (ids.isNotEmpty()) {
                ids.append(",")
            }
            ids.append(it.id)
        }

        PostRequest().setUrl(Api.removeBackLabelApply)
            .addParameter("ids", ids.toString())
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    showToast(mActivity, msg)
                }
            })
    }

    override fun performRequest(request: GetRequest, callback: BaseListFragment.GetListCallback<LabelHistoryBean>) {
        request.request(object : JCPageListCallBack<LabelHistoryBean>() {
            override fun onNext(t: BasePageListBean<LabelHistoryBean>) {
                callback.onSuccess(t)
                // The withdraw bar shows while the list has items, once the page is applied.
                view!!.findViewById<ConstraintLayout>(R.id.clLabelApplySubmit).visibility =
                    if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(code: String, msg: String) {
                // Errors are passed to the base fragment unchanged, and the withdraw bar's
                // visibility is left as it was.
                callback.onError(code, msg)
            }
        })
    }

}
