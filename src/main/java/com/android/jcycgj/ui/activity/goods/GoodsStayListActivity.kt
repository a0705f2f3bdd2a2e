/*
 * Shows the goods stored in a chosen favorite folder as a list waiting to print, with
 * multi-select, removal, preview and batch printing. On init it reads the menu code and the
 * folder-management flag from the intent and loads the folder list, and only then requests the
 * first page. Each page request goes through performRequest, which toggles the select bar and, on
 * the first non-empty load, checks every item. The check state lives in the adapter and in
 * isAllChecked; onCheckItem and updateBottomOptions keep the all-check label and the print, remove
 * and preview buttons in step with it. Folder changes clear sort and filters, reload the list and
 * report the folder back through setBackResult.
 */
package com.android.jcycgj.ui.activity.goods

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.marginEnd
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.Goods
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

class GoodsStayListActivity : BaseGoodsListActivity() {

    /**
     * Built on the first topAnimator call and reused after that. It moves ivTop's translationX
     * from the button's width plus its end margin down to 0.
     */
    var objectAnimator: ObjectAnimator? = null
    /**
     * Stays true until the first non-empty page arrives; that page checks all items whatever
     * isAllChecked holds.
     */
    var isFirst = true

    /**
     * Left empty so no list request starts here; the first load is started from init once the
     * folder list has arrived.
     */
    override fun initData() {}

