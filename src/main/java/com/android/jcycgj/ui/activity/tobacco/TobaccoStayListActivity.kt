/*
 * Shows a paged list of tobacco items saved in one favorite folder. The user can check items,
 * remove them from the folder, preview the first checked item, or batch-print the checked items.
 * Startup first loads the folder list and only then loads the list, so that `mFolderId` and
 * `mFolderName` are set before any request. `performRequest` applies the check state after each
 * page arrives. `isFirst` and `isAllChecked` carry the select-all state across reloads. Each
 * folder change calls `setBackResult`, which returns the chosen folder to the caller.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.FavoriteFolderPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.activity.favorite.FavoriteFolderManageListActivity
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.StringUtil
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_goods_stay_list.*

class TobaccoStayListActivity : BaseTobaccoListActivity() {
    // Built lazily on the first `topAnimator` call and reused afterwards, so showing and hiding
    // run the same animation forwards or in reverse.
    var objectAnimator: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_stay_list
    }

    override fun getTitleText(): String {
        return ""
    }

    // True until the first non-empty page has arrived; that first page checks every item, while
    // later pages re-check all items only when `isAllChecked` is set.
    var isFirst = true
    override fun getUrl(): String {
        return Api.getTobaccoWaitList
    }

    override fun getEmptyView(): Int {
        return R.layout.view_folder_empty
    }

    override fun init() {
        super.init()
        // The folder-manage button first follows the `can_manage_folder` extra; the `initSubAuth`
        // callback can later override that from the permissions for `menu_code`.
        intent?.run {
            tvFolderManage.visibility =
                if (getBooleanExtra("can_manage_folder", false)) View.VISIBLE else View.GONE
            // The `!!` throws if the launching intent carries no `menu_code` extra.
            menuCode = getStringExtra("menu_code")!!
            initSubAuth(menuCode){
                tvFolderManage.visibility =
                    if (it.isCanManageFolder) View.VISIBLE else View.GONE
            }
        }
        // A plain OK result is set up front; `setBackResult` later replaces it with one that
        // carries the chosen folder.
        setResult(Activity.RESULT_OK)
        tvMultiple.visibility = View.VISIBLE
        tvFilter.visibility = View.VISIBLE
        // The list request depends on the selected folder, so `initList` runs only after the
        // folder list has loaded.
        getFavoriteFolderList {
            tvFolderSelect.text = mFolderName
            initList()
        }
        tvAllCheck.visibility = View.VISIBLE
        ctv_allcheck.visibility = View.GONE
        tvRemove.visibility = View.VISIBLE
        tvPreview.visibility = View.VISIBLE
        tvPrint.visibility = View.VISIBLE
    }

    override fun initEvent() {
        super.initEvent()
        swipeRefreshLayout.isEnabled = false
        // The adapter's own state decides the toggle direction, so a select-all done by checking
        // rows one by one is still detected. When the selection would overflow, a toast is shown
        // before `checkAll(true)` runs.
        tvAllCheck.viewThrottleClicks(500L) {
            if (mAdapter.isAllChecked()) {
                isAllChecked = false
                mAdapter.checkAll(false)
                tvAllCheck.setText(R.string.allcheck)
            } else {
                isAllChecked = true
                if (mAdapter.isOverflow()) {
                    showToast(mActivity, getString(R.string.checked_items_over_200))
                }
                mAdapter.checkAll(true)
                tvAllCheck.setText(R.string.unallcheck)
            }
            // The button label, the `isAllChecked` flag and the bottom-button enablement all
            // change together here.
            updateBottomOptions(mAdapter.getCheckedItemList().size)
        }
        tvRemove.viewThrottleClicks {
            val checkedItemList = mAdapter.getCheckedItemList()
            DialogUtils.createTwoBtnDialog(
                this,
                getString(R.string.tips),
                getString(R.string.confirm_delete_these_data, checkedItemList.size),
                object : OnDialogListener {
                    override fun onSure() {
                        // The checked item ids are joined into one comma-separated string so the
                        // whole selection is removed in a single request.
                        val ids = checkedItemList.map { it.id.toString() }
                        val idList = StringUtil.combineListToStringWithComma(ids)
                        // After a batch removal the whole list is reloaded, rather than dropping
                        // rows one at a time as `onDeleteItem` does.
                        deleteTobaccoWaitItem(idList) {
                            initList()
                            showToast(mActivity, R.string.remove_success)
                        }
                    }

                    override fun onCancel() {
                    }
                })
        }
        tvPreview.viewThrottleClicks {
            val checkedItemList = mAdapter.getCheckedItemList()
            if (checkedItemList.isNotEmpty()) {
                // Only the first checked item is previewed; its `usePrintFields` is set to "Y"
                // before it is converted for the preview.
                checkedItemList[0].usePrintFields = "Y"
                mPrintUtils
                    .printPreview(
                        1,
                        ProductPresenter.getGoodsEditBeanWithNoFixedValue(checkedItemList[0])
                    )
            }
        }
        tvPrint.viewThrottleClicks {
            if (mAdapter.data.isNotEmpty()) {
                val list = mAdapter.getCheckedItemList()
                if (list.isNotEmpty()) {
                    // The first two lambdas show and hide the loading dialog around the check; the
                    // third lambda holds the actual batch print.
                    mPrintUtils.isCanPrint(1,
                        {
                            mLoadDialog.showAllowingStateLoss()
                        },
                        {
                            mLoadDialog.dismissAllowingStateLoss()
                        },
                        {
                            list.forEach { goods ->
                                goods.usePrintFields = "Y"
                            }
                            mPrintUtils.setOriginProductList(list)
                                .setOnFinishListener(object :
                                    PrintUtils.PrintFinishListener {
                                    override fun onFinish(
                                        goodsIdList: ArrayList<Int>,
                                        errorMessage: String
                                    ) {
                                        // Each id reported as printed is unchecked in the adapter.
                                        // The select-all label is then worked out again, because
                                        // unchecking breaks a previous select-all.
                                        goodsIdList.forEach {
                                            val bean =
                                                mAdapter.data.find { goods -> goods.id == it }
                                            bean?.isChecked = false
                                        }
                                        isAllChecked = mAdapter.isAllChecked()
                                        if (!isAllChecked)
                                            tvAllCheck.setText(R.string.allcheck)
                                        else
                                            tvAllCheck.setText(R.string.unallcheck)
                                        mAdapter.notifyDataSetChanged()
                                        // This pairs with `setKeepScreenOn` below: the screen
                                        // stays on from the start of printing until this finish
                                        // callback runs.
                                        disableKeepScreenOn(mActivity)
                                    }
                                })
                                .setPrintChannel("print_wait_print_list_batch")
                                .startPrintAfterNumberSelect(
                                    this@TobaccoStayListActivity, "N", "N", ""
                                ) {
                                    setKeepScreenOn(mActivity)
                                }
                        })
                } else
                    showToast(mActivity, R.string.please_choose_goods_data)
            }
        }
        tvFolderManage.viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(FavoriteFolderManageListActivity::class.java)
                .putExtra("from", "tobacco")
                .startForResult { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        // The current folder is cleared before the folders are fetched again after
                        // management, so the old selection is not reused.
                        mFolderId = ""
                        mFolderName = ""
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }
        llFoldersSelect.viewThrottleClicks {
            // If folders are already loaded, the popup opens at once; otherwise the folders are
            // fetched first. Both branches pass the same two callbacks.
            if (mFolders.isNotEmpty()) {
                // The first lambda receives the index of the chosen folder. The second lambda
                // receives the name for a new folder, which is created under "tobacco".
                showChooseFolderPopupWindow({
                    mFolderId = mFolders[it].id
                    mFolderName = mFolders[it].name
                    tvFolderSelect.text = mFolderName
                    // Switching folders reports the new folder to the caller and clears sorting
                    // and filters before the list reloads.
                    setBackResult()
                    resetSortAndFilters()
                    initList()
                }) {
                    mFavoriteFolderPresenter.addFavoriteFolder(
                        "tobacco", it,
                        mLoadDialog, object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                            override fun onSuccess(id: String) {
                                showToast(mActivity, R.string.add_success)
                                getFavoriteFolderList {
                                    // After a folder is added, the folder list is fetched again so
                                    // the popup and the arrow visibility include it.
                                    setBackResult()
                                    resetSortAndFilters()
                                    initList()
                                }
                            }

                            override fun onError(msg: String) {
                                showToast(mActivity, msg)
                            }

                        })
                }
            } else {
                getFavoriteFolderList {
                    showChooseFolderPopupWindow({
                        mFolderId = mFolders[it].id
                        mFolderName = mFolders[it].name
                        tvFolderSelect.text = mFolderName
                        setBackResult()
                        resetSortAndFilters()
                        initList()
                    }) {
                        mFavoriteFolderPresenter.addFavoriteFolder(
                            "tobacco", it,
                            mLoadDialog,
                            object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                                override fun onSuccess(id: String) {
                                    showToast(mActivity, R.string.add_success)
                                    getFavoriteFolderList {
                                        setBackResult()
                                        resetSortAndFilters()
                                        initList()
                                    }
                                }

                                override fun onError(msg: String) {
                                    showToast(mActivity, msg)
                                }

                            })
                    }
                }
            }
        }
        ivTop.viewThrottleClicks {
            recyclerView.smoothScrollToPosition(0)
        }
        recyclerView.run {
            // The back-to-top button slides in only when scrolling has stopped away from the top.
            // Any scroll in progress, or resting at the top, slides it out.
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.canScrollVertically(-1)) {
                            topAnimator(true)
                        } else {
                            topAnimator(false)
                        }
                        Log.e("canscroll", "newState==SCROLL_STATE_IDLE")
                    } else {
                        topAnimator(false)
                    }
                }
            })
        }
    }

    override fun getFavoriteFolderList(onSuccess: (() -> Unit)?) {
        super.getFavoriteFolderList {
            // The pull-down arrow is shown only when there are at least two folders to choose
            // from.
            ivPullDown.visibility = if (mFolders.size > 1) View.VISIBLE else View.GONE
            tvFolderSelect.text = mFolderName
            onSuccess?.invoke()
        }
    }

    // A single removal drops just that row locally. The list is reloaded only when the last row is
    // gone, so that the empty view and the reset in `performRequest` take effect.
    override fun onDeleteItem(
        view: View,
        position: Int,
        id: String
    ) {
        deleteTobaccoWaitItem(id) {
            showToast(mActivity, R.string.remove_success)
            mAdapter.removeAt(position)
            if (mAdapter.data.isEmpty()) {
                initList()
            }
        }
    }

    override fun getItemPrintActionCode(): String {
        return "print_wait_print_list"
    }

    // Removing an item means unstarring the given ids from the current folder `mFolderId`.
    // `onDeleteSuccess` runs only on success; errors are shown as a toast.
    fun deleteTobaccoWaitItem(ids: String, onDeleteSuccess: () -> Unit) {
        mFavoriteFolderPresenter.unStarFromTobaccoFavoriteFolder(
            mFolderId, ids, mLoadDialog,
            object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                override fun onSuccess() {
                    onDeleteSuccess()
                }

                override fun onError(msg: String) {
                    showToast(mActivity, msg)
                }

            })
    }

    override fun setAdapterType(): Int {
        return 3
    }

    // Left empty because loading starts from `init`, once the folder list has arrived.
    override fun initData() {

    }

    // The result intent carries `folder_id` and `folder_name`, so the calling screen can follow
    // the folder chosen here.
    fun setBackResult() {
        val intent = Intent().apply {
            putExtra("folder_id", mFolderId)
            putExtra("folder_name", mFolderName)
        }
        setResult(Activity.RESULT_OK, intent)
    }

    override fun performRequest(
        request: GetRequest,
        callback: BaseListActivity.GetListCallback<TobaccoBean>
    ) {
        // `callback.onSuccess` runs before the check state is applied, so `checkAll` acts on the
        // freshly loaded adapter data.
        super.performRequest(request, callback)
        request.request(object :
            JCPageListCallBack<TobaccoBean>() {
            override fun onNext(t: BasePageListBean<TobaccoBean>) {
                callback.onSuccess(t)
                // When the list is empty, the selection bar and the back-to-top button are hidden,
                // and the select-all state is reset. The empty view's `tvToCollect` button closes
                // this screen.
                if (t.total <= 0) {
                    llSelect.visibility = View.GONE
                    isAllChecked = false
                    onCheckItem(0)
                    ivTop.visibility = View.GONE
                    // The `!!` assumes the adapter already has its empty layout attached once the
                    // first page has been delivered.
                    mAdapter.emptyLayout!!.findViewById<TextView>(R.id.tvToCollect)
                        .viewThrottleClicks {
                            finish()
                        }
                } else {
                    llSelect.visibility = View.VISIBLE
                    // On the first non-empty load every item starts checked. On later loads, for
                    // example paging with select-all active, the new rows are checked too.
                    if (isFirst) {
                        isFirst = false
                        mAdapter.checkAll(true)
                        onCheckItem(0)
                    } else {
                        if (isAllChecked) {
                            mAdapter.checkAll(true)
                            onCheckItem(0)
                        }
                    }
                }
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    // Slides the back-to-top button in from the end edge or out of it
    fun topAnimator(isShow: Boolean) {
        // The start offset is the button width plus its end margin. For example, a width of 48 px
        // and a margin of 16 px start it 64 px to the side and animate it to 0.
        if (objectAnimator == null) {
            objectAnimator =
                ObjectAnimator.ofFloat(
                    ivTop,
                    "translationX",
                    (ivTop.width + ivTop.layoutParams.run {
                        if (this is ViewGroup.MarginLayoutParams) {
                            MarginLayoutParamsCompat.getMarginEnd(this)
                        } else {
                            0
                        }
                    }).toFloat(),
                    0f
                )
                    .apply {
                        duration = 500
                    }
        }
        if (isShow) {
            if (ivTop.visibility != View.VISIBLE)
                ivTop.visibility = View.VISIBLE
            // The animation starts forwards only while the button is still shifted out. It
            // reverses only when the button is fully in place, so repeated calls in one state do
            // nothing.
            if (ivTop.translationX > 0) {
                objectAnimator?.start()
            }
        } else {
            if (ivTop.translationX == 0f) {
                objectAnimator?.reverse()
            }
        }
    }

    // Pull-to-refresh stays off; `initEvent` also disables `swipeRefreshLayout` directly.
    override fun enableSwipe() = false

    // The position is not used; the select-all flag and label are worked out again from the
    // adapter after every single check change.
    override fun onCheckItem(position: Int) {
        isAllChecked = mAdapter.isAllChecked()
        if (!isAllChecked)
            tvAllCheck.setText(R.string.allcheck)
        else
            tvAllCheck.setText(R.string.unallcheck)
        updateBottomOptions(mAdapter.getCheckedItemList().size)
    }

    // Print, remove and preview are enabled only when at least one item is checked; a count of 0
    // disables all three.
    private fun updateBottomOptions(chooseCount: Int) {
        val enable = chooseCount > 0
        tvPrint.isEnabled = enable
        tvRemove.isEnabled = enable
        tvPreview.isEnabled = enable
    }

}
