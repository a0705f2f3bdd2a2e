/*
 * Lists label applications page by page for a manager, lets rows be ticked, confirms the ticked
 * ones in one POST and then reloads the list. Tapping a row opens ManagerLabelApplyDetailActivity
 * with that row's id. Tapping its check view flips isSelected and redraws only that row. The
 * submit bar asks for confirmation and shows the selected count. On confirm, confirmLabelApply
 * joins the ids and calls back on success so initList can reload before the annotated hook runs.
 */
package com.android.jcycgj.ui.activity.labelapply

import com.android.jcycgj.util.trigger.annotation.ActionEnter
import android.content.Intent
import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.LabelHistoryBean
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.LabelApplyHistoryAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast

import kotlinx.android.synthetic.main.activity_manager_label_apply_history.*

class ManagerLabelApplyHistoryActivity :
    BaseListActivity<LabelHistoryBean, LabelApplyHistoryAdapter.LabelApplyHistoryVH>() {
    // Set in getAdapter and used by initEvent and the request callbacks, so getAdapter must run
    // before any of them.
    private lateinit var mAdapter: LabelApplyHistoryAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_manager_label_apply_history
    }

    override fun getUrl(): String {
        return Api.getLabelApplyHistoryList
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.clItemLabelApply -> {
                    startActivity(
                        Intent(mActivity, ManagerLabelApplyDetailActivity::class.java).apply {
                            putExtra("id", mAdapter.data[position].id)
                        }
                    )
                }
                R.id.ctvCheck -> {
                    // Selection is stored on the bean itself rather than in the view holder, so it
                    // stays with the data. notifyItemChanged then redraws just this row.
                    mAdapter.data[position].isSelected =
                        !mAdapter.data[position].isSelected
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        clLabelApplySubmit.setOnClickListener {
            // An empty selection shows a toast instead of a dialog, so confirmLabelApply is never
            // reached with no ids.
            if (mAdapter.getSelectedList().isNotEmpty()) {
                DialogUtils.createTwoBtnDialog(
                    mActivity,
                    "确认",
                    "是否确认这${mAdapter.getSelectedList().size}条数据?",
                    object : OnDialogListener {
                        override fun onCancel() {
                        }

                        override fun onSure() {
                            confirmLabelApply {
                                // 成功回调刷新列表
                                initList()
                            }
                        }
                    })
            } else {
                showToast(mActivity, "请选择数据!")
            }
        }
    }

    private fun confirmLabelApply(onSuccess: () -> Unit) {
        // Joins the selected ids with commas and no trailing separator; for example, ids 3, 7 and
        // 9 give "3,7,9".
        val builder = StringBuilder()
        mAdapter.getSelectedList().forEach {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(it.id)
        }
        // On error only the message is toasted: the list is not reloaded and the hook does not
        // run.
        PostRequest().setUrl(Api.confirmLabelApply).addParameter("ids", builder.toString())
            .setLoading(mLoadDialog).request(object : JCNoTCallBack() {
                override fun onNext() {
                    // The caller's reload runs before the annotated hook, so the hook fires after
                    // the refresh has been started.
                    onSuccess()
                    doLabelApplyConfirmSuccessAction()
                }

                override fun onError(code: String, msg: String) {
                    showToast(mActivity, msg)
                }

            })
    }

    override fun getAdapter(): BaseAdapter<LabelHistoryBean, LabelApplyHistoryAdapter.LabelApplyHistoryVH> {
        mAdapter = LabelApplyHistoryAdapter(arrayListOf()).apply {
            // Replaces the adapter's load-more footer with CustomLoadMoreView.
            loadMoreModule.loadMoreView = CustomLoadMoreView()
        }
        return mAdapter
    }

    override fun performRequest(
        request: GetRequest,
        callback: GetListCallback<LabelHistoryBean>
    ) {
        request.request(object : JCPageListCallBack<LabelHistoryBean>() {
            override fun onNext(t: BasePageListBean<LabelHistoryBean>) {
                callback.onSuccess(t)
                // Decided after each returned page is applied. The submit bar shows while the list
                // has items.
                clLabelApplySubmit.visibility = if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun getTitleText(): String {
        return getString(R.string.label_apply_history)
    }

    // Empty hook; its execution is intercepted by ActionEnterAspect
    @ActionEnter
    fun doLabelApplyConfirmSuccessAction() {
    }
}
