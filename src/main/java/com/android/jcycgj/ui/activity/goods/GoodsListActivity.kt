/*
 * Shows the paged goods list and routes its search, scan, add, pending-list and print actions.
 * init reads the menu code from the intent and applies the sub-permissions (add, delete, update,
 * manage folder) to the toolbar and to flags that later screens receive as extras. Each page
 * request goes through performRequest. It refreshes those permissions, fetches the temporary
 * price-change right to mark rows, hands the page to the base list callback and then reloads the
 * favorite folders. Most child screens that return RESULT_OK trigger a folder reload followed by
 * initList.
 */
package com.android.jcycgj.ui.activity.goods

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.Goods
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
import kotlinx.android.synthetic.main.activity_goods_list.*

/**
 * 货品列表
 */
class GoodsListActivity : BaseGoodsListActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list
    }

    override fun init() {
        super.init()
        mFrom = "from_list"
        if (intent != null) {
            // The code extra is required: getStringExtra returns null when it is missing, and !!
            // then throws.
            menuCode = intent.getStringExtra("code")!!
            initSubAuth(menuCode) {
                tbTitle.getRightTextView().visibility = if (it.isCanAdd) View.VISIBLE else View.GONE
                canDelete = it.isCanDelete
                canUpdate = it.isCanUpdate
                canManangeFolder = it.isCanManageFolder
            }
        }

        tbTitle.setText(getString(R.string.goods_list))
        tvMultiple.visibility = View.VISIBLE
        tvFilter.visibility = View.VISIBLE
        // Adapter type 1 is the same value that setAdapterType() returns, so the adapter and the
        // base class agree.
        mAdapter.setAdapterType(1)
        // Folders are fetched alongside the first list load (initData), as on the tobacco list, so
        // the list also loads when the user has no folders.
        getFavoriteFolderList()
    }

    override fun initEvent() {
        super.initEvent()
        iv_scan.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(ScanActivity::class.java)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // On RESULT_OK, data is assumed non-null. A null or empty scan string
                        // opens nothing.
                        val content = data!!.getStringExtra("RESULT_QRCODE_STRING")
                        if (!TextUtils.isEmpty(content)) {
                            RequestUtils.create(mActivity)
                                .setClass(GoodsSearchActivity::class.java)
                                .putExtra("menu_code", menuCode)
                                .putExtra("can_update", canUpdate)
                                .putExtra("can_delete", canDelete)
                                .putExtra("scan_content", content)
                                .putExtra("can_manage_folder", canManangeFolder)
                                .startForResult { resultCode, data ->
                                    if (resultCode == Activity.RESULT_OK) {
                                        // initList runs from the lambda passed to
                                        // getFavoriteFolderList, so the list reloads after the
                                        // folder request rather than alongside it.
                                        getFavoriteFolderList {
                                            initList()
                                        }
                                    }
                                }
                        }
                    }
                }

        }
        llSearch.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(GoodsSearchActivity::class.java)
                .putExtra("menu_code", menuCode)
                .putExtra("can_delete", canDelete)
                .putExtra("can_update", canUpdate)
                .putExtra("can_manage_folder", canManangeFolder)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }
        tbTitle.getRightTextView().viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(GoodsAddActivity::class.java)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // Returning from the add screen reloads only the list, with no folder
                        // refresh first.
                        initList()
                    }
                }
        }
        tvStay.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(GoodsStayListActivity::class.java)
                .putExtra("can_manage_folder", canManangeFolder)
                .putExtra("menu_code", menuCode)
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // When the pending list returns data, both folder_id and folder_name must
                        // be present, or !! throws. With no data, the current folder values stay
                        // as they were.
                        data?.let {
                            mFolderId = it.getStringExtra("folder_id")!!
                            mFolderName = it.getStringExtra("folder_name")!!
                        }
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }

        tv_scan.viewThrottleClicks {
            // 打印权限
            mPrintUtils.isCanPrint(2, { mLoadDialog.showAllowingStateLoss() }, { mLoadDialog.dismissAllowingStateLoss() }, {
                val intent = Intent(mActivity, ScanActivity::class.java)
                intent.putExtra("isFinishedAfterScan", false)
                intent.putExtra("printType", 2)
                intent.putExtra("title", "扫描打印")
                intent.putExtra("action", "print_list_scan")
                startActivity(intent)
            })
        }
    }


    override fun initData() {
        super.initData()
    }

    override fun setAdapterType(): Int {
        return 1
    }

    override fun getUrl(): String {
        return Api.getGoodsList
    }

    override fun performRequest(
        request: GetRequest,
        callback: BaseListActivity.GetListCallback<Goods>
    ) {
        // The base request setup runs first. Sub-permissions are then requested again on every
        // page load, so the toolbar and the flags passed to child screens follow the latest
        // rights.
        super.performRequest(request, callback)

        initSubAuth(menuCode) {
            tbTitle.getRightTextView().visibility = if (it.isCanAdd) View.VISIBLE else View.GONE
            canDelete = it.isCanDelete
            // The page may have arrived first; its rows take the delete right now.
            mAdapter.canDelete = it.isCanDelete
            mAdapter.notifyDataSetChanged()
            canUpdate = it.isCanUpdate
            canManangeFolder = it.isCanManageFolder
        }

        request.request(object : JCPageListCallBack<Goods>() {
            override fun onNext(t: BasePageListBean<Goods>) {
                // Rows of this page take the delete right known so far; the initSubAuth callback
                // above can overwrite it later.
                mAdapter.canDelete = canDelete
                // Both branches deliver the page, toggle the bottom bar and reload folders. Only
                // the success branch sets is_edit_price on every row. Example: total 0 hides
                // rl_bottom_options, and total 5 shows it.
                AuthPresenter().getTemporaryPriceChangeAuth(null, { canEditPrice ->
                    t.list.forEach {
                        it.is_edit_price = canEditPrice
                    }
                    callback.onSuccess(t)
                    rl_bottom_options.visibility = if (t.total > 0) View.VISIBLE else View.GONE
                    getFavoriteFolderList()
                }, {
                    callback.onSuccess(t)
                    rl_bottom_options.visibility = if (t.total > 0) View.VISIBLE else View.GONE
                    getFavoriteFolderList()
                })

            }

            override fun onError(code: String, msg: String) {
                // Errors skip the price-right lookup and the folder reload and go straight to the
                // base callback.
                callback.onError(code, msg)
            }
        })
    }

    override fun onStarToFavoriteFolder() {
        // waitListSize moves one for one with the folder star events: each star adds 1 and each
        // unstar subtracts 1.
        waitListSize++
    }

    override fun onUnStarFromFavoriteFolder() {
        waitListSize--
    }

    override fun onDeleteItem(view: View, position: Int, id: String) {
        DialogUtils.createTwoBtnDialog(
            mActivity,
            getString(R.string.tobacco_delete_tips),
            object : OnDialogListener {
                override fun onSure() {
                    // RESULT_OK is set as soon as the user confirms, before the delete request has
                    // finished.
                    setResult(Activity.RESULT_OK)
                    // The id passed in is used when the user confirms. A successful delete
                    // reloads the list, and a failed one only closes the swipe menu.
                    deleteGoodsItem(id.toInt(), {
                        initList()
                    }, { (view.parent as SwipeMenuLayout).smoothClose() })
                }

                // Cancel only closes the row's swipe menu. The view's parent must be a
                // SwipeMenuLayout, or the cast throws.
                override fun onCancel() {
                    (view.parent as SwipeMenuLayout).smoothClose()
                }
            })
    }

    override fun getItemPrintActionCode(): String {
        // This code differs from print_list_scan, which the scan-print action sends to the
        // scanner.
        return "print_list_icon"
    }
}
