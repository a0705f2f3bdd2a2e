/*
 * Shows a list of goods passed in from another screen so the user can check items and then remove
 * them from a favorite folder, star them into a folder, preview one label or print labels for all
 * checked ones. init reads the starting list, filters and paging counters from the intent, and
 * later pages are fetched through performRequest with the same filters. Every check change flows
 * through updateAllCheckStatus or updateCheckStatus, which keep the select-all label, the title
 * count and the enabled state of the action buttons in line with the adapter. The "tobacco" type
 * chooses the list URL, the favorite endpoints and the print channel and field mode at each branch
 * point.
 */
package com.android.jcycgj.ui.activity.choose

import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.FavoriteFolderPresenter
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.GoodsChooseAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.ui.view.FavoriteFolderChooseView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.StringUtil
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_goods_choose.*

class GoodsChooseActivity : BaseListActivity<Goods, GoodsChooseAdapter.ChooseVH>() {
    // Mirrors whether the adapter is fully checked; it is rewritten by the select-all toggle and
    // by updateAllCheckStatus.
    protected var isAllChecked = true
    private lateinit var mFrom: String
    private lateinit var mType: String
    private lateinit var mFolderId: String
    private lateinit var mAdapter: GoodsChooseAdapter
    private lateinit var mPrintUtils: PrintUtils
    private lateinit var mFavoriteFolderPresenter: FavoriteFolderPresenter
    private lateinit var mSortOrder: String
    private var mTitle: String = ""

    private var origin = ""
    private var goodsName = ""
    private var brand = ""
    private var category = ""
    private var minPrice = ""
    private var maxPrice = ""
    // Holds the first page handed over by the caller, shown in init without a network request.
    private var data = arrayListOf<Goods>()

    // Cached favorite folders of the current type, filled by getFavoriteFolderList and read by the
    // star button to pick a target folder.
    val mFolders = ArrayList<FavoriteFolder>()
    var mFolderName = ""
    private var mFavoriteFolderChooseView: FavoriteFolderChooseView? = null

    // Passed to the folder chooser's canAddFolder, so it controls whether creating a new folder is
    // offered there.
    private var canManangeFolder = false
    // The extras read with !! (title, from, type, folder_id, data) are required, and a missing one
    // throws before the screen is built. The filter extras fall back to empty strings, and the
    // paging counters fall back to 1.
    override fun init() {
        mPrintUtils = PrintUtils.create(this)
        mFavoriteFolderPresenter = FavoriteFolderPresenter()
        intent?.let {
            canManangeFolder = it.getBooleanExtra("can_manage_folder", false)
            mTitle = it.getStringExtra("title")!!
            mFrom = it.getStringExtra("from")!!
            mType = it.getStringExtra("type")!!
            mFolderId = it.getStringExtra("folder_id")!!
            mSortOrder = it.getStringExtra("sort") ?: ""
            origin = it.getStringExtra("origin") ?: ""
            goodsName = it.getStringExtra("goods_name") ?: ""
            category = it.getStringExtra("category") ?: ""
            brand = it.getStringExtra("brand") ?: ""
            minPrice = it.getStringExtra("min_price") ?: ""
            maxPrice = it.getStringExtra("max_price") ?: ""
            index = it.getIntExtra("index", 1)
            mTotalCounter = it.getIntExtra("total", 1)
            mCurrentCounter = it.getIntExtra("current", 1)
            data =
                    it.getParcelableArrayListExtra<Goods>("data")!!
            initBottomOptions()
        }
        tbTitle.setRightText(R.string.allcheck)
        // mAdapter is assigned only in getAdapter, so the setList call below relies on
        // super.init() having triggered that call.
        super.init()
        mAdapter.setList(data)
        // Loads the folders early so the star button has targets and mFolderName is set before the
        // user acts.
        getFavoriteFolderList()
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_choose
    }

    override fun getAdapter(): BaseAdapter<Goods, GoodsChooseAdapter.ChooseVH> {
        // Starts empty; the intent's list is set in init after the base setup, and later pages
        // arrive through performRequest.
        mAdapter = GoodsChooseAdapter(ArrayList())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        return mAdapter
    }

