/*
 * Shows a searchable, paged list of merchants from Api.getMerchantList by giving BaseListActivity
 * an adapter, a URL and a request that adds the search keywords. initData reads the menu code from
 * the intent and asks AuthPresenter for sub-permissions. Those permissions decide whether the
 * title bar shows an add action, whether rows can be deleted, and whether the detail screen may
 * edit. The list reloads on every onResume and on a non-empty search. A delete goes through a
 * confirm dialog and MerchantPresenter, and the row is removed only after the call succeeds.
 */
package com.android.jcycgj.ui.activity.merchant

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.android.jcycgj.R
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.bean.auth.MerchantSubAuth
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.MerchantPresenter
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.MerchantListAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.jakewharton.rxbinding3.widget.textChanges
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar
import io.reactivex.rxkotlin.addTo

/**
 * 商家列表界面
 */
class MerchantListActivity : BaseListActivity<MerchantInfo, MerchantListAdapter.MerchantListVH>() {

    override fun getUrl(): String = Api.getMerchantList

    /**
     * Assigned only in getAdapter. initEvent and getSubAuth use it, so getAdapter must run before
     * them, or the lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MerchantListAdapter
    var mMerchantPresenter: MerchantPresenter? = null
    /**
     * Empty until initData copies the "menu_code" extra, which getSubAuth then sends to
     * AuthPresenter.
     */
    private var mMenuCode: String = ""
    /**
     * Stays false until the sub-permission call succeeds. A row opened before that, or after an
     * error, passes can_update = false to the detail screen.
     */
    var mCanUpdate = false

    override fun getAdapter(): BaseAdapter<MerchantInfo, MerchantListAdapter.MerchantListVH> {
        mAdapter = MerchantListAdapter(ArrayList())
        return mAdapter
    }

    override fun performRequest(
        request: GetRequest,
        callback: GetListCallback<MerchantInfo>
    ) {
        // The search text is read each time a request is built, so every load uses the current
        // field contents. An empty field sends an empty keywords value.
        val etSearch = findViewById<EditText>(R.id.etSearch)
        request.addParameter("keywords", etSearch.text.toString())
        // The paged result and any error are passed to the BaseListActivity callback without
        // change.
        request.request(object : JCPageListCallBack<MerchantInfo>() {
            override fun onNext(t: BasePageListBean<MerchantInfo>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_merchant_list

    override fun getTitleText(): String = ""

    override fun initData() {
        mMerchantPresenter = MerchantPresenter()
        intent?.let {
            // The "menu_code" extra is required: the !! throws NullPointerException if it is
            // missing. getSubAuth runs only when an intent is present.
            mMenuCode = it.getStringExtra("menu_code")!!
            getSubAuth()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the activity returns to the front, so changes made in the add or
        // detail screens show up.
        initList()
    }

    override fun initEvent() {
        super.initEvent()
        val etSearch = findViewById<EditText>(R.id.etSearch)
        // A search action with empty text shows a toast and does not reload. Returning true
        // consumes the search action; any other action returns false and is left to default
        // handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    mActivity.showToast(getString(R.string.please_input_keywords))
                } else {
                    initList()
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // The clear icon is visible only while the text is non-empty. The subscription is kept in
        // compositeDisposable with the screen's other subscriptions.
        val disposable = etSearch.textChanges().subscribe {
            findViewById<ImageView>(R.id.ivClear).visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
        disposable.addTo(compositeDisposable)
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            etSearch.text.clear()
        }
        // The click listener is always set, but the right text is only shown when getSubAuth
        // reports isCanAdd.
        findViewById<TitleBar>(R.id.tbTitle).setRightTextClickListener {
            startActivity(Intent(mActivity, MerchantAddActivity::class.java))
        }
        // The clicked position is captured here and used later in the dialog and network
        // callbacks.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvDelete -> {
                    DialogUtils.createTwoBtnDialog(
                        mActivity,
                        getString(R.string.tips),
                        getString(R.string.merchant_delete_tips),
                        object : OnDialogListener {
                            override fun onSure() {
                                mMerchantPresenter?.deleteMerchant(
                                    mAdapter.data[position].user_id,
                                    mLoadDialog,
                                    object : MerchantPresenter.MerchantDeleteCallback {
                                        override fun onSuccess() {
                                            mAdapter.removeAt(position)
                                            mActivity.showToast(R.string.delete_success)
                                        }

                                        // On a failed delete, and likewise on cancel, the swipe
                                        // menu holding tvDelete is closed; this casts the view's
                                        // parent to SwipeMenuLayout.
                                        override fun onError(msg: String) {
                                            mActivity.showToast(msg)
                                            (view.parent as SwipeMenuLayout).smoothClose()
                                        }
                                    }
                                )
                            }

                            override fun onCancel() {
                                (view.parent as SwipeMenuLayout).smoothClose()
                            }
                        }
                    )
                }
                R.id.item_content -> {
                    startActivity(Intent(mActivity, MerchantDetailActivity::class.java).apply {
                        putExtra("userId", mAdapter.getItem(position).user_id)
                        putExtra("can_update", mCanUpdate)
                    })
                }
            }
        }
    }

    /**
     * 获取子权限列表
     */
    fun getSubAuth() {
        // A new AuthPresenter is made for each call. On error only a toast appears: the add action
        // stays hidden, mCanUpdate stays false and the adapter's delete flag is not changed.
        AuthPresenter().getMerchantSubAuth(mMenuCode, object : AuthPresenter.GetMerchantSubAuthCallback {
            override fun onSuccess(merchantSubAuth: MerchantSubAuth) {
                if (merchantSubAuth.isCanAdd) {
                    findViewById<TitleBar>(R.id.tbTitle).setRightText(R.string.add)
                }
                mCanUpdate = merchantSubAuth.isCanUpdate
                mAdapter.isCanDelete = merchantSubAuth.isCanDelete
            }

            override fun onError(msg: String) {
                mActivity.showToast(msg)
            }
        })
    }

}
