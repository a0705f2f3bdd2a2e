/*
 * An abstract screen that pages goods from the server through BaseListActivity and adds the folder
 * id, sort order and filter fields to every list request in performRequest. The sort and filter
 * popups write mSortOrder and mFilterCondition and then call initList, so the next load uses them.
 * The select-all entry hands the same state to GoodsChooseActivity. Row child clicks are
 * dispatched by view id to opening details, starring into a favorite folder, checking, printing
 * and deleting. mFolders is filled by getFavoriteFolderList and read by the star flow and the
 * folder picker, while subclasses supply the adapter type, the print channel, delete handling and
 * optional hooks.
 */
package com.android.jcycgj.ui.activity.goods

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsFilterCondition
import com.android.jcycgj.bean.SearcHistoryListBean
import com.android.jcycgj.bean.auth.GoodsSubAuth
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.FavoriteFolderPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.presenter.SearchHistoryPresenter
import com.android.jcycgj.ui.activity.choose.GoodsChooseActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.GoodsAdapter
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

/**
 * Base list screen for goods with sorting, filtering, favorite folders and printing.
 */
abstract class BaseGoodsListActivity : BaseListActivity<Goods, GoodsAdapter.GoodsVH>() {
    /**
     * canUpdate is only passed on to GoodsDetailsActivity here, as the "canUpdate" extra.
     */
    var canUpdate = false
    var canDelete = false

    /**
     * Read once, when init builds the sort popup, so changing it after init does not move that
     * popup's initial selection.
     */
    var sortPickerIndex = 0

    /**
     * Set from the num of the selected folder whenever getFavoriteFolderList finds that folder.
     */
    var waitListSize = 0

    /**
     * Decides whether the folder picker offers creating a folder, and is forwarded to
     * GoodsChooseActivity as "can_manage_folder".
     */
    var canManangeFolder = false
    protected lateinit var mAuthPresenter: AuthPresenter
    lateinit var mSearchHistoryPresenter: SearchHistoryPresenter
    protected lateinit var mFavoriteFolderPresenter: FavoriteFolderPresenter
    /**
     * Null means no sort was picked; performRequest then sends an empty "order" parameter.
     */
    var mSortOrder: String? = null
    /**
     * Null means no filter parameters are sent at all. Once the filter popup confirms, one object
     * is created and later confirmations mutate it in place.
     */
    var mFilterCondition: GoodsFilterCondition? = null
    private val mSortConditionList = ProductPresenter.sortConditionListForGoods

    /**
     * Forwarded to GoodsChooseActivity as the "from" extra.
     */
    var mFrom = "from_list"
    abstract fun setAdapterType(): Int
    abstract fun getItemPrintActionCode(): String
    /**
     * Must be assigned before a row click opens details, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    protected lateinit var menuCode: String
    /**
     * An empty value means no folder is chosen yet, and getFavoriteFolderList then adopts the
     * first returned folder. The value is sent as a request parameter even when empty.
     */
    protected var mFolderId: String = ""
    /**
     * Replaced only when the server returns a non-empty list, so an empty response keeps the
     * previous folders. Picker positions index into this list.
     */
    val mFolders = ArrayList<FavoriteFolder>()
    var mFolderName = ""
    /**
     * Hook run after an item has been added to a folder, before the caller's own success callback.
     */
    open fun onStarToFavoriteFolder() {

    }

    open fun onUnStarFromFavoriteFolder() {

    }

    /**
     * Hook run after a row's checked state was toggled and redrawn.
     */
    open fun onCheckItem() {

    }

    lateinit var mAdapter: GoodsAdapter
    var mSortPopupwindow: BaseSingleSelectPopupWindow? = null
    lateinit var mPrintUtils: PrintUtils


    /**
     * Besides returning the adapter, this assigns mAdapter, which init and every click handler
     * read; it therefore has to run before init reaches mAdapter.setAdapterType.
     */
    override fun getAdapter(): BaseAdapter<Goods, GoodsAdapter.GoodsVH> {
        mAdapter = GoodsAdapter(arrayListOf())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        return mAdapter
    }