    // Folder id, order and origin are always sent, even when empty, while the name, category,
    // brand and price bounds are added only when non-empty. For example, with only brand "X" set,
    // the request carries the three fixed keys plus brand. Results and errors are forwarded to the
    // base callback unchanged.
    override fun performRequest(
            request: GetRequest,
            callback: GetListCallback<Goods>
    ) {
        request.addParameter("goods_favorite_folder_id", mFolderId)
        request.addParameter("order", mSortOrder)
        request.addParameter("origin", origin)

        if (goodsName.isNotEmpty()) {
            request.addParameter("goods_name", goodsName)
        }
        if (category.isNotEmpty()) {
            request.addParameter("category", category)
        }
        if (brand.isNotEmpty()) {
            request.addParameter("brand", brand)
        }
        if (minPrice.isNotEmpty()) {
            request.addParameter("min_price", minPrice)
        }
        if (maxPrice.isNotEmpty()) {
            request.addParameter("max_price", maxPrice)
        }
        request.request(object : JCPageListCallBack<Goods>() {
            override fun onNext(t: BasePageListBean<Goods>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun enableSwipe(): Boolean {
        return false
    }

    override fun initEvent() {
        super.initEvent()
        viewThrottleClicks(tvBack) { onBackPressed() }
        // Toggles between checking and unchecking every row based on the adapter's current state,
        // not on isAllChecked. When checking all and the adapter reports overflow, the toast is
        // shown but checkAll(true) still runs.
        viewThrottleClicks(tbTitle.getRightTextView()) {
            if (mAdapter.isAllChecked()) {
                isAllChecked = false
                mAdapter.checkAll(false)
                tbTitle.setRightText(R.string.allcheck)
            } else {
                isAllChecked = true
                if (mAdapter.isOverflow()) {
                    mActivity.showToast(getString(R.string.checked_items_over_200))
                }
                mAdapter.checkAll(true)
                tbTitle.setRightText(R.string.unallcheck)
            }
            updateCheckStatus()
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ctvSelect -> {
                    val goods = mAdapter.data[position]
                    // The limit only blocks checking a new item; unchecking is always allowed, so
                    // the user can get back under the limit.
                    if (!goods.isChecked && mAdapter.isCheckedOverflow()) {
                        mActivity.showToast(getString(R.string.checked_items_over_200))
                        return@setOnItemChildClickListener
                    }
                    goods.isChecked = !goods.isChecked
                    mAdapter.refreshData(position)
                    updateAllCheckStatus()
                }
            }
        }

        // No empty check is needed here because updateCheckStatus disables this button when
        // nothing is checked. On success the list is reloaded and RESULT_OK tells the caller that
        // the folder contents changed.
        viewThrottleClicks(tvRemove) {
            val checkedItemList = mAdapter.getCheckedItemList()
            val ids = StringUtil.combineListToStringWithComma(checkedItemList.map { it.id.toString() })
            deleteWaitItem(ids) {
                initList()
                setResult(RESULT_OK)
                mActivity.showToast(R.string.delete_success)
            }
        }

        viewThrottleClicks(tvStar) {
            // With no cached folders the tap does nothing; with exactly one the items are starred
            // into it directly without a chooser.
            if (mFolders.isEmpty())
                return@viewThrottleClicks
            if (mFolders.size > 1) {
                mFavoriteFolderChooseView = FavoriteFolderChooseView.Builder(this@GoodsChooseActivity)
                    .setData(mFolders.map { it.name })
                    .setActionListener {
                        // A new folder is created with the current type, and the checked items are
                        // starred into the returned id. The folder list is then refreshed so the
                        // chooser includes it next time.
                        DialogUtils.showEditFolderDialog(mActivity, getString(R.string.new_build_name), "", object : DialogUtils.OnFolderNameEditListener {
                            override fun onConfirmed(name: String) {
                                mFavoriteFolderPresenter.addFavoriteFolder(
                                    mType,
                                    name,
                                    mLoadDialog,
                                    object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                                        override fun onSuccess(id: String) {
                                            mActivity.showToast(R.string.add_success)
                                            starItem(id)
                                            getFavoriteFolderList()
                                        }

                                        override fun onError(msg: String) {
                                            mActivity.showToast(msg)
                                        }
                                    })
                            }

                            override fun onCancel() {

                            }
                        })
                        // The chooser closes as soon as the name dialog opens, without waiting for
                        // the user to confirm or cancel.
                        mFavoriteFolderChooseView?.dismiss()
                    }.canAddFolder(canManangeFolder)
                    .setChooseListener {
                        // it is the index into the names list built from mFolders, so it maps back
                        // to the same folder.
                        starItem(mFolders[it].id)
                        mFavoriteFolderChooseView?.dismiss()
                    }.build()
                mFavoriteFolderChooseView?.show()
            } else {
                // 直接收藏
                starItem(mFolders[0].id)
            }
        }

        // Only the first checked item is previewed. Tobacco uses channel 1 with print fields "Y",
        // and every other type uses channel 2 with "N".
        viewThrottleClicks(tvPreview) {
            val checkedItemList = mAdapter.getCheckedItemList()
            if (checkedItemList.isEmpty()) return@viewThrottleClicks
            val channelType = if (mType == "tobacco") {
                checkedItemList[0].usePrintFields = "Y"
                1
            } else {
                checkedItemList[0].usePrintFields = "N"
                2
            }
            mPrintUtils.printPreview(
                channelType,
                ProductPresenter.Companion.getGoodsEditBeanWithNoFixedValue(checkedItemList[0])
            )
        }

        viewThrottleClicks(tvPrint) {
            // An empty list returns silently, while a list with nothing checked shows a hint
            // instead.
            if (mAdapter.data.isEmpty())
                return@viewThrottleClicks
            val checkedItemList = mAdapter.getCheckedItemList()
            if (checkedItemList.isEmpty()) {
                mActivity.showToast(R.string.please_choose_goods_data)
                return@viewThrottleClicks
            }

            // Every checked item gets the same usePrintFields flag as the channel chosen for it:
            // "Y" with 1 for tobacco, "N" with 2 otherwise.
            val channelType = if (mType == "tobacco") {
                checkedItemList.forEach {
                    it.usePrintFields = "Y"
                }
                1
            } else {
                checkedItemList.forEach {
                    it.usePrintFields = "N"
                }
                2
            }
            // The first two lambdas show and dismiss the loading dialog, and the third configures
            // the printer with the checked items and starts the job.
            mPrintUtils.isCanPrint(channelType,
                {
                    mLoadDialog?.showAllowingStateLoss()
                },
                {
                    mLoadDialog?.dismissAllowingStateLoss()
                },
                {
                    mPrintUtils.setOriginProductList(checkedItemList)
                        .setOnFinishListener(object : PrintUtils.PrintFinishListener {
                            override fun onFinish(
                                goodsIdList: ArrayList<Int>,
                                errorMessage: String
                            ) {
                                // Each id reported in goodsIdList is unchecked in the visible
                                // list; ids no longer in the adapter are skipped by the null-safe
                                // call. The full refresh is then needed because several rows may
                                // change at once.
                                val data = mAdapter.data
                                for (id in goodsIdList) {
                                    val goods = data.find { it.id == id }
                                    goods?.isChecked = false
                                }
                                updateAllCheckStatus()
                                mAdapter.notifyDataSetChanged()
                                // Undoes the keep-screen-on set when printing starts below.
                                mActivity.disableKeepScreenOn()
                            }
                        }).apply {
                            // The channel key is picked from type and origin screen. Any mFrom
                            // other than FROM_LIST, including FROM_SEARCH, uses the search
                            // variant.
                            if (mType == "tobacco") {
                                if (mFrom == FROM_LIST) {
                                    setPrintChannel("print_goods_list_select")
                                } else {
                                    setPrintChannel("print_goods_search_list_select")
                                }
                            } else {
                                if (mFrom == FROM_LIST) {
                                    setPrintChannel("print_nonGoods_list_select")
                                } else {
                                    setPrintChannel("print_nonGoods_search_list_select")
                                }
                            }
                        }
                        .startPrintAfterNumberSelect(this, "N", "N", "") {
                            mActivity.setKeepScreenOn()
                        }
                }
            )
        }
    }


    // An empty result returns early, leaving the previous cache in place and skipping onSuccess. A
    // non-empty result replaces mFolders and sets mFolderName when a folder's id matches
    // mFolderId.
    private fun getFavoriteFolderList(onSuccess: (() -> Unit)? = null) {
        mFavoriteFolderPresenter.getFavoriteFolder(
            mType,
            null,
            object : FavoriteFolderPresenter.GetFavoriteFolderListCallback {
                override fun onSuccess(data: List<FavoriteFolder>) {
                    if (data.isEmpty())
                        return
                    mFolders.clear()
                    mFolders.addAll(data)
                    data.find { mFolderId == it.id }?.let {
                        mFolderName = it.name
                    }
                    onSuccess?.invoke()
                }

                override fun onError(msg: String) {
                    mActivity.showToast(msg)
                }
            })
    }

    // ids is a comma-joined list of goods ids, for example "3,7,12". The type picks the tobacco or
    // goods unstar endpoint, and only success runs onDeleteSuccess; errors are shown as a toast.
    fun deleteWaitItem(ids: String, onDeleteSuccess: () -> Unit) {
        if (mType == "tobacco") {
            mFavoriteFolderPresenter.unStarFromTobaccoFavoriteFolder(
                mFolderId,
                ids,
                mLoadDialog,
                object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                    override fun onSuccess() {

                        onDeleteSuccess()
                    }

                    override fun onError(msg: String) {
                        mActivity.showToast(msg)
                    }
                })
        } else {
            mFavoriteFolderPresenter.unStarFromGoodsFavoriteFolder(
                mFolderId,
                ids,
                mLoadDialog,
                object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                    override fun onSuccess() {
                        onDeleteSuccess()
                    }

                    override fun onError(msg: String) {
                        mActivity.showToast(msg)
                    }
                })
        }
    }

