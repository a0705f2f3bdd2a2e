/*
 * A screen for choosing which goods from a list passed in by intent to print, and how many copies
 * of each. init reads the "from", "data" and "channel" extras, clears every item's check, and
 * hands a copy of the list to CopiesSelectAdapter. initEvent wires the item check and count taps,
 * a preview of the first item and printing of the checked items through a PrintUtils chain. "from"
 * decides both the channel id and how each item's usePrintFields flag is set. When printing
 * finishes, the goods it reports are unchecked and the list redraws.
 */
package com.android.jcycgj.ui.activity.select

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.adapter.CopiesSelectAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.PrintUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_copies_select.*

class CopiesSelectActivity : BaseActivity() {

    private  var data: ArrayList<Goods> = arrayListOf()
    private var from: String = ""
    private lateinit var mAdapter: CopiesSelectAdapter
    private lateinit var mPrintUtils: PrintUtils
    private var mPrintChannel: String = ""

    override fun init() {
        super.init();
        mPrintUtils = PrintUtils.create(this);
        intent?.let {
            // The intent must carry all three extras; if any one is missing, the `!!` throws
            // NullPointerException before the screen is built.
            from = it.getStringExtra("from")!!
            data = it.getParcelableArrayListExtra("data")!!
            mPrintChannel = it.getStringExtra("channel")!!
            // Clearing isChecked here means no item starts out selected, whatever state the goods
            // had on the calling screen.
            if (data.isNotEmpty()){
                data.forEach { goods ->
                    goods.isChecked = false
                }
            }
        }
        tbTitle.setRightText(R.string.reset)
        // toMutableList gives the adapter its own list, so later edits go through mAdapter.data,
        // not `data`; the Goods objects themselves are shared.
        mAdapter = CopiesSelectAdapter(data.toMutableList())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        rvCopiesSelect.layoutManager = LinearLayoutManager(this);
        rvCopiesSelect.adapter = mAdapter
        tvPreview.visibility = View.VISIBLE
        tvPrint.visibility = View.VISIBLE
        // Print starts enabled with nothing checked; a tap then only shows the "choose goods"
        // toast.
        tvPreview.isEnabled = true
        tvPrint.isEnabled = true
    }

    override fun getLayoutId(): Int = R.layout.activity_copies_select

    override fun initEvent() {

        ctvOption1.viewThrottleClicks {
            finish()
        }
        tbTitle.setRightTextClickListener {
            mAdapter.resetCopiesNumber()
        }
        // Each load-more request is ended at once with no new page, because the whole list already
        // came from the intent.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ctv_check -> {
                    val currentItem = mAdapter.data[position]
                    // Only checking a new item is refused when the adapter reports overflow;
                    // unchecking is always allowed.
                    if (!currentItem.isChecked && mAdapter.isCheckedOverflow()) {
                        showToast(mActivity, getString(R.string.checked_items_over_200))
                    } else {
                        currentItem.isChecked = !currentItem.isChecked
                        mAdapter.refreshData()
                        // Print stays enabled only while at least one item is checked, e.g.
                        // unchecking the last checked item disables it.
                        tvPrint.isEnabled = mAdapter.getCheckedItemList().isNotEmpty()
                    }
                }
                R.id.tv_num -> {
                    DialogUtils.showPrintCountModifyDialog(
                        mActivity,
                        mAdapter.data[position].num,
                        200,
                        object : DialogUtils.OnPrintCountModifiedListener {
                            override fun onResult(count: Int) {
                                // The chosen count replaces the item's num and only that row is
                                // refreshed; num later becomes the printCount.
                                mAdapter.data[position].num = count
                                mAdapter.refreshData(position)
                            }
                        }
                    )
                }
            }

        }
        tvPreview.viewThrottleClicks {
            if (mAdapter.data.isNotEmpty()) {
                // Channel id is 1 when "from" is exactly "tobacco" and 2 for any other value,
                // including an empty one.
                var channelId = if (from == "tobacco") 1 else 2
                if (from == "tobacco"){
                    // Only tobacco goods with a non-blank print_price get "Y"; for example, a
                    // tobacco item with print_price " " gets "N". Preview always uses the first
                    // row, checked or not.
                    if (!mAdapter.data[0].print_price.isNullOrBlank()) {
                        mAdapter.data[0].usePrintFields = "Y"
                    }else{
                        mAdapter.data[0].usePrintFields = "N"
                    }
                }else{
                    mAdapter.data[0].usePrintFields = "N"
                }
                mPrintUtils.printPreview(
                    channelId,
                    ProductPresenter.getGoodsEditBeanWithNoFixedValue(mAdapter.data[0]),
                )
            }
        }
        tvPrint.viewThrottleClicks {
            if (mAdapter.data.isNotEmpty()) {
                val selectList = mAdapter.getCheckedItemList()
                if (selectList.isNotEmpty()) {
                    val channelId = if (from == "tobacco") 1 else 2
                    // The first two lambdas show and dismiss mLoadDialog; the third builds the job
                    // and starts printing.
                    mPrintUtils.isCanPrint(channelId, {
                        mLoadDialog.showAllowingStateLoss()
                    }, {
                        mLoadDialog.dismissAllowingStateLoss()
                    }, {
                        // The map also sets usePrintFields on each selected Goods in place, using
                        // the same rule as the preview.
                        val printList = selectList.map {
                            if (from == "tobacco"){
                                if (!it.print_price.isNullOrBlank()) {
                                    it.usePrintFields = "Y"
                                }else{
                                    it.usePrintFields = "N"
                                }
                            }else{
                                it.usePrintFields = "N"
                            }
                            val editBean =
                                ProductPresenter.getGoodsEditBeanWithNoFixedValue(it)
                            editBean.printCount = it.num
                            return@map editBean
                        }
                        mPrintUtils.setProductList(ArrayList<GoodsEditBean>().apply { addAll(printList) })
                            .setOnFinishListener(object : PrintUtils.PrintFinishListener {
                                // Each returned id unchecks the first row with that id. Ids not
                                // found give index -1 and are skipped.
                                override fun onFinish(goodsIdList: ArrayList<Int>, errorMessage: String) {
                                    goodsIdList.forEach { goodsId ->
                                        val index =
                                            mAdapter.data.indexOfFirst { it.id == goodsId }
                                        if (index != -1) {
                                            mAdapter.data[index].isChecked = false
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged()
                                    mActivity.disableKeepScreenOn()
                                }
                            })
                            .setPrintChannel(mPrintChannel)
                            .startPrint {
                                // The screen is kept on while the job runs, and onFinish turns
                                // this off again.
                                mActivity.setKeepScreenOn()
                            }
                    })
                } else {
                    showToast(mActivity, R.string.please_choose_goods_data)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Going back always reports RESULT_OK with no result data.
        setResult(RESULT_OK)
        super.onBackPressed()
    }
}
