/*
 * Shows one tobacco item's fields, loaded by id, as a flat list of header, field and footer rows
 * in a GoodsDetailAdapter. An edit button is added either from the "canUpdate" extra or later,
 * once the sub-permission request reports update rights. Tapping the button opens
 * TobaccoEditActivity with the current rows and id. On RESULT_OK the rows are cleared and
 * reloaded. Each successful load also sets this activity's result to the loaded rows under
 * "field_list", so mEditFieldList is shared by loading, launching the edit screen and reporting
 * results.
 */
package com.android.jcycgj.ui.activity.tobacco

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.bean.auth.TobaccoSubAuth
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.adapter.GoodsDetailAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.rx.RequestUtils
import kotlinx.android.synthetic.main.activity_goods_detail.*
import java.io.Serializable

class TobaccoDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    lateinit var mAdapter: GoodsDetailAdapter
    private lateinit var mAuthPresenter: AuthPresenter

    /**
     * Rows accumulate here, and getTobaccoDetails appends without clearing, so a reload must clear
     * the list first.
     */
    var mEditFieldList = ArrayList<GoodsEditFieldBean>()
    /**
     * The value -1 means no id extra was given, and then no details request is made.
     */
    var id = -1

    override fun init() {
        super.init()
        mAuthPresenter = AuthPresenter()
        tbTitle.setText("商品详情")

        mAdapter = GoodsDetailAdapter(ArrayList())
        fields_list.layoutManager = LinearLayoutManager(mActivity)
        fields_list.adapter = mAdapter

        hideSoftInput(fields_list)
    }

    override fun initData() {
        // A null intent returns before anything loads, so neither the details nor the edit button
        // appear.
        val intent = intent ?: return

        id = intent.getIntExtra("id", -1)
        if (id != -1) {
            getTobaccoDetails(id)
        }

        //初始化编辑权限
        val canUpdate = intent.getBooleanExtra("canUpdate", false)
        // The button appears right away from the extra, or else later once the sub-permission
        // reports update rights.
        if (canUpdate) {
            addEditButton()
        }
        // The "menu_code" extra is required, and the !! throws if it is absent.
        val menu_code = intent.getStringExtra("menu_code")!!
        initSubAuth(menu_code) {
            // The !canUpdate check keeps the button from being added a second time when it was
            // already added from the extra.
            if (it.isCanUpdate && !canUpdate) {
                addEditButton()
            }
        }
    }

    /**
     * Called only when update rights are known, either from the extra or from the sub-permission.
     */
    private fun addEditButton() {
        val rightView = LayoutInflater.from(mActivity).inflate(R.layout.view_title_right_button_stroke, null)
        val edit = rightView.findViewById<TextView>(R.id.right_btn_text)
        edit.text = getString(R.string.edit)
        tbTitle.setRightView(rightView)
        // initEvent runs after setRightView so that the click listener attaches to the newly
        // inflated right view.
        initEvent()
    }

    override fun initEvent() {
        tbTitle.getRightView().setOnClickListener {
            // The current rows travel to the editor as a Serializable extra, together with the
            // item id.
            RequestUtils
                .create(mActivity)
                .setClass(TobaccoEditActivity::class.java)
                .putExtra("edit_values", mEditFieldList as Serializable)
                .putExtra("id", id)
                .startForResult { resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        // The list is cleared before reloading because getTobaccoDetails appends,
                        // and without the clear every row would appear twice.
                        mEditFieldList.clear()
                        getTobaccoDetails(id)
                    }
                }
        }
    }

    /**
     * 获取权限
     * @param menuCode String
     */
    private fun initSubAuth(menuCode: String, onSuccessHandler: (it: TobaccoSubAuth) -> Unit) {
        // On error only a toast is shown and onSuccessHandler never runs, so the button stays
        // absent unless "canUpdate" was true.
        mAuthPresenter.getTobaccoSubAuth(menuCode, object : AuthPresenter.GetTobaccoSubAuthCallback {
            override fun onSuccess(tobaccoSubAuth: TobaccoSubAuth) {
                onSuccessHandler(tobaccoSubAuth)
            }

            override fun onError(msg: String) {
                mActivity.showToast(msg)
            }
        })
    }

    /**
     * 获取烟信息
     * @param id Int
     */
    fun getTobaccoDetails(id: Int) {
        val request = GetRequest()
            .setUrl(Api.getTobaccoDetails)
            .addParameter("id", id.toString())
            .setLoading(mLoadDialog)

        request.request(object : JCCallBack<GoodsEditBean>() {
            // Three sections are built in order (goods, norms, attach), and each is built only if
            // its list is non-empty. A section has a titled header row of item_type 1, then its
            // field rows of type 2, then a footer of type 3, with item_type_temp mirroring
            // item_type. For example, 2 goods rows, 0 norms rows and 1 attach row produce header,
            // 2 rows, footer, header, 1 row, footer, which is 7 rows in all.
            override fun onNext(data: GoodsEditBean) {
                if (data.goodsInfoList.size > 0) {
                    val goods = GoodsEditFieldBean()
                    goods.attr_name = "商品信息"
                    goods.item_type = 1
                    goods.item_type_temp = 1
                    mEditFieldList.add(goods)

                    for (goodsInfo in data.goodsInfoList) {
                        goodsInfo.item_type = 2
                        goodsInfo.item_type_temp = 2
                    }
                    mEditFieldList.addAll(data.goodsInfoList)

                    val goodsFooter = GoodsEditFieldBean()
                    goodsFooter.item_type = 3
                    goodsFooter.item_type_temp = 3
                    mEditFieldList.add(goodsFooter)
                }

                if (data.normsInfoList.size > 0) {
                    val norms = GoodsEditFieldBean()
                    norms.attr_name = "基础信息"
                    norms.item_type = 1
                    norms.item_type_temp = 1
                    mEditFieldList.add(norms)

                    for (i in 0 until data.normsInfoList.size) {
                        data.normsInfoList[i].item_type = 2
                        data.normsInfoList[i].item_type_temp = 2
                    }
                    mEditFieldList.addAll(data.normsInfoList)

                    val goodsFooter = GoodsEditFieldBean()
                    goodsFooter.item_type = 3
                    goodsFooter.item_type_temp = 3
                    mEditFieldList.add(goodsFooter)
                }

                if (data.attachInfoList.size > 0) {
                    val goods = GoodsEditFieldBean()
                    goods.attr_name = "附加信息"
                    goods.item_type = 1
                    goods.item_type_temp = 1
                    mEditFieldList.add(goods)

                    for (attachInfo in data.attachInfoList) {
                        // The "remark" field gets item_type 5, and every other attach field gets
                        // 2.
                        if (attachInfo.field == "remark") {
                            attachInfo.item_type = 5
                            attachInfo.item_type_temp = 5
                        } else {
                            attachInfo.item_type = 2
                            attachInfo.item_type_temp = 2
                        }
                    }
                    mEditFieldList.addAll(data.attachInfoList)

                    val goodsFooter = GoodsEditFieldBean()
                    goodsFooter.item_type = 3
                    goodsFooter.item_type_temp = 3
                    mEditFieldList.add(goodsFooter)
                }

                // The adapter is handed the same list object that this activity keeps appending
                // to.
                mAdapter.setList(mEditFieldList)

                // The result is set again on every successful load, so the caller receives the
                // most recently loaded rows.
                val intent = Intent()
                intent.putParcelableArrayListExtra("field_list", mEditFieldList)
                setResult(RESULT_OK, intent)
            }

            override fun onError(code: String, msg: String) {
                mActivity.showToast(msg)
            }
        })
    }

    /**
     * 初始化区域编号
     */
    private fun initDistrictAreaNumber() {
        val district = AppUtils.getLoginData().district
        // Uses the first district's city_id; with no district there is nothing to look up.
        if (district.isEmpty()) return
        val sheng = district[0]

        // The city_id of the first district is the id sent with action "area".
        val city_id = sheng.city_id

        val request = GetRequest()
            .setUrl(Api.getDistrict)
            .addParameter("action", "area")
            .addParameter("id", city_id.toString())
            .setLoading(mLoadDialog)

        request.request(object : JCListCallBack<Any>() {
            // The returned list is not read here. Only a "同步信息" header row with item_type 4 is
            // appended to mEditFieldList.
            override fun onNext(data: List<Any>) {
                val areaCodeHeader = GoodsEditFieldBean()
                areaCodeHeader.attr_name = "同步信息"
                areaCodeHeader.item_type = 4
                areaCodeHeader.item_type_temp = 4
                mEditFieldList.add(areaCodeHeader)
            }

            override fun onError(code: String, msg: String) {
                mActivity.showToast(msg)
            }
        })
    }
}