    // Reads the checked items when it is called, not when the star button was tapped. In the
    // new-folder path, that means the selection as it stands when folder creation succeeds.
    fun starItem(folderId: String) {
        if (mType == "tobacco") {
            val checkedItemList = mAdapter.getCheckedItemList()
            val ids = StringUtil.combineListToStringWithComma(checkedItemList.map { it.id.toString() })
            mFavoriteFolderPresenter.addToTobaccoFavoriteFolder(
                folderId,
                ids,
                mLoadDialog,
                object : FavoriteFolderPresenter.AddToFavoriteFolderCallback {
                    override fun onSuccess(msg: String) {
                        DialogUtils.showCreateSuccessDialog(mActivity,msg, "")
                    }

                    override fun onError(msg: String) {
                        mActivity.showToast(msg)
                    }
                })
        } else {
            val checkedItemList = mAdapter.getCheckedItemList()
            val ids = StringUtil.combineListToStringWithComma(checkedItemList.map { it.id.toString() })
            mFavoriteFolderPresenter.addToGoodsFavoriteFolder(
                folderId,
                ids,
                mLoadDialog,
                object : FavoriteFolderPresenter.AddToFavoriteFolderCallback {
                    override fun onSuccess(msg: String) {
                        DialogUtils.showCreateSuccessDialog(mActivity,msg, "")
                    }

                    override fun onError(msg: String) {
                        mActivity.showToast(msg)
                    }
                })
        }
    }

