/*
 * Handles child-view clicks in the home fragment's hot-print list: the more view opens print
 * history, and the print icon runs a permission check and then prints that row's item. Every step
 * reads shared state from the fragment: its print adapter's data, print utility, loading dialog
 * and activity. Printing is gated by isCanPrint, whose callbacks show and dismiss the loading
 * dialog. Once allowed, the item is flagged, converted into a goods bean and printed, with
 * keep-screen-on set by startPrint's callback and cleared on finish.
 */
package com.android.jcycgj.ui.fragment

import android.content.Intent
import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.presenter.ProductPresenter
import com.android.jcycgj.ui.activity.main.PrintHistoryActivity
import com.android.jcycgj.util.print.PrintUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.util.disableKeepScreenOn
import com.obvavo.watermelon.util.setKeepScreenOn

internal class HotPrintItemChildClickListener(
    private val fragment: MainHomeFragment
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ll_more -> {
                fragment.startActivity(Intent(fragment.mActivity, PrintHistoryActivity::class.java))
            }
            R.id.ivItemPrint -> {
                //判断能否打印
                val type = fragment.mPrintAdapter.data[position].type
                // Type 2 passes as 2; type 1 and any other value pass as 1, so an item of type 3
                // is checked as type 1.
                fragment.mPrintUtils.isCanPrint(
                    if (type == 1) {
                        1
                    } else if (type == 2) {
                        2
                    } else {
                        1
                    }, {
                        fragment.mLoadDialog.showAllowingStateLoss()
                    }, {
                        fragment.mLoadDialog.dismissAllowingStateLoss()
                    }
                ) {
                    //允许打印
                    when (fragment.mPrintAdapter.data[position].type) {
                        // Only types 1 and 2 set usePrintFields to Y or N; any other type keeps
                        // its current value.
                        1 -> {
                            fragment.mPrintAdapter.data[position].usePrintFields = "Y"
                        }
                        2 -> {
                            fragment.mPrintAdapter.data[position].usePrintFields = "N"
                        }
                    }
                    // Read after the flag update, so the bean built from it carries the new
                    // usePrintFields.
                    val item = fragment.mPrintAdapter.data[position]
                    fragment.mPrintUtils.setProduct(ProductPresenter.getGoodsEditBeanWithNoFixedValue(item))
                        .setOnFinishListener(
                            object : PrintUtils.PrintFinishListener {
                                override fun onFinish(goodsIdList: ArrayList<Int>, errorMessage: String) {
                                    // Runs whatever the goods ids or error message, so
                                    // keep-screen-on is cleared after a failed print too.
                                    fragment.mActivity.disableKeepScreenOn()
                                }
                            }
                        )
                        .startPrint {
                            fragment.mActivity.setKeepScreenOn()
                        }
                }
            }
        }

    }
}
