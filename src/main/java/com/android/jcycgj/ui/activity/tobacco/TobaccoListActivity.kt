/*
 * Shows the paged tobacco goods list and routes the user to scan, search, add, pending-list and
 * scan-to-print screens. Whenever the search, add or pending-list screen returns RESULT_OK,
 * getFavoriteFolderList runs with initList as its follow-up, so folders reload before the list is
 * rebuilt. performRequest sends each page request and also calls initSubAuth for the menu's
 * rights. Those rights set the add button and the canDelete, canUpdate and canManangeFolder flags
 * that are passed as extras when the search and pending screens open. Each loaded page is handed
 * to the base list only after a lookup of temporary price-change rights, and it is still handed
 * over if that lookup fails.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_goods_list.*

class TobaccoListActivity : BaseTobaccoListActivity() {
    // The layout supplies the synthetic views used below, such as tbTitle, iv_scan, llSearch and
    // rl_bottom_options.
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list
    }

    override fun init() {
        super.init()
        mFrom = "from_list"
        tbTitle.setText(getString(R.string.goods_list))
        tvMultiple.visibility = View.VISIBLE
        tvFilter.visibility = View.VISIBLE
        intent?.apply {
            // The launching intent must carry a "code" extra, or the !! throws; menuCode is later
            // sent to initSubAuth and passed on as "menu_code".
            menuCode = getStringExtra("code")!!
        }
        // The first folder fetch has no follow-up, while the reloads after returning screens pass
        // initList.
        getFavoriteFolderList {

        }

    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // A non-empty QR result opens the search screen with it as "scan_content" plus the current
        // rights flags; an empty or missing result does nothing.
        iv_scan.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(ScanActivity::class.java)
                .startForResult { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            val result = data!!.getStringExtra("RESULT_QRCODE_STRING")
                            if (!TextUtils.isEmpty(result)) {
                                RequestUtils.create(mActivity)
                                    .setClass(TobaccoSearchActivity::class.java)
                                    .putExtra("menu_code", menuCode)
                                    .putExtra("can_manage_folder", canManangeFolder)
                                    .putExtra("can_update", canUpdate)
                                    .putExtra("can_delete", canDelete)
                                    .putExtra("scan_content", result!!)
                                    .startForResult { resultCode, data ->
                                        if (resultCode == Activity.RESULT_OK) {
                                            getFavoriteFolderList {
                                                initList()
                                            }
                                        }
                                    }
                            }
                        }
                    }

                }
        }
        // Opens the same search screen as a scan, but with no "scan_content" extra.
        llSearch.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(TobaccoSearchActivity::class.java)
                .putExtra("menu_code", menuCode)
                .putExtra("can_update", canUpdate)
                .putExtra("can_delete", canDelete)
                .putExtra("can_manage_folder", canManangeFolder)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }

        }
        // This title text is only visible when the rights returned to performRequest allow adding.
        tbTitle.getRightTextView().viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(TobaccoAddActivity::class.java)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }
        // The lambda's first argument is compared with RESULT_OK, so it carries the result code;
        // on success the returned folder id and name become the current folder before the reload,
        // and both extras must be present because of the !!.
        llToStay.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(TobaccoStayListActivity::class.java)
                .putExtra("can_manage_folder", canManangeFolder)
                .putExtra("menu_code", menuCode)
                .startForResult { requestCode, data ->
                    if (requestCode == Activity.RESULT_OK) {
                        data?.apply {
                            mFolderId = getStringExtra("folder_id")!!
                            mFolderName = getStringExtra("folder_name")!!
                        }
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }
        tv_scan.viewThrottleClicks {
            // The first two callbacks show and hide the loading dialog, and the third opens the
            // scanner with printType 1, the same type passed to isCanPrint. The scanner starts
            // without waiting for a result, so no reload follows.
            mPrintUtils.isCanPrint(1, {
                mLoadDialog.showAllowingStateLoss()
            }, {
                mLoadDialog.dismissAllowingStateLoss()
            }, {
                val intent = Intent(mActivity, ScanActivity::class.java)
                intent.putExtra("isFinishedAfterScan", false)
                intent.putExtra("printType", 1)
                intent.putExtra("title", "扫描打印")
                intent.putExtra("action", "print_list_scan")
                startActivity(intent)
            })
        }
    }

    override fun getSortPopupwindowDecorView(): ViewGroup? {
        return findViewById(R.id.rlListRoot)
    }

    override fun getUrl(): String {
        return Api.getTobaccoList
    }

    override fun getItemPrintActionCode(): String {
        // Differs from the "print_list_scan" action that the scan-to-print button sends.
        return "print_list_icon"
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun onDeleteItem(view: View, position: Int, id: String) {
        DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.tobacco_delete_tips), object : OnDialogListener {
            override fun onSure() {
                // The result is marked OK as soon as the user confirms, before the delete outcome
                // is known.
                this@TobaccoListActivity.setResult(Activity.RESULT_OK)
                // The id passed in is used, so a list reloaded under the dialog cannot change it.
                val itemId = id.toInt()
                // On success the whole list reloads; on failure only the row's swipe menu closes,
                // which needs the row view's direct parent to be a SwipeMenuLayout.
                deleteTobaccoItem(itemId, {
                    initList()
                }, {
                    (view.parent as SwipeMenuLayout).smoothClose()
                })
            }

            override fun onCancel() {
                (view.parent as SwipeMenuLayout).smoothClose()
            }
        })
    }

    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<TobaccoBean>) {
        super.performRequest(request, callback)
        // Rights are fetched again on every page request, so each load refreshes the add button
        // and flags.
        initSubAuth(menuCode) {

            this.tbTitle.getRightTextView().visibility = if (it.isCanAdd) View.VISIBLE else View.GONE
            this.canDelete = it.isCanDelete
            // The page may have arrived first; its rows take the delete right now.
            mAdapter.canDelete = it.isCanDelete
            mAdapter.notifyDataSetChanged()
            this.canUpdate = it.isCanUpdate
            this.canManangeFolder = it.isCanManageFolder
        }
        request.request(object : JCPageListCallBack<TobaccoBean>() {
            override fun onNext(t: BasePageListBean<TobaccoBean>) {
                // Copies whatever delete right is known now, which may predate the initSubAuth
                // answer for this request.
                mAdapter.canDelete = this@TobaccoListActivity.canDelete

                // Each item's is_edit_price is set from the lookup before the page goes to the
                // callback; on failure the page goes unchanged and the message is toasted.
                AuthPresenter().getTemporaryPriceChangeAuth(null, { isCanEdit ->
                    t.list.map { goodsBean ->
                        goodsBean.is_edit_price = isCanEdit
                    }
                    callback.onSuccess(t)
                }, { errorMsg ->
                    callback.onSuccess(t)
                    mActivity.showToast(errorMsg)
                })


                // Runs right after the lookup starts, so the bottom bar can appear before the
                // rows; it hides when total is 0.
                rl_bottom_options.visibility = if (t.total > 0) View.VISIBLE else View.GONE
            }

            override fun onError(code: String, msg: String) {
                // Errors go straight to the base list handling and leave the bottom bar as it was.
                callback.onError(code, msg)
            }

        })
    }

    override fun setAdapterType(): Int {
        return 1
    }
}
