/*
 * Loads one goods item's details by id, shows them as a sectioned list, and can offer an edit
 * button. initData reads the intent extras and starts the detail request. The request's callback
 * builds mEditFieldList, passes it to the adapter and sets it as the activity result. The edit
 * button appears if the "canUpdate" extra is set or the sub-permission check allows it. Clicking
 * it opens GoodsEditActivity with mEditFieldList, and a RESULT_OK return clears that list and
 * loads it again.
 */
package com.android.jcycgj.ui.activity.goods

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.bean.auth.GoodsSubAuth
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.adapter.GoodsDetailAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

import kotlinx.android.synthetic.main.activity_goods_detail.*

import java.io.Serializable

class GoodsDetailsActivity : BaseActivity() {

    /**
     * Created in init, so initSubAuth works only after init has run.
     */
    private lateinit var mAuthPresenter: AuthPresenter

    lateinit var mAdapter: GoodsDetailAdapter

    /**
     * getTobaccoDetails only appends to this list, so the list must be cleared before each reload
     * or the rows would be duplicated.
     */
    var mEditFieldList: ArrayList<GoodsEditFieldBean> = ArrayList()

    /**
     * A value of -1 means no "id" extra was given, and then no details are requested.
     */
    var id: Int = -1

    override fun init() {
        super.init()
        mAuthPresenter = AuthPresenter()
        tbTitle.setText("商品详情")

        // Starts empty and is filled by getTobaccoDetails once the response arrives.
        mAdapter = GoodsDetailAdapter(ArrayList())
        fields_list.layoutManager = LinearLayoutManager(mActivity)
        fields_list.adapter = mAdapter
        hideSoftInput(fields_list)
    }

    override fun initData() {
        // With no intent nothing is loaded and no edit button is added.
        val intent = getIntent() ?: return
        id = intent.getIntExtra("id", -1)
        if (id != -1) {
            getTobaccoDetails(id)
        }
        // The edit button comes from the "canUpdate" extra, or else from the permission check.
        val canUpdate = intent.getBooleanExtra("canUpdate", false)
        if (canUpdate) {
            addEditButton()
        }
        // "menu_code" is required, because !! throws if the extra is missing.
        initSubAuth(intent.getStringExtra("menu_code")!!) {
            // The !canUpdate check stops a second right view being inflated and set when the extra
            // already added one.
            if (it.isCanUpdate && !canUpdate) {
                addEditButton()
            }
        }
    }

    /**
     * 授权生效再调用
     * 添加修改按钮
     */
    fun addEditButton() {
        val rightView: View =
            LayoutInflater.from(mActivity).inflate(R.layout.view_title_right_button_stroke, null)
        val tvEdit: TextView = rightView.findViewById(R.id.right_btn_text)
        tvEdit.text = getString(R.string.edit)
        tbTitle.setRightView(rightView)
        // The listener must be attached after setRightView, because initEvent looks up the current
        // right view and does nothing if there is none.
        initEvent()
    }

    override fun initEvent() {
        // 修改
        tbTitle.getRightView()?.setOnClickListener {
            //修改
            RequestUtils.create(mActivity)
                .setClass(GoodsEditActivity::class.java)
                .putExtra("edit_values", mEditFieldList as Serializable)
                .putExtra("id", id)
                .startForResult { resultCode, _ ->
                    if (resultCode == RESULT_OK) {
                        //刷新列表
                        mEditFieldList.clear()
                        // The list was cleared just above, so this reload rebuilds it from
                        // scratch.
                        getTobaccoDetails(id)
                    }
                }
        }
    }

    /**
     * Each non-empty section becomes a header row (type 1), its field rows, then a closing row
     * (type 3). For example, two goods fields, no norms fields and one "remark" attach field give
     * six rows: 1, 2, 2, 3, 1, 5, 3 minus nothing, that is header, two type-2 rows, closing row,
     * header, type-5 row, closing row.
     */
    private fun getTobaccoDetails(id: Int) {
        GetRequest()
            .setUrl(Api.getGoodsDetails)
            .addParameter("id", id.toString())
            .setLoading(mLoadDialog)
            .request(object : JCCallBack<GoodsEditBean>() {
                override fun onNext(t: GoodsEditBean) {
                    // An empty section is skipped entirely, with no header or closing row.
                    if (t.goodsInfoList.size > 0) {
                        val field1 = GoodsEditFieldBean()
                        field1.attr_name = "商品信息"
                        field1.item_type = 1
                        // item_type_temp is set to the same value as item_type on every row built
                        // here.
                        field1.item_type_temp = 1
                        mEditFieldList.add(field1)
                        t.goodsInfoList.forEach { item ->
                            item.item_type = 2
                            item.item_type_temp = 2
                        }
                        mEditFieldList.addAll(t.goodsInfoList)
                        val field2 = GoodsEditFieldBean()
                        field2.item_type = 3
                        field2.item_type_temp = 3
                        mEditFieldList.add(field2)
                    }

                    if (t.normsInfoList.size > 0) {
                        val field1 = GoodsEditFieldBean()
                        field1.attr_name = "基础信息"
                        field1.item_type = 1
                        field1.item_type_temp = 1
                        mEditFieldList.add(field1)

                        t.normsInfoList.forEach { item ->
                            item.item_type = 2
                            item.item_type_temp = 2
                        }
                        mEditFieldList.addAll(t.normsInfoList)
                        val field2 = GoodsEditFieldBean()
                        field2.item_type = 3
                        field2.item_type_temp = 3
                        mEditFieldList.add(field2)
                    }

                    if (t.attachInfoList.size > 0) {
                        val field1 = GoodsEditFieldBean()
                        field1.attr_name = "附加信息"
                        field1.item_type = 1
                        field1.item_type_temp = 1
                        mEditFieldList.add(field1)

                        t.attachInfoList.forEach { item ->
                            if ("remark" == item.field) {
                                item.item_type = 5
                                item.item_type_temp = 5
                            } else {
                                item.item_type = 2
                                item.item_type_temp = 2
                            }
                        }
                        mEditFieldList.addAll(t.attachInfoList)
                        val field2 = GoodsEditFieldBean()
                        field2.item_type = 3
                        field2.item_type_temp = 3
                        mEditFieldList.add(field2)
                    }
                    // The adapter receives the same list object that the edit click later sends.
                    mAdapter.setList(mEditFieldList)
                    val intent = Intent().apply {
                        putParcelableArrayListExtra("field_list", mEditFieldList)
                    }
                    // The result is set on every successful load, so the caller always gets the
                    // latest field_list.
                    setResult(RESULT_OK, intent)
                }

                // On failure the list and the activity result stay as they were, and only a toast
                // is shown.
                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }

            })
    }

    /**
     * Only a success reaches onSuccess; a failure just shows a toast and the callback is never
     * called.
     */
    protected fun initSubAuth(menuCode: String, onSuccess: (goodsSubAuth: GoodsSubAuth) -> Unit) {
        mAuthPresenter.getGoodsSubAuth(menuCode, object : AuthPresenter.GetGoodsSubAuthCallback {
            override fun onSuccess(goodsSubAuth: GoodsSubAuth) {
                onSuccess(goodsSubAuth)
            }

            override fun onError(msg: String) {
                mActivity.showToast(msg)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }
}