    override fun init(){
        super.init()
        intent?.let {
            // The intent flag applies at once, and the initSubAuth callback below may then
            // override it with isCanManageFolder.
            findViewById<TextView>(R.id.tvFolderManage).visibility =
                if (it.getBooleanExtra("can_manage_folder", false)) View.VISIBLE else View.GONE
            // The "menu_code" extra is required; if it is missing, the !! throws a
            // NullPointerException.
            menuCode = it.getStringExtra("menu_code")!!
            initSubAuth(menuCode){
                findViewById<TextView>(R.id.tvFolderManage).visibility =
                    if (it.isCanManageFolder) View.VISIBLE else View.GONE
            }
        }
        mAdapter.setAdapterType(3)
        // RESULT_OK is set up front so the caller gets it even when no folder is picked;
        // setBackResult later replaces it with a result that carries the folder data.
        setResult(Activity.RESULT_OK)
        findViewById<TextView>(R.id.tvMultiple).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvFilter).visibility = View.VISIBLE
        // initList runs only inside this callback, so the first page is requested after the folder
        // list and mFolderName are loaded.
        getFavoriteFolderList {
            findViewById<TextView>(R.id.tvFolderSelect).text = mFolderName
            initList()
        }
        findViewById<TextView>(R.id.tvAllCheck).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ctv_allcheck).visibility = View.GONE
        findViewById<TextView>(R.id.tvRemove).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPreview).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPrint).visibility = View.VISIBLE
    }

    override fun initEvent() {
        super.initEvent()
        // Pull-to-refresh is switched off here, and enableSwipe also returns false.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        findViewById<TextView>(R.id.tvAllCheck).viewThrottleClicks(throttleInterval = 500L) {
            // The toggle reads the adapter's real check state, not the isAllChecked field, so both
            // stay correct after single-item checks.
            if ((mAdapter).isAllChecked()) {
                isAllChecked = false
                mAdapter.checkAll(false)
                findViewById<TextView>(R.id.tvAllCheck).setText(R.string.allcheck)
            } else {
                isAllChecked = true
                // When the list is larger than the limit, a toast warns about the 200-item cap,
                // but checkAll(true) is still called.
                if (mAdapter.isOverflow()) {
                    mActivity.showToast(getString(R.string.checked_items_over_200))
                }
                mAdapter.checkAll(true)
                findViewById<TextView>(R.id.tvAllCheck).setText(R.string.unallcheck)
            }
            updateBottomOptions(mAdapter.getCheckedItemList().size)
        }
        findViewById<TextView>(R.id.tvRemove).viewThrottleClicks {
            // The checked ids are joined into one comma-separated string by StringUtil and removed
            // in a single request.
            val checkedItemList = mAdapter.getCheckedItemList()
            DialogUtils.createTwoBtnDialog(
                this@GoodsStayListActivity,
                getString(R.string.tips),
                getString(R.string.confirm_delete_these_data, checkedItemList.size),
                object : OnDialogListener {
                    override fun onSure() {
                        deleteGoodsWaitItem(StringUtil.combineListToStringWithComma(checkedItemList.map { it.id.toString() })) {
                            // After a bulk removal the whole list is reloaded rather than having
                            // rows removed one by one.
                            initList()
                            mActivity.showToast(R.string.remove_success)
                        }
                    }

                    override fun onCancel() {}
                })
        }
        findViewById<TextView>(R.id.tvPreview).viewThrottleClicks {
            val selectList = mAdapter.getCheckedItemList()
            // Only the first checked goods is previewed, even when several are checked.
            if (selectList.isNotEmpty()) {
                mPrintUtils.printPreview(
                    2,
                    ProductPresenter.getGoodsEditBeanWithNoFixedValue(selectList[0])
                )
            }
        }
        findViewById<TextView>(R.id.tvPrint).viewThrottleClicks {
            if (mAdapter.data.isNotEmpty()) {
                val selectList = mAdapter.getCheckedItemList()
                if (selectList.isNotEmpty()) {
                    // Each selected goods is marked with usePrintFields = "N" before the list is
                    // handed to the printer.
                    selectList.forEach {
                        it.usePrintFields = "N"
                    }
                    // The print check runs inside the loading dialog; printing starts only from
                    // onCanPrint.
                    mPrintUtils.isCanPrint(
                        2,
                        onStart = {
                            mLoadDialog.showAllowingStateLoss()
                        },
                        onEnd = {
                            mLoadDialog.dismissAllowingStateLoss()
                        },
                        onCanPrint = {
                            mPrintUtils.setOriginProductList(selectList)
                                .setOnFinishListener(object : PrintUtils.PrintFinishListener {
                                    override fun onFinish(
                                        goodsIdList: ArrayList<Int>,
                                        errorMessage: String
                                    ) {
                                        // Unchecks the goods whose ids are returned, then
                                        // recomputes the all-check label. For example, with 5
                                        // checked and 3 ids returned, 2 stay checked.
                                        goodsIdList.forEach {
                                            mAdapter.data.find { goods -> goods.id == it }?.isChecked = false
                                        }
                                        isAllChecked = mAdapter.isAllChecked()
                                        if (!isAllChecked)
                                            findViewById<TextView>(R.id.tvAllCheck).setText(R.string.allcheck)
                                        else
                                            findViewById<TextView>(R.id.tvAllCheck).setText(R.string.unallcheck)
                                        mAdapter.notifyDataSetChanged()
                                        // Releases the keep-screen-on flag set in onPrintStart
                                        // below.
                                        mActivity.disableKeepScreenOn()
                                    }
                                })
                                .setPrintChannel("print_wait_print_list_batch")
                                .startPrintAfterNumberSelect(
                                    this@GoodsStayListActivity, "N", "N",
                                    "", onPrintStart = {
                                        mActivity.setKeepScreenOn()
                                    })
                        })
                } else {
                    // Shown only when the list has data and nothing is checked; with an empty list
                    // the click does nothing.
                    mActivity.showToast(R.string.please_choose_goods_data)
                }
            }
        }
        // On RESULT_OK from the folder manager, the current folder id and name are cleared before
        // the folders and the list are reloaded.
        findViewById<TextView>(R.id.tvFolderManage).viewThrottleClicks {
            RequestUtils.create(mActivity)
                .setClass(FavoriteFolderManageListActivity::class.java)
                .putExtra("from", "goods")
                .startForResult { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        mFolderId = ""
                        mFolderName = ""
                        getFavoriteFolderList {
                            initList()
                        }
                    }
                }
        }
        findViewById<LinearLayout>(R.id.llFoldersSelect).viewThrottleClicks {
            // If the folders are already loaded, the popup opens at once; otherwise they are
            // fetched first. Both branches pass the same two callbacks.
            if (mFolders.isNotEmpty()) {
                // The first lambda gets the index of the picked entry in mFolders; the second gets
                // the name typed for a new folder.
                showChooseFolderPopupWindow({ position ->
                    mFolderId = mFolders[position].id
                    mFolderName = mFolders[position].name
                    findViewById<TextView>(R.id.tvFolderSelect).text = mFolderName
                    setBackResult()
                    resetSortAndFilters() //清空筛选排序
                    initList()
                }, { name ->
                    mFavoriteFolderPresenter.addFavoriteFolder("goods", name, mLoadDialog, object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                        override fun onSuccess(id: String) {
                            mActivity.showToast(R.string.add_success)
                            getFavoriteFolderList {
                                setBackResult()
                                resetSortAndFilters() //清空筛选排序
                                initList()
                            }
                        }

                        override fun onError(msg: String) {
                            mActivity.showToast(msg)
                        }
                    })
                })
            } else {
                getFavoriteFolderList {
                    showChooseFolderPopupWindow({ position ->
                        mFolderId = mFolders[position].id
                        mFolderName = mFolders[position].name
                        findViewById<TextView>(R.id.tvFolderSelect).text = mFolderName
                        setBackResult()
                        resetSortAndFilters() //清空筛选排序
                        initList()
                    }, { name ->
                        mFavoriteFolderPresenter.addFavoriteFolder("goods", name, mLoadDialog, object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                            override fun onSuccess(id: String) {
                                mActivity.showToast(R.string.add_success)
                                getFavoriteFolderList {
                                    setBackResult()
                                    resetSortAndFilters() //清空筛选排序
                                    initList()
                                }
                            }

                            override fun onError(msg: String) {
                                mActivity.showToast(msg)
                            }
                        })
                    })
                }
            }
        }
        findViewById<ImageView>(R.id.ivTop).viewThrottleClicks {
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
        // When scrolling stops, the top button slides in only if the list can still scroll up,
        // meaning it is not at the top; any drag or fling hides it. For example, stopping halfway
        // down shows the button, and stopping at the first row hides it.
        findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.canScrollVertically(-1)) {
                        topAnimator(true)
                    } else {
                        topAnimator(false)
                    }
                    Log.e("canscroll","newState==SCROLL_STATE_IDLE")
                } else {
                    topAnimator(false)
                }
            }
        })
    }

    /**
     * Wraps the base load. The pull-down arrow shows only when there is more than one folder, so
     * with 1 folder it is hidden; the caller's onSuccess runs last.
     */
    override fun getFavoriteFolderList(onSuccess: (() -> Unit)?) {
        super.getFavoriteFolderList {
            findViewById<ImageView>(R.id.ivPullDown).visibility =
                if (mFolders.size > 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvFolderSelect).text = mFolderName
            onSuccess?.invoke()
        }
    }

    /**
     * Removes the given ids from the current folder mFolderId. onDeleteSuccess runs only on
     * success; on error a toast shows the message.
     */
    private fun deleteGoodsWaitItem(ids: String, onDeleteSuccess: () -> Unit) {
        mFavoriteFolderPresenter.unStarFromGoodsFavoriteFolder(mFolderId, ids, mLoadDialog, object : FavoriteFolderPresenter.EditFavoriteFolderCallback{
            override fun onSuccess() {
                onDeleteSuccess.invoke()
            }

            override fun onError(msg: String) {
                mActivity.showToast(msg)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_stay_list
    }

    override fun setAdapterType(): Int {
        return 3
    }

    override fun getEmptyView(): Int {
        return R.layout.view_folder_empty
    }

    override fun getUrl(): String {
        return Api.getGoodsStayList
    }

    override fun getItemPrintActionCode(): String {
        return "print_wait_print_list"
    }

    /**
     * callback.onSuccess is called before the UI changes below, so the adapter already holds the
     * page when checkAll runs.
     */
    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<Goods>) {
        super.performRequest(request, callback)
        request.request(object : JCPageListCallBack<Goods>() {
            override fun onNext(t: BasePageListBean<Goods>) {
                callback.onSuccess(t)
                // On an empty result the select bar and top button are hidden and the check state
                // is cleared. The empty view's tvToCollect closes the screen; its listener is
                // attached again on every empty result, and the !! assumes the empty layout
                // exists.
                if (t.total <= 0) {
                    findViewById<LinearLayout>(R.id.llSelect).visibility = View.GONE
                    isAllChecked = false
                    onCheckItem()
                    findViewById<ImageView>(R.id.ivTop).visibility = View.GONE
                    mAdapter.emptyLayout!!.findViewById<View>(R.id.tvToCollect).viewThrottleClicks {
                        finish()
                    }
                } else {
                    findViewById<LinearLayout>(R.id.llSelect).visibility = View.VISIBLE
                    // After the first load, new pages are checked in full only while all-check is
                    // on, so newly loaded items join the selection.
                    if (isFirst) {
                        isFirst = false
                        mAdapter.checkAll(true)
                        onCheckItem()
                    } else {
                        if (isAllChecked) {
                            mAdapter.checkAll(true)
                            onCheckItem()
                        }
                    }
                }
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    /**
     * 返回当前选中的文件夹
     */
    fun setBackResult(){
        // Sends the selected folder id and name back to the caller as extras "folder_id" and
        // "folder_name".
        val intent = Intent()
        intent.putExtra("folder_id", mFolderId)
        intent.putExtra("folder_name", mFolderName)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * A single removal drops only the row at position. A reload happens only when the list becomes
     * empty, so the empty branch of performRequest runs.
     */
    override fun onDeleteItem(view: View, position: Int, id: String) {
        deleteGoodsWaitItem(id) {
            mActivity.showToast(R.string.remove_success)
            mAdapter.removeAt(position)
            if (mAdapter.data.isEmpty()) {
                initList()
            }
        }
    }


    /**
     * The animator takes its start value from ivTop's size at the first call. For example, a width
     * of 48 px and an end margin of 16 px give a start of 64, and it slides to 0. Show starts the
     * animation only while translationX is above 0, and hide reverses it only when translationX is
     * exactly 0.
     */
    fun topAnimator(isShow: Boolean) {
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTop),//设置动画作用对象
                "translationX",//设置动画作用属性
                findViewById<ImageView>(R.id.ivTop).width.toFloat() + findViewById<ImageView>(R.id.ivTop).marginEnd,//起始值
                0f)//结束值（移动）
            objectAnimator?.duration = 500
        }
        if (isShow) {
            if (findViewById<ImageView>(R.id.ivTop).visibility != View.VISIBLE) {
                findViewById<ImageView>(R.id.ivTop).visibility = View.VISIBLE
            }
            if (findViewById<ImageView>(R.id.ivTop).translationX > 0) {
                objectAnimator?.start()
            }
        } else {
            if (findViewById<ImageView>(R.id.ivTop).translationX == 0F) {
                objectAnimator?.reverse()
            }
        }

    }

    override fun onCheckItem() {
        // Recomputes the label from the adapter after each single check change, then refreshes the
        // button state.
        isAllChecked = mAdapter.isAllChecked()
        if (!isAllChecked)
            findViewById<TextView>(R.id.tvAllCheck).setText(R.string.allcheck)
        else
            findViewById<TextView>(R.id.tvAllCheck).setText(R.string.unallcheck)
        updateBottomOptions(mAdapter.getCheckedItemList().size)
    }

    private fun updateBottomOptions(chooseCount: Int) {
        // A count of 0 disables print, remove and preview; a count of 1 or more enables all three.
        val isEnable = chooseCount > 0
        findViewById<TextView>(R.id.tvPrint).isEnabled = isEnable
        findViewById<TextView>(R.id.tvRemove).isEnabled = isEnable
        findViewById<TextView>(R.id.tvPreview).isEnabled = isEnable
    }

    /**
     * 不允许下拉刷新
     */
    override fun enableSwipe(): Boolean {
        return false
    }

}
