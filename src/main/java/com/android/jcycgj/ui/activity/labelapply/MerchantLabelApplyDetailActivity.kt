/*
 * Loads one label application's detail by the id in the intent and shows it as a list of rows: a
 * title row with the invoice number, a time row with the creation time, then one content row per
 * goods entry. init sets up an empty adapter with a blank footer, and initData reads the id and
 * sends the GET request. The success callback builds the rows and hands them to the adapter, while
 * errors only show a toast.
 */
package com.android.jcycgj.ui.activity.labelapply

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.LabelApplyDetail
import com.android.jcycgj.bean.LabelApplyDetailItem
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.adapter.MerchantLabelApplyDetailAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.luck.picture.lib.tools.ScreenUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_label_apply_detail.*

class MerchantLabelApplyDetailActivity : BaseActivity() {

    // Stays 0 when the intent has no "id" extra, and 0 is still sent as the request parameter.
    private var mId = 0
    private lateinit var mAdapter: MerchantLabelApplyDetailAdapter

    override fun getLayoutId() = R.layout.activity_label_apply_detail

    override fun init() {
        super.init()

        tbTitle.setText(getString(R.string.label_apply_detail))
        mAdapter = MerchantLabelApplyDetailAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        val footerView = TextView(mActivity)
        // The footer is a blank TextView 70dp tall, converted to pixels for this screen, which
        // pads the end of the list.
        footerView.height = ScreenUtils.dip2px(mActivity, 70F)
        mAdapter.setFooterView(footerView)
    }

    override fun initData() {
        intent?.let {
            mId = it.getIntExtra("id", 0)
        }
        getLabelApplyDetail()
    }

    private fun getLabelApplyDetail() {
        // A fresh list is built on each request, so the adapter's rows are replaced, not appended
        // to.
        val list = ArrayList<LabelApplyDetailItem>()
        GetRequest()
            .setUrl(Api.getLabelApplyDetail)
            .setLoading(mLoadDialog)
            .addParameter("id", mId.toString())
            .request(object : JCCallBack<LabelApplyDetail>() {
                override fun onNext(t: LabelApplyDetail) {
                    // The row order is fixed as title, time, goods, so an empty goodsList yields
                    // only the two header rows.
                    list.add(LabelApplyDetailItem(LabelApplyDetailItem.TITLE, t.invoice_sn))
                    list.add(LabelApplyDetailItem(LabelApplyDetailItem.TIME, time = t.create_time))
                    t.goodsList.forEach {
                        list.add(LabelApplyDetailItem(LabelApplyDetailItem.CONTENT, content = it))
                    }
                    mAdapter.setList(list)
                }

                override fun onError(code: String, msg: String) {
                    // On error the adapter keeps whatever rows it had, which is none on the first
                    // load.
                    showToast(mActivity, msg)
                }
            })
    }

}
