/*
 * Routes taps on the home menu grid to feature screens by the tapped MenuBean's code. Most codes
 * start an activity at once. The goods, merchant and visit screens also receive the code as an
 * extra, and "price_tag_claim" picks its screen from the login role. "price_announce" first
 * requests storage permissions, then loads the announcement before opening it. "yc_reserve" only
 * shows a toast, and a code with no branch does nothing.
 */
package com.android.jcycgj.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import com.android.jcycgj.bean.MenuBean
import com.android.jcycgj.bean.PriceBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.activity.PriceAnnounceActivity
import com.android.jcycgj.ui.activity.demand.DemandHomeActivity
import com.android.jcycgj.ui.activity.goods.GoodsListActivity
import com.android.jcycgj.ui.activity.labelapply.ManagerLabelApplyHistoryActivity
import com.android.jcycgj.ui.activity.labelapply.MerchantLabelApplyActivity
import com.android.jcycgj.ui.activity.merchant.MerchantListActivity
import com.android.jcycgj.ui.activity.statistics.StatisticsActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoListActivity
import com.android.jcycgj.ui.activity.upload.GoodsImportActivity
import com.android.jcycgj.ui.activity.visit.VisitMissionActivity
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

class MenuItemClickListener(private val fragment: MainHomeFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The cast requires every item in this adapter to be a MenuBean, and its code selects the
        // branch below.
        val item = adapter.getItemOrNull(i) as MenuBean
        val code = item.code

        when (code) {
            "yc_demand" -> fragment.startActivity(Intent(fragment.mActivity, DemandHomeActivity::class.java))
            "yc_goods" -> {
                // The goods screens read the tapped code under the key "code", while the merchant
                // and visit screens below use "menu_code"; a receiving activity must read the
                // matching key.
                fragment.startActivity(
                    Intent(fragment.mActivity, TobaccoListActivity::class.java).apply {
                        putExtra("code", code)
                    }
                )
            }

            "non_yc_goods" -> {
                fragment.startActivity(
                    Intent(fragment.mActivity, GoodsListActivity::class.java).apply {
                        putExtra("code", code)
                    }
                )
            }

            "price_announce" -> {
                // Both storage permissions are requested together. Only onGrant goes on to the
                // network request, and a denial just shows a toast asking the user to allow them.
                fragment.requestPermission(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ),
                    object : BaseFragment.PermissionCallback {
                        override fun onGrant() {
                            // The request is given mLoadDialog through setLoading. On success,
                            // PriceAnnounceActivity opens with a fixed title and the returned
                            // attachment_url; on error, the server message is shown as a toast and
                            // no screen opens.
                            GetRequest()
                                .setUrl(Api.getPriceannounce)
                                .setLoading(fragment.mLoadDialog)
                                .request(object : JCCallBack<PriceBean>() {
                                    override fun onNext(t: PriceBean) {
                                        fragment.startActivity(
                                            Intent(fragment.mActivity, PriceAnnounceActivity::class.java).apply {
                                                putExtra("title", "价格自律")
                                                putExtra("url", t.attachment_url)
                                            }
                                        )
                                    }

                                    override fun onError(code: String, msg: String) {
                                        showToast(fragment.mActivity, msg)
                                    }
                                })
                        }

                        override fun onDeny() {
                            showToast(fragment.mActivity, "请同意权限，否则无法使用该功能!")
                        }
                    }
                )
            }

            "statistics_analysis" -> {
                fragment.startActivity(Intent(fragment.mActivity, StatisticsActivity::class.java))
            }

            "price_tag_claim" -> {
                val loginInfo = AppUtils.getLoginData()
                // Only a business account that is not a business grouper gets
                // MerchantLabelApplyActivity. Non-business accounts and business groupers both
                // land on ManagerLabelApplyHistoryActivity.
                if (loginInfo.isBusiness() && !loginInfo.isBusinessGrouper()) {
                    fragment.startActivity(Intent(fragment.mActivity, MerchantLabelApplyActivity::class.java))
                } else {
                    fragment.startActivity(Intent(fragment.mActivity, ManagerLabelApplyHistoryActivity::class.java))
                }
            }

            "goods_upload" -> {
                fragment.startActivity(Intent(fragment.mActivity, GoodsImportActivity::class.java))
            }

            "business_list" -> {
                // Like the visit task branch, this passes the code under "menu_code" rather than
                // "code".
                fragment.startActivity(
                    Intent(fragment.mActivity, MerchantListActivity::class.java).apply {
                        putExtra("menu_code", code)
                    }
                )
            }

            "visit_task_list" -> {
                fragment.startActivity(
                    Intent(fragment.mActivity, VisitMissionActivity::class.java).apply {
                        putExtra("menu_code", code)
                    }
                )
            }

            "yc_reserve" -> {
                // This code opens no screen; it only shows an in-development toast.
                showToast(fragment.requireContext(), "功能正在开发中...")
            }
        }
    }
}
