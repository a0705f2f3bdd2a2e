/*
 * Base screen for paged tobacco product lists. It builds each list request from the chosen
 * favorite folder, sort order and filter condition, and handles row clicks for details, price
 * editing, printing, deleting, starring into a folder and multi-select. mFolderId, mSortOrder and
 * mFilterCondition are shared state: performRequest reads them, the all-check button forwards them
 * to GoodsChooseActivity, and the sort popup, filter popup, price update and detail result change
 * or reuse them and then call initList to reload. Subclasses supply the adapter type, delete
 * handling and print channel, and may override the empty hooks.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.bean.GoodsFilterCondition
import com.android.jcycgj.bean.SearcHistoryListBean
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.bean.auth.TobaccoSubAuth
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.FavoriteFolderPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.presenter.SearchHistoryPresenter
import com.android.jcycgj.ui.activity.choose.GoodsChooseActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.TobaccoAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.BaseSingleSelectPopupWindow
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.ui.view.FavoriteFolderChooseView
import com.android.jcycgj.ui.view.GoodsFilterPopupwindow
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.setWindowDimAmount
import com.obvavo.watermelon.util.showToast

abstract class BaseTobaccoListActivity : BaseListActivity<TobaccoBean, TobaccoAdapter.TobaccoVH>() {

    /**
     * Assigned in getAdapter, not in init; init dereferences it, so getAdapter must have run
     * before init reaches that line or the lateinit access throws.
     */
    lateinit var mAdapter : TobaccoAdapter
    lateinit var mAuthPresenter : AuthPresenter
    lateinit var mProductPresenter: ProductPresenter
    lateinit var mSearchHistoryPresenter : SearchHistoryPresenter
    lateinit var mPrintUtils: PrintUtils

    /**
     * Null means no filter fields are sent. The filter popup creates it on the first confirm, and
     * reset clears its contents but keeps the object.
     */
    var mFilterCondition: GoodsFilterCondition? = null
    /**
     * Null is sent to the server as an empty "order" value.
     */
    var mSortOrder : String? = null
    /**
     * The same list supplies the sort popup labels and the tvMultiple text; index 0 is the label
     * restored by resetSortAndFilters.
     */
    private val mSortConditionList: List<String> = ProductPresenter.sortConditionList
    var mSortPopupwindow : BaseSingleSelectPopupWindow? = null
    /**
     * Read only when init builds the sort popup, as its initially selected index.
     */
    var sortPickerIndex = 0

    var canDelete = false
    /**
     * Forwarded to the detail screen as "canUpdate".
     */
    var canUpdate = false
    /**
     * Controls whether the folder chooser offers a new-folder action, and is passed to
     * GoodsChooseActivity.
     */
    var canManangeFolder : Boolean = false
    /**
     * Must be set before a row click opens details, because it is read there as the "menu_code"
     * extra.
     */
    protected lateinit var menuCode: String

    protected lateinit var mFavoriteFolderPresenter : FavoriteFolderPresenter
    /**
     * Taken from the selected folder's num in getFavoriteFolderList.
     */
    var waitListSize = 0

    var mFrom: String = "from_list"

    /**
     * Empty means no folder is chosen yet; getFavoriteFolderList then fills in the first folder's
     * id. It is sent as goods_favorite_folder_id even when empty.
     */
    protected var mFolderId = ""

    /**
     * Replaced only when a folder request returns a non-empty list, so an empty response leaves
     * the previous folders in place.
     */
    val mFolders = ArrayList<FavoriteFolder>()
    var mFolderName: String = ""
    protected var isAllChecked = false

    /**
     * Only the values 1 and 2 make a row click open the detail screen.
     */
    abstract fun setAdapterType(): Int

    override fun getAdapter(): BaseAdapter<TobaccoBean, TobaccoAdapter.TobaccoVH> {
        mAdapter = TobaccoAdapter(ArrayList())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        return mAdapter
    }

    /**
     * The !! throws if the divider drawable cannot be resolved.
     */
    override fun getDecorationDrawable(): Drawable {
        return mActivity.getDrawable(R.drawable.shape_item_divider_none)!!
    }


    /**
     * Folder and order are always added; the six filter fields are added only when a condition
     * exists. For example, with mSortOrder null and no filter, the request carries
     * goods_favorite_folder_id and order="" only.
     */
    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<TobaccoBean>) {
        request.addParameter("goods_favorite_folder_id", mFolderId)
        request.addParameter("order", mSortOrder?: "")
        mFilterCondition?.let {
            request.addParameter("origin", it.origin)
            request.addParameter("goods_name", it.goods_name)
            request.addParameter("brand", it.brand)
            request.addParameter("category", it.category)
            request.addParameter("min_price", it.min_price)
            request.addParameter("max_price", it.max_price)
        }
    }

    /**
     * Presenters and print helper are created here, so every method that uses them needs init to
     * have run first.
     */
    override fun init() {
        super.init()
        mAuthPresenter = AuthPresenter()
        mProductPresenter = ProductPresenter()
        mSearchHistoryPresenter = SearchHistoryPresenter()
        mFavoriteFolderPresenter = FavoriteFolderPresenter()
        mPrintUtils = PrintUtils.create(mActivity)

        mAdapter.setAdapterType(setAdapterType())
        mSortPopupwindow = initSortPopupWindow()
    }

    open fun onStarToFavoriteFolder() {
    }

    open fun onUnStarFromFavoriteFolder() {
    }

    /**
     * Receives the list loaded by getSearchHistoryRecordList.
     */
    open fun setSearchHistoryData(list: java.util.ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>) {}

    /**
     * Called after the tapped item's checked flag has been toggled and its row refreshed.
     */
    open fun onCheckItem(position: Int) {}

    abstract fun onDeleteItem(view: View, position: Int, id: String)

    /**
     * Null by default; the result is passed to both the sort and the filter popup.
     */
    protected open fun getSortPopupwindowDecorView(): ViewGroup? {
        return null
    }

    /**
     * Posts the item id. The delete-success toast is shown before onDeleteSuccess runs; on failure
     * the server message is toasted and then onDeleteFailed runs.
     */
    fun deleteTobaccoItem(id: Int , onDeleteSuccess : () -> Unit, onDeleteFailed: () -> Unit){
        val request = PostRequest().setUrl(Api.deleteTobaccoItem)
        request.addParameter("id", id.toString())
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    showToast(mActivity, R.string.delete_success)
                    onDeleteSuccess()
                }

                override fun onError(code: String, msg: String) {
                    showToast(mActivity, msg)
                    onDeleteFailed()
                }
            })
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.vClick , R.id.itemLayout -> {
                    // Other adapter types ignore the row tap.
                    if (setAdapterType () == 1 || setAdapterType () == 2){
                        RequestUtils.create(mActivity)
                            .setClass(TobaccoDetailsActivity::class.java)
                            .putExtra("id" , mAdapter.data[position].id)
                            .putExtra("canUpdate" , canUpdate)
                            .putExtra("menu_code" , menuCode)
                            .startForResult { resultCode, data ->
                                if (resultCode == Activity.RESULT_OK){
                                    // A RESULT_OK from the detail screen reloads the list, so
                                    // edits made there show up here.
                                    initList()
                                }
                            }
                    }
                }
                R.id.iv_print_price_edit -> {
                    // Both prices fall back to empty strings before the edit dialog is shown.
                    val price = if (mAdapter.data[position].price.isNotEmpty()) {mAdapter.data[position].price} else {""}
                    val printPrice = if (mAdapter.data[position].print_price.isNullOrBlank()) {""} else {mAdapter.data[position].print_price}
                    DialogUtils.showEditPriceNoSaveDialog(mActivity,price,printPrice!!, object : DialogUtils.PrintPriceModifyEditCallback{
                        override fun onPrintPriceConfirm(
                            price: String,
                            printSave: String,
                            textChanges: String
                        ) {
                            // The fourth argument "Y" marks a print started from the edit dialog,
                            // while the plain print icon passes "N". The third argument decides
                            // whether the edited price is saved after printing.
                            if (printSave=="Y"){
                                print(position, price, "Y", "Y", textChanges)
                            }else{
                                print(position, price, "N", "Y", textChanges)
                            }
                        }
                    })
                }

                R.id.tvDelete -> {
                    onDeleteItem(view ,position, mAdapter.data[position].id.toString())
                }

                R.id.ivPrint -> {
                    // Prints with the stored print price, without saving anything and with no
                    // edited fields.
                    print(position, mAdapter.data[position].print_price.toString(), "N", "N", "N")
                }

                R.id.ivStar -> {
                    // The result is set before any add request is sent, so it stays RESULT_OK
                    // whatever that request returns.
                    setResult(Activity.RESULT_OK)
                    // With more than one folder the user picks one; with exactly one the item goes
                    // straight into it; with none the tap does nothing. The star icon is set only
                    // after the add succeeds.
                    if (mFolders.size > 1) {
                        showChooseFolderPopupWindow(onChoose = {
                            addToFavoriteFolder(mFolders[it].id, mAdapter.data[position].id.toString(), onSuccess = {
                                mAdapter.starItem(position)
                            })
                        }, onNewFolder = {
                            mFavoriteFolderPresenter.addFavoriteFolder("tobacco", it, mLoadDialog, object: FavoriteFolderPresenter.AddFavoriteFolderCallback{
                                override fun onSuccess(id: String) {
                                    showToast(mActivity, R.string.folder_add_success)
                                    getFavoriteFolderList()
                                    // The folder list refresh and the add to the new folder are
                                    // both started here, without one waiting for the other.
                                    addToFavoriteFolder(id, mAdapter.data[position].id.toString(), onSuccess = {
                                        mAdapter.starItem(position)
                                    })
                                }
                                override fun onError(msg: String) {
                                    showToast(mActivity, msg)
                                }

                            })
                        })
                    } else if (mFolders.isNotEmpty()) {
                        addToFavoriteFolder(mFolders[0].id, mAdapter.data[position].id.toString(), onSuccess = {
                            mAdapter.starItem(position)
                        })
                    }
                }

                R.id.ctvSelect -> {
                    // The overflow check applies only when checking an item, so unchecking is
                    // always allowed.
                    val goodsbean = mAdapter.data[position]
                    // at most 200 items may be checked
                    if (!goodsbean.isChecked && mAdapter.isCheckedOverflow()) {
                        val string = getString(R.string.checked_items_over_200)
                        showToast(mActivity, string)
                    } else {
                        goodsbean.isChecked = !goodsbean.isChecked
                        mAdapter.refreshData(position)
                        onCheckItem(position)
                    }
                }
            }
        }
        val tvMultiple = findViewById<TextView>(R.id.tvMultiple)
        // The sort popup is built once in init and reused for each tap.
        viewThrottleClicks(tvMultiple , subscribe = {
            mSortPopupwindow?.show()
        })

        val tvFilter = findViewById<TextView>(R.id.tvFilter)
        // A new filter popup is built on every tap.
        viewThrottleClicks(tvFilter , subscribe = {
            initFilterPopupwindow()
        })


        // Opens GoodsChooseActivity with the same folder, sort and filter values used by
        // performRequest, plus the paging counters and a copy of the loaded items. The receiving
        // screen can then continue from the same query. putParcelableArrayListExtra requires
        // TobaccoBean to be Parcelable.
        val mAllCheckCtv = findViewById<TextView>(R.id.ctv_allcheck)
        viewThrottleClicks(mAllCheckCtv , subscribe = {
            val intent = Intent(mActivity, GoodsChooseActivity::class.java)
            intent.putExtra("title" , getString(R.string.goods))
            intent.putExtra("from" , mFrom)
            intent.putExtra("type", "tobacco")
            intent.putExtra("folder_id", mFolderId)
            intent.putExtra("sort", mSortOrder)
            mFilterCondition?.let {
                intent.putExtra("origin", it.origin)
                intent.putExtra("goods_name", it.goods_name)
                intent.putExtra("brand", it.brand)
                intent.putExtra("category", it.category)
                intent.putExtra("min_price", it.min_price)
                intent.putExtra("max_price", it.max_price)
            }
            intent.putExtra("index" , index)
            intent.putExtra("total" , mTotalCounter)
            intent.putExtra("current" , mCurrentCounter)
            intent.putExtra("can_manage_folder" , canManangeFolder)
            intent.putParcelableArrayListExtra("data", ArrayList<TobaccoBean>(mAdapter.data))
            startActivity(intent)
        })
    }

    /**
     * 获取最近检索记录
     */
    protected fun getSearchHistoryRecordList(menuCode: String, pageSize: Int) {
        // The cast requires the presenter to deliver a java.util.ArrayList; any other MutableList
        // type throws ClassCastException.
        mSearchHistoryPresenter.searchHistoryRecorded(menuCode , pageSize, object : SearchHistoryPresenter.GetSearchHistoryListCallback{
            override fun onSuccess(data: MutableList<SearcHistoryListBean.SearcHistoryListBeanItem>) {
                setSearchHistoryData(data as java.util.ArrayList<SearcHistoryListBean.SearcHistoryListBeanItem>)
            }
            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    /**
     * 添加最近检索记录
     */
    protected fun addSearchHistoryRecord(menuCode: String, keywords: String) {
        // Success is ignored; only failures are reported as a toast.
        mSearchHistoryPresenter.addSearchHistoryRecorded(menuCode, keywords, object : SearchHistoryPresenter.AddSearchHistoryCallback{
            override fun onSuccess() {
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }

        })
    }


    protected fun clearSearchHistoryRecord(menuCode: String, onSuccess : () -> Unit) {
        // onSuccess runs only after the server confirms the clear; errors only show a toast.
        mSearchHistoryPresenter.clearSearchHistoryRecordList(menuCode , mLoadDialog, object : SearchHistoryPresenter.DeleteAllSearchHistoryCallback{
            override fun onSuccess() {
                onSuccess()
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    protected fun deleteSearchHistoryRecord(id: Int , onSuccess: () -> Unit){
        // Deletes one record by id and reuses the clear-all callback type for the result.
        mSearchHistoryPresenter.deleteSearchHistoryRecord(id , mLoadDialog, object : SearchHistoryPresenter.DeleteAllSearchHistoryCallback{
            override fun onSuccess() {
                onSuccess()
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    protected fun initSubAuth(menuCode: String, onSuccess: (TobaccoSubAuth) -> Unit) {
        // The caller's onSuccess gets the permissions; on error only a toast is shown, and the
        // callback never runs.
        mAuthPresenter.getTobaccoSubAuth(menuCode, object : AuthPresenter.GetTobaccoSubAuthCallback {
            override fun onSuccess(tobaccoSubAuth: TobaccoSubAuth) {
                onSuccess(tobaccoSubAuth)
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    /**
     * A non-empty response replaces mFolders. With no current folder, the first one is selected.
     * With a current folder, only its name and count are updated, and nothing changes if its id is
     * missing from the response. Example: mFolderId "" and folders [id "5", id "7"] gives
     * mFolderId "5". An empty response changes nothing and skips onSuccess.
     */
    protected open fun getFavoriteFolderList(onSuccess : (() -> Unit)? = null) {
        mFavoriteFolderPresenter.getFavoriteFolder("tobacco", null , object : FavoriteFolderPresenter.GetFavoriteFolderListCallback {
            override fun onSuccess(data: List<FavoriteFolder>) {
                if (data.isNotEmpty()) {
                    mFolders.clear()
                    mFolders.addAll(data)

                    val f = data[0]
                    if (mFolderId.isNotEmpty()) {
                        data.firstOrNull { it.id == mFolderId }?.let {
                            mFolderName = it.name
                            waitListSize = it.num
                        }
                    } else {
                        mFolderId = f.id
                        mFolderName = f.name
                        waitListSize = f.num
                    }

                    if (onSuccess != null) {
                        onSuccess()
                    }
                }
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    //收藏
    internal fun addToFavoriteFolder(folderId: String, goodsId: String, onSuccess: () -> Unit) {
        // On success, a dialog shows the server message, then the subclass hook runs, then the
        // caller's callback runs; errors only show a toast.
        mFavoriteFolderPresenter.addToTobaccoFavoriteFolder(folderId, goodsId, mLoadDialog, object : FavoriteFolderPresenter.AddToFavoriteFolderCallback {
            override fun onSuccess(msg: String) {
                DialogUtils.showCreateSuccessDialog(mActivity, msg, "")
                onStarToFavoriteFolder()
                onSuccess()
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }

    private fun showChooseFolderListDialog(onChoose: (Int) -> Unit) {
        getFavoriteFolderList()
        DialogUtils.createFolderListNotBtnDialog(this, getString(R.string.select_favorites_text), mFolders, chooseListener = {
            onChoose(it)
        })
    }

    private var mFavoriteFolderChooseView: FavoriteFolderChooseView? = null
    /**
     * The names are listed in mFolders order, so the chosen index maps directly to mFolders[it].
     * The chooser is dismissed after either action. The new-folder name reaches onNewFolder only
     * when the edit dialog is confirmed.
     */
    protected fun showChooseFolderPopupWindow(onChoose: (Int) -> Unit, onNewFolder: (String) -> Unit) {
        // The new-folder action is offered only when canManangeFolder is true.
        mFavoriteFolderChooseView = FavoriteFolderChooseView.Builder(this)
            .setData(ArrayList<String>(mFolders.size).apply { mFolders.forEach { add(it.name) } })
            .setActionListener(onCreateNewFolder = {
                DialogUtils.showEditFolderDialog(mActivity, getString(R.string.new_build_name), "", object : DialogUtils.OnFolderNameEditListener {
                    override fun onConfirmed(name: String) {
                        onNewFolder(name)
                    }

                    override fun onCancel() {

                    }
                })
                mFavoriteFolderChooseView?.dismiss()
            })
            .setChooseListener(onChooseFolder = {
                onChoose(it)
                mFavoriteFolderChooseView?.dismiss()
            })
            .canAddFolder(canManangeFolder)
            .build()
        mFavoriteFolderChooseView?.show()
    }

    /**
     * Selecting an entry updates the tvMultiple label, maps the label to the order parameter
     * through ProductPresenter and reloads the list.
     */
    private fun initSortPopupWindow () : BaseSingleSelectPopupWindow{
        return BaseSingleSelectPopupWindow.Builder(mActivity)
            .setTitle(getString(R.string.sort))
            .setInitSelectIndex(sortPickerIndex)
            .setDecorView(getSortPopupwindowDecorView())
            .setPickDatas(mSortConditionList.toMutableList())
            .setSelectDataListener(onSelectData = {
                val tvMultiple = findViewById<TextView>(R.id.tvMultiple)
                tvMultiple.text = mSortConditionList[it]
                mSortOrder = ProductPresenter.getSortConditionMapParams(mSortConditionList[it])
                initList()
            })
            .build()
    }

    private fun initFilterPopupwindow () {
        // The window is dimmed to 0.4 while the popup exists and restored to 1 on dismiss.
        GoodsFilterPopupwindow.Builder(mActivity, getSortPopupwindowDecorView())
            .setFilterCondition(mFilterCondition)
            .setActionsCallback(object : GoodsFilterPopupwindow.ActionsCallback{
                override fun onCreate() {
                    setWindowDimAmount(mActivity, 0.4f)
                }

                // The confirmed values are copied into this screen's own condition object instead
                // of keeping the popup's instance.
                override fun onConfirm(filterCondition: GoodsFilterCondition) {
                    if (mFilterCondition == null) {
                        mFilterCondition = GoodsFilterCondition().copyDataFrom(filterCondition)
                    } else {
                        mFilterCondition?.copyDataFrom(filterCondition)
                    }
                    initList()
                }

                override fun onReset() {
                    // When there is no condition this is a no-op, but the list still reloads.
                    mFilterCondition?.clearConditions()
                    initList()
                }

                override fun onDismiss() {
                    setWindowDimAmount(mActivity, 1f)
                }
            })
            .create()
    }

    /**
     * Clears sort and filter and restores the default label, without reloading the list or
     * changing the sort popup's selected index; callers must call initList themselves.
     */
    fun resetSortAndFilters() {
        mSortOrder = null
        mFilterCondition = null
        val tvMultiple = findViewById<TextView>(R.id.tvMultiple)
        tvMultiple.text = mSortConditionList[0]
    }

    /**
     * 打印
     */
    internal fun print(pos: Int, price: String, savePrice: String , showPriceEditDialog : String ,  textChanges: String) {
        // The loading dialog shows only while printability is checked. Once printing is possible,
        // the edited field flags are stored on the item before it is converted for the printer.
        mPrintUtils.isCanPrint(1, onStart = {
            showAllowingStateLoss(mLoadDialog)
        }, onEnd = {
            dismissAllowingStateLoss(mLoadDialog)
        }, onCanPrint = {
            mAdapter.data[pos].usePrintFields = textChanges
            mPrintUtils.setProduct(ProductPresenter.getGoodsEditBeanWithNoFixedValue(mAdapter.data[pos]))
                .setOnFinishListener(object : PrintUtils.PrintFinishListener {
                    override fun onFinish(goodsIdList: ArrayList<Int>, errorMessage: String) {
                        disableKeepScreenOn(mActivity)
                        // The screen is kept on from print start until this finish callback. A "Y"
                        // save flag then writes the price back through updatePrice, which reloads
                        // the list on success.
                        if (savePrice == "Y") {
                            if (price.isEmpty()) {
                                updatePrice(mAdapter.data[pos].id.toString(), "")
                            } else {
                                updatePrice(mAdapter.data[pos].id.toString(), price)
                            }
                        }
                    }
                })
                .setPrintChannel(getItemPrintActionCode())
                .startPrintAfterNumberSelect(mActivity, showPriceEditDialog, price, textChanges, onPrintStart = {
                    setKeepScreenOn(mActivity)
                })
        })
    }

    /** 修改价格*/
    internal fun updatePrice(goodsId: String, price: String) {
        // Posts the goods id and price; on success the list reloads, and on error the message is
        // toasted.
        val request = PostRequest().setUrl(Api.updatePrice)
        request.setLoading(mLoadDialog)
        request.addParameter("goods_id", goodsId)
            .addParameter("price", price)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    initList()
                }

                override fun onError(code: String, msg: String) {
                    showToast(mActivity, msg)
                }
            })
    }

    /**
     * Passed as the print channel for every row print.
     */
    abstract fun getItemPrintActionCode() : String
}