    override fun getUrl(): String {
        return ""
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getDecorationDrawable(): Drawable {
        return getMActivity().getDrawable(R.drawable.shape_item_divider_none)!!
    }


    /**
     * The folder id and order are always added, even when empty. The four filter fields are added
     * only when a condition object exists: after resetSortAndFilters none are sent, but after the
     * popup's reset the cleared object still sends its fields.
     */
    override fun performRequest(request: GetRequest, callback: GetListCallback<Goods>) {
        request.addParameter("goods_favorite_folder_id", mFolderId)
        request.addParameter("order", mSortOrder ?: "")
        if (mFilterCondition != null) {
            request.addParameter("origin", mFilterCondition!!.origin)
            request.addParameter("goods_name", mFilterCondition!!.goods_name)
            request.addParameter("min_price", mFilterCondition!!.min_price)
            request.addParameter("max_price", mFilterCondition!!.max_price)
        }
    }


    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * super.init runs first, then the presenters and PrintUtils are created, then the adapter type
     * is applied. The sort popup is built last, reading sortPickerIndex and
     * getSortPopupwindowDecorView at that moment.
     */
    override fun init() {
        super.init()
        mAuthPresenter = AuthPresenter()
        mSearchHistoryPresenter = SearchHistoryPresenter()
        mFavoriteFolderPresenter = FavoriteFolderPresenter()
        mPrintUtils = PrintUtils.create(getMActivity())
        mAdapter.setAdapterType(setAdapterType())
        mSortPopupwindow = initSortPopupWindow()
    }

    /**
     * Loads the goods sub-permissions of the given menu.
     */
    protected fun initSubAuth(menuCode: String, onSuccess: (GoodsSubAuth) -> Unit) {
        // On error only a toast appears and onSuccess is never invoked, so callers keep their
        // current permission state.
        mAuthPresenter.getGoodsSubAuth(menuCode, object : AuthPresenter.GetGoodsSubAuthCallback {
            override fun onSuccess(goodsSubAuth: GoodsSubAuth) {
                onSuccess(goodsSubAuth)
            }

            override fun onError(msg: String) {
                showToast(getMActivity(), msg)
            }
        })
    }

    /**
     * Loads the goods favorite folders; the first folder is selected when none is set yet.
     */
    protected open fun getFavoriteFolderList(onSuccess: (() -> Unit)? = null) {
        mFavoriteFolderPresenter.getFavoriteFolder(
            "goods",
            null,
            object : FavoriteFolderPresenter.GetFavoriteFolderListCallback {
                override fun onSuccess(data: List<FavoriteFolder>) {
                    if (data.isNotEmpty()) {
                        mFolders.clear()
                        mFolders.addAll(data)
                        val firstFolder = data[0]
                        // When a folder id is already set but missing from the new list, mFolders
                        // is still replaced while mFolderName and waitListSize keep their old
                        // values.
                        if (mFolderId.isNotEmpty()) {
                            data.firstOrNull { it.id == mFolderId }?.run {
                                mFolderName = name
                                waitListSize = num
                            }
                        } else {
                            mFolderId = firstFolder.id
                            mFolderName = firstFolder.name
                            waitListSize = firstFolder.num
                        }
                        // Invoked only for a non-empty list; an empty response triggers neither
                        // this callback nor a toast.
                        onSuccess?.invoke()
                    }
                }

                override fun onError(msg: String) {
                    showToast(getMActivity(), msg)
                }
            })
    }

    /**
     * On success a dialog shows the server message, then onStarToFavoriteFolder runs, then the
     * caller's onSuccess, which in initEvent stars the row. On error the row stays unstarred and
     * only a toast is shown.
     */
    internal fun addToFavoriteFolder(folderId: String, goodsId: String, onSuccess: () -> Unit) {
        mFavoriteFolderPresenter.addToGoodsFavoriteFolder(
            folderId, goodsId, mLoadDialog,
            object : FavoriteFolderPresenter.AddToFavoriteFolderCallback {
                override fun onSuccess(msg: String) {
                    DialogUtils.showCreateSuccessDialog(getMActivity(), msg, "")
                    onStarToFavoriteFolder()
                    onSuccess()
                }

                override fun onError(msg: String) {
                    showToast(getMActivity(), msg)
                }
            })
    }


    /**
     * Deletes a goods item on the server.
     */
    fun deleteGoodsItem(id: Int, onDeleteSuccess: () -> Unit, onDeleteFailed: () -> Unit) {
        // The single id is sent as the "ids" text, so id 57 goes out as "57". mLoadDialog is shown
        // while the request runs.
        PostRequest().apply {
            setUrl(Api.deleteGoodsItem)
            addParameter("ids", id.toString())
            setLoading(mLoadDialog)
        }.request(object : JCNoTCallBack() {
            override fun onNext() {
                showToast(getMActivity(), R.string.delete_success)
                onDeleteSuccess()
            }

            override fun onError(code: String, msg: String) {
                showToast(getMActivity(), msg)
                onDeleteFailed()
            }
        })
    }

    /**
     * Receives the clicked view, the row position and the goods id already converted to text.
     */
    abstract fun onDeleteItem(view: View, position: Int, id: String)

    /**
     * Shows the favorite folder picker; its action entry asks for the name of a new folder.
     */
    protected fun showChooseFolderPopupWindow(
        onChoose: (Int) -> Unit,
        onNewFolder: (String) -> Unit
    ) {
        // The picker lists mFolders names in list order, so the index passed to onChoose maps
        // straight back to mFolders. Both listeners dismiss the picker; the new-folder entry opens
        // the name dialog first.
        mFavoriteFolderChooseView = FavoriteFolderChooseView.Builder(this).apply {
            setData(mFolders.map { it.name })
            setActionListener {
                DialogUtils.showEditFolderDialog(
                    getMActivity(),
                    getString(R.string.new_build_name),
                    "",
                    object : DialogUtils.OnFolderNameEditListener {
                        override fun onConfirmed(name: String) {
                            onNewFolder(name)
                        }

                        override fun onCancel() {

                        }

                    })
                mFavoriteFolderChooseView?.dismiss()
            }
            setChooseListener {
                onChoose(it)
                mFavoriteFolderChooseView?.dismiss()
            }
            canAddFolder(canManangeFolder)
        }.build()
        mFavoriteFolderChooseView?.show()
    }

    /**
     * Picking an entry writes its label into tvMultiple, maps the label to the server order value
     * through ProductPresenter and reloads the list.
     */
    private fun initSortPopupWindow(): BaseSingleSelectPopupWindow {
        return BaseSingleSelectPopupWindow.Builder(getMActivity()).apply {
            setTitle(getString(R.string.sort))
            setInitSelectIndex(sortPickerIndex)
            setDecorView(getSortPopupwindowDecorView())
            setPickDatas(mSortConditionList.toMutableList())
            setSelectDataListener { position ->
                findViewById<TextView>(R.id.tvMultiple).text = mSortConditionList.get(position)
                mSortOrder =
                    ProductPresenter.getSortConditionMapParams(mSortConditionList.get(position))
                initList()
            }
        }.build()
    }

    /**
     * Used as the decor view for both the sort popup and the filter popup; subclasses can override
     * it.
     */
    protected open fun getSortPopupwindowDecorView(): ViewGroup? {
        return null
    }

    /**
     * A new filter popup is built on every tap of tvFilter and seeded with the current condition.
     * The window is dimmed to 0.4 while the popup exists and restored to 1 when it is dismissed.
     */
    private fun initFilterPopupwindow() {
        GoodsFilterPopupwindow.Builder(getMActivity(), getSortPopupwindowDecorView()).apply {
            setFilterCondition(mFilterCondition)
            setType(1)
            setActionsCallback(object : GoodsFilterPopupwindow.ActionsCallback {
                override fun onConfirm(filterCondition: GoodsFilterCondition) {
                    if (mFilterCondition == null) {
                        // The first confirmation copies into a fresh object instead of keeping the
                        // popup's instance; later confirmations overwrite the fields of the
                        // existing one.
                        mFilterCondition = GoodsFilterCondition().copyDataFrom(filterCondition)
                    } else {
                        mFilterCondition!!.copyDataFrom(filterCondition)
                    }
                    initList()
                }

                override fun onReset() {
                    // Reset clears the fields but keeps the object, unlike resetSortAndFilters,
                    // which drops it.
                    mFilterCondition?.clearConditions()
                    initList()
                }

                override fun onCreate() {
                    getMActivity().setWindowDimAmount(0.4f)
                }

                override fun onDismiss() {
                    getMActivity().setWindowDimAmount(1f)
                }

            })
        }.create()
    }

    /**
     * Only clears state and restores the first sort label; it does not reload the list, so callers
     * must call initList themselves if needed.
     */
    fun resetSortAndFilters() {
        mSortOrder = null
        mFilterCondition = null
        findViewById<TextView>(R.id.tvMultiple).text = mSortConditionList.get(0)
    }


    override fun initEvent() {
        super.initEvent()
        // Child clicks are routed by view id; the position indexes mAdapter.data directly.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.vClick, R.id.clRoot -> {
                    // Only adapter types 1 and 2 open the details screen; for other types a row
                    // click does nothing here.
                    when (setAdapterType()) {
                        1, 2 -> {
                            RequestUtils.create(getMActivity()).apply {
                                setClass(GoodsDetailsActivity::class.java)
                                putExtra("id", mAdapter.data[position].id)
                                putExtra("menu_code", menuCode)
                                putExtra("canUpdate", canUpdate)
                            }.startForResult { resultCode, data ->
                                if (resultCode == Activity.RESULT_OK) {
                                    // The list is reloaded only when details return RESULT_OK.
                                    initList()
                                }
                            }
                        }
                    }
                }
                R.id.ivStar -> {
                    // With several folders, or none loaded yet, the user picks or creates one.
                    // With exactly one folder the item goes straight into it.
                    if (mFolders.size != 1) {
                        showChooseFolderPopupWindow({ choose ->
                            addToFavoriteFolder(
                                mFolders[choose].id, mAdapter.data[position].id.toString()
                            ) { mAdapter.starItem(position) }
                        }, { name ->
                            mFavoriteFolderPresenter.addFavoriteFolder(
                                "goods",
                                name,
                                mLoadDialog,
                                object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                                    // The folder list is refreshed without waiting, and the item
                                    // is added using the id from this callback rather than from
                                    // mFolders.
                                    override fun onSuccess(id: String) {
                                        getFavoriteFolderList()
                                        addToFavoriteFolder(
                                            id, mAdapter.data[position].id.toString()
                                        ) { mAdapter.starItem(position) }
                                        showToast(getMActivity(), R.string.add_success)
                                    }

                                    override fun onError(msg: String) {
                                        showToast(getMActivity(), msg)
                                    }
                                })
                        })
                    } else {
                        addToFavoriteFolder(
                            mFolders[0].id, mAdapter.data[position].id.toString()
                        ) { mAdapter.starItem(position) }
                    }
                }
                R.id.ctvSelect -> {
                    // Unchecking is always allowed; checking another row is refused once the
                    // adapter's isCheckedOverflow reports the limit.
                    if (mAdapter.data[position].isChecked.not()
                        && mAdapter.isCheckedOverflow()
                    ) {
                        showToast(getMActivity(), getString(R.string.checked_items_over_200))
                        return@setOnItemChildClickListener
                    }
                    mAdapter.data[position].isChecked = !mAdapter.data[position].isChecked
                    mAdapter.refreshData(position)
                    onCheckItem()
                }
                R.id.ivPrint -> {
                    // Prints with the stored print price (or an empty one) and the fixed flags "N"
                    // and "N", whereas the price-edit flow passes "Y" and the dialog's text
                    // changes.
                    print(
                        position,
                        mAdapter.data[position].print_price ?: "",
                        "N",
                        "N"
                    )
                }
                R.id.iv_print_price_edit -> {
                    val originPrice = if (mAdapter.data[position].price.isNotEmpty())
                        mAdapter.data[position].price else ""
                    val printPrice =
                        if (mAdapter.data[position].print_price?.isBlank() == true
                        ) "" else mAdapter.data[position].print_price ?: ""
                    DialogUtils.showEditPriceNoSaveDialog(
                        getMActivity(),
                        originPrice, printPrice,
                        object : DialogUtils.PrintPriceModifyEditCallback {
                            override fun onPrintPriceConfirm(
                                price: String,
                                printSave: String,
                                textChanges: String
                            ) {
                                // The confirmed price and text changes go to the printer;
                                // printSave is not used here.
                                print(position, price, "Y", textChanges)

                            }
                        })
                }
                R.id.tvDelete -> {
                    onDeleteItem(view, position, mAdapter.data[position].id.toString())
                }
            }
        }

        // The sort popup built in init is reused, so it keeps its last selection between openings.
        viewThrottleClicks(findViewById<TextView>(R.id.tvMultiple)) {
            mSortPopupwindow?.show()
        }
        viewThrottleClicks(findViewById<TextView>(R.id.tvFilter)) {
            initFilterPopupwindow()
        }
        viewThrottleClicks(findViewById<TextView>(R.id.ctv_allcheck)) {
            // The current page index, the counters and a copy of the loaded rows go along with the
            // folder, sort and filter values, so the chooser can continue with the same query and
            // data.
            startActivity(Intent(getMActivity(), GoodsChooseActivity::class.java).apply {
                putExtra("title", getString(R.string.goods))
                putExtra("from", mFrom)
                putExtra("type", "goods")
                putExtra("folder_id", mFolderId)
                putExtra("sort", mSortOrder)
                if (mFilterCondition != null) {
                    putExtra("origin", mFilterCondition!!.origin)
                    putExtra("goods_name", mFilterCondition!!.goods_name)
                    putExtra("min_price", mFilterCondition!!.min_price)
                    putExtra("max_price", mFilterCondition!!.max_price)
                }
                putExtra("index", index)
                putExtra("total", mTotalCounter)
                putExtra("current", mCurrentCounter)
                putParcelableArrayListExtra("data", ArrayList(mAdapter.data))
                putExtra("can_manage_folder", canManangeFolder)
            })
        }
    }

    /**
     * Not read or written elsewhere in this class.
     */
    protected var isAllChecked = false
    /**
     * Results go to setSearchHistoryData. Errors are ignored, so a failed load leaves the shown
     * history unchanged.
     */
    protected fun getSearchHistoryRecordList(menuCode: String, pageSize: Int) {
        mSearchHistoryPresenter.searchHistoryRecorded(
            menuCode,
            pageSize,
            object : SearchHistoryPresenter.GetSearchHistoryListCallback {
                override fun onSuccess(data: MutableList<SearcHistoryListBean.SearcHistoryListBeanItem>) {
                    setSearchHistoryData(data)
                }

                override fun onError(msg: String) {
                }

            })
    }

    /**
     * Hook that receives the loaded history records; by default it does nothing.
     */
    open fun setSearchHistoryData(list: MutableList<SearcHistoryListBean.SearcHistoryListBeanItem>) {
    }

    /**
     * Success needs no action; only errors are reported as a toast.
     */
    protected fun addSearchHistoryRecord(menuCode: String, keywords: String) {
        mSearchHistoryPresenter.addSearchHistoryRecorded(menuCode,
            keywords,
            object : SearchHistoryPresenter.AddSearchHistoryCallback {
                override fun onSuccess() {
                }

                override fun onError(msg: String) {
                    showToast(getMActivity(), msg)
                }
            })
    }

    /**
     * onSuccess runs only after the server has cleared the history, so callers should clear their
     * local list there.
     */
    protected fun clearSearchHistoryRecord(menuCode: String, onSuccess: () -> Unit) {
        mSearchHistoryPresenter.clearSearchHistoryRecordList(menuCode,
            mLoadDialog,
            object : SearchHistoryPresenter.DeleteAllSearchHistoryCallback {
                override fun onSuccess() {
                    onSuccess()
                }

                override fun onError(msg: String) {
                    showToast(getMActivity(), msg)
                }
            })
    }

    /**
     * Deletes one record by id and reuses the clear-all callback type; onSuccess runs only on
     * server success.
     */
    protected fun deleteSearchHistoryRecord(id: Int, onSuccess: () -> Unit) {
        mSearchHistoryPresenter.deleteSearchHistoryRecord(id,
            mLoadDialog,
            object : SearchHistoryPresenter.DeleteAllSearchHistoryCallback {
                override fun onSuccess() {
                    onSuccess()
                }

                override fun onError(msg: String) {
                    showToast(getMActivity(), msg)
                }
            })
    }

    private var mFavoriteFolderChooseView: FavoriteFolderChooseView? = null
    /**
     * The loading dialog is shown and dismissed around the isCanPrint check, and the product is
     * built only once printing is allowed. The screen is kept on when printing starts and released
     * in the finish listener.
     */
    internal fun print(
        pos: Int, price: String, showPriceEditDialog: String, textChanges: String
    ) {
        mPrintUtils.isCanPrint(2, {
            mLoadDialog.showAllowingStateLoss()
        }, {
            mLoadDialog.dismissAllowingStateLoss()
        }) { templateModuleLocal ->
            mAdapter.data[pos].usePrintFields = textChanges
            // usePrintFields is set on the row's item first, so the product bean built from that
            // item carries the chosen text changes.
            mPrintUtils.setProduct(ProductPresenter.getGoodsEditBeanWithNoFixedValue(mAdapter.data[pos]))
                .setOnFinishListener(object : PrintUtils.PrintFinishListener {
                    override fun onFinish(goodsIdList: ArrayList<Int>, errorMessage: String) {
                        // Runs on every finish, whether or not errorMessage is set, so
                        // keep-screen-on never outlives a print.
                        getMActivity().disableKeepScreenOn()
                    }
                }).setPrintChannel(getItemPrintActionCode())
                .startPrintAfterNumberSelect(
                    getMActivity(), showPriceEditDialog, price, textChanges
                ) {
                    // Runs only after the number of copies has been selected, so cancelling before
                    // that never turns keep-screen-on on.
                    getMActivity().setKeepScreenOn()
                }

        }
    }

}
