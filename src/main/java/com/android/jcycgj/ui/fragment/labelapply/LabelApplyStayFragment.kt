/*
 * Lists pending label-apply records and lets the user change each record's quantity, delete a
 * single record, or submit every loaded record at once. BaseListFragment drives paging through
 * getUrl and performRequest. performRequest passes each page to the base callback and then shows
 * or hides the submit bar depending on whether the adapter holds rows. Quantity edits come from
 * the adapter's num-change listener and from a dialog opened on tv_num, and both go through
 * setLabelApplyNum. The local value changes only after the server accepts; on failure a toast is
 * shown and initList reloads the list.
 */
package com.android.jcycgj.ui.fragment.labelapply

import com.android.jcycgj.util.trigger.annotation.ActionEnter
import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.LabelApplyListAdapter
import com.android.jcycgj.ui.base.BaseListFragment
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.ui.view.TemplateNumView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.fragment_label_apply_stay.view.*

class LabelApplyStayFragment : BaseListFragment<LabelApplyBean, LabelApplyListAdapter.LabelApplyVH>() {

    // Assigned only in getAdapter and lateinit, so any use before that assignment throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: LabelApplyListAdapter

    override fun getLayoutId() = R.layout.fragment_label_apply_stay

    override fun getAdapter(): BaseAdapter<LabelApplyBean, LabelApplyListAdapter.LabelApplyVH> {
        // The !! on applicationContext throws NullPointerException if the fragment has no activity
        // when the adapter is built.
        mAdapter = LabelApplyListAdapter(
            activity?.applicationContext!!,
            arrayListOf()
        ).apply {
            // Replaces the default load-more footer with CustomLoadMoreView.
            loadMoreModule.loadMoreView = CustomLoadMoreView()
        }
        return mAdapter
    }

    override fun initData() {
        mAdapter.setAdapterType(LabelApplyListAdapter.TYPE_STAY)
    }

    override fun initEvent() {
        super.initEvent()
        // The dialog text reads mAdapter.data.size at click time; with three loaded rows it asks
        // "是否提交这3条数据?", and submitLabelApply later sends exactly those loaded rows.
        requireView().clLabelApplySubmit.setOnClickListener {
            DialogUtils.createTwoBtnDialog(
                mActivity,
                getString(R.string.confirm),
                "是否提交这${mAdapter.data.size}条数据?",
                object : OnDialogListener {
                    override fun onSure() {
                        submitLabelApply()
                    }

                    override fun onCancel() {

                    }
                })
        }
        mAdapter.run {
            // The bean and the TemplateNumView are written only in the success lambda, so the
            // shown number keeps its old value until the server confirms the new one.
            setLabelApplyNumChangeListener(object : LabelApplyListAdapter.LabelApplyNumChangeListener {
                override fun onChanged(labelApplyBean: LabelApplyBean, num: Int, templateNumView: TemplateNumView) {
                    setLabelApplyNum(
                        labelApplyBean.id,
                        num,
                        {
                            labelApplyBean.num = num
                            templateNumView.num = num.toFloat()
                        },
                        {
                            // On failure the server message is shown and the whole list is
                            // reloaded, so the rows are rebuilt from the server.
                            mActivity.showToast(it)
                            initList()
                        }
                    )
                }
            })
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (view.id) {
                        R.id.tv_num -> {
                            // The position is captured when the row is clicked, and onResult reads
                            // mAdapter.data[position] again later, so whichever row sits at that
                            // index when the dialog returns is the one sent and updated.
                            DialogUtils.showLabelApplyModifyDialog(
                                mActivity,
                                mAdapter.data[position].num,
                                onPrintCountModifiedListener = object : DialogUtils.OnPrintCountModifiedListener {
                                    override fun onResult(count: Int) {
                                        setLabelApplyNum(
                                            mAdapter.data[position].id,
                                            count,
                                            {
                                                mAdapter.data[position].num = count
                                                // Only the edited row is rebound, because
                                                // notifyItemChanged targets that single position.
                                                mAdapter.notifyItemChanged(position)
                                            },
                                            {
                                                mActivity.showToast(it)
                                                initList()
                                            }
                                        )
                                    }
                                }
                            )
                        }
                        R.id.tvDelete -> {
                            DialogUtils.createTwoBtnDialog(
                                mActivity,
                                "删除",
                                "确定删除该待申领记录?",
                                object : OnDialogListener {
                                    override fun onSure() {
                                        // The row is removed only after the server confirms the
                                        // delete; on error deleteLabelApply shows the message and
                                        // leaves the list unchanged.
                                        deleteLabelApply(mAdapter.data[position].id) {
                                            mAdapter.remove(position)
                                            // Once the last row is removed, the submit bar is
                                            // hidden so that an empty id list cannot be submitted;
                                            // performRequest applies the same rule after each
                                            // load.
                                            if (mAdapter.data.isEmpty()) requireView().clLabelApplySubmit.visibility = View.GONE
                                            mActivity.showToast("删除成功")
                                        }
                                    }

                                    override fun onCancel() {
                                    }
                                }
                            )
                        }
                    }
                }
            })
        }
    }

    // Sends id and num as string parameters while mLoadDialog is shown; onFailure receives only
    // the server message, and the error code is dropped.
    fun setLabelApplyNum(id: Int, num: Int, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        PostRequest()
            .setUrl(Api.setLabelApplyNum)
            .addParameter("id", id.toString())
            .addParameter("num", num.toString())
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {

                override fun onNext() {
                    onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    onFailure(msg)
                }
            })
    }

    // Unlike setLabelApplyNum, this method handles errors itself with a toast, so callers pass
    // only a success action.
    fun deleteLabelApply(id: Int, onSuccess: () -> Unit) {
        PostRequest()
            .setUrl(Api.deleteLabelApply)
            .addParameter("id", id.toString())
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }
            })
    }

    fun submitLabelApply() {
        // Joins the ids with commas, adding the separator only when something is already in the
        // builder; ids 5, 8 and 12 give "5,8,12", and an empty adapter gives an empty string.
        val stringBuilder = StringBuilder()
        mAdapter.data.forEach {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(",")
            stringBuilder.append(it.id)
        }
        PostRequest()
            .setUrl(Api.submitLabelApply)
            .addParameter("ids", stringBuilder.toString())
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    doLabelApplySuccessAction()
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Calls initList on every resume, including the first display.
        initList()
    }

    // The base class supplies the configured GetRequest; this override only attaches a
    // JCPageListCallBack and forwards the result.
    override fun performRequest(request: GetRequest, callback: BaseListFragment.GetListCallback<LabelApplyBean>) {
        request.request(object : JCPageListCallBack<LabelApplyBean>() {

            override fun onNext(t: BasePageListBean<LabelApplyBean>) {
                callback.onSuccess(t)
                // The submit bar is visible only while the list has items, once the page is
                // applied. This keeps an empty "ids" string from being offered for submission.
                requireView().clLabelApplySubmit.visibility = if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(code: String, msg: String) {
                // Errors are passed straight to the base callback, and the submit bar's visibility
                // is left as it was.
                callback.onError(code, msg)
            }
        })
    }

    // Endpoint whose pages fill this list.
    override fun getUrl() = Api.getLabelApplyStayList

    // Layout used by the base list when there are no records.
    override fun getEmptyViewId() = R.layout.view_label_apply_empty

    @ActionEnter
    fun doLabelApplySuccessAction() {
        // After a successful submit the list is reloaded through initList.
        mActivity.showToast("提交成功")
        initList()
    }
}