    // Called from init once the intent is read; remove is not forced visible here.
    private fun initBottomOptions() {
        tvStar.visibility = View.VISIBLE
        tvPreview.visibility = View.VISIBLE
        tvPrint.visibility = View.VISIBLE
    }

    // Syncs the flag and the select-all label with the adapter after a single-row change or a
    // finished print, then refreshes the count and the buttons.
    fun updateAllCheckStatus() {
        isAllChecked = mAdapter.isAllChecked()
        if (!isAllChecked) {
            tbTitle.setRightText(R.string.allcheck)
        } else {
            tbTitle.setRightText(R.string.unallcheck)
        }
        updateCheckStatus()
    }


    // With zero checked the title shows 0 and all four actions are disabled; any positive count
    // enables them together.
    private fun updateCheckStatus() {
        val size = mAdapter.getCheckedItemList().size
        updateTitle(size)
        val enable = size > 0
        tvStar.isEnabled = enable
        tvPrint.isEnabled = enable
        tvRemove.isEnabled = enable
        tvPreview.isEnabled = enable
    }

    private fun updateTitle(chooseCount: Int) {
        tbTitle.setText(getString(R.string.already_choose_data_value, chooseCount))
    }

    // Prefixes the caller-supplied title with the "choose" string.
    override fun getTitleText(): String {
        return getString(R.string.choose) + mTitle
    }

    override fun getUrl(): String {
        return if (mType == "tobacco") {
            //标品
            Api.getTobaccoList
        } else {
            //非标品
            Api.getGoodsList
        }
    }

    // Values for the "from" extra; only FROM_LIST is compared, so any other value counts as search
    // when the print channel is chosen.
    companion object {
        const val FROM_LIST = "from_list"
        const val FROM_SEARCH = "from_search"

    }

}
