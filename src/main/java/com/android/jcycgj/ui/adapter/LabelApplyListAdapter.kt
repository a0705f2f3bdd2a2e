/*
 * Binds label-application rows in one of two modes chosen by mAdapterType. Search mode shows the
 * add-to-waiting controls and a tappable package type. Waiting mode shows a quantity stepper and a
 * fixed package type. Quantity changes from the stepper buttons, or typed into doNumConfirm, go to
 * a single LabelApplyNumChangeListener as a proposed count; the bean is never written here. Set
 * the listener and the mode before rows bind, because setAdapterType does not refresh rows already
 * on screen.
 */
package com.android.jcycgj.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.TemplateNumView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.util.showToast

class LabelApplyListAdapter(var mContext: Context, data: ArrayList<LabelApplyBean>) : BaseAdapter<LabelApplyBean, LabelApplyListAdapter.LabelApplyVH>(R.layout.item_label_apply, data) {

    var canDelete:Boolean=false
    /**
     * When this is null, the ?. calls below drop every quantity change without reporting it.
     */
    private var mLabelApplyNumChangeListener: LabelApplyNumChangeListener? = null
    var mAdapterType: Int
    init {
        // Registers these views for child-click callbacks so the host screen can handle their
        // taps.
        addChildClickViewIds(R.id.btn_add, R.id.btn_delete, R.id.item_content, R.id.tvDelete, R.id.tv_num, R.id.tvPackageTypeChoose)
        // New adapters start in search mode until setAdapterType is called.
        mAdapterType = TYPE_SEARCH
    }

    companion object {
        /**
         * The only mAdapterType values setData reacts to.
         */
        val TYPE_SEARCH = 1
        val TYPE_STAY = 2

    }

    fun setAdapterType(type: Int) {
        this.mAdapterType = type
    }

    inner class LabelApplyVH(itemView: View) : BaseVH<LabelApplyBean>(itemView) {
        @SuppressLint("SetTextI18n")
        override fun setData(labelApplyBean: LabelApplyBean) {
            itemView.findViewById<TextView>(R.id.tvName).text = labelApplyBean.goods_name
            itemView.findViewById<TextView>(R.id.tvAddress).text = "产地:${labelApplyBean.origin}"
            itemView.findViewById<TextView>(R.id.tvSpecs).text = "规格:${labelApplyBean.standards}"
            // Any other mode value leaves the mode-specific views at whatever visibility the
            // recycled row last had.
            if (mAdapterType == LabelApplyListAdapter.TYPE_SEARCH) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_label_apply_add_to_stay).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_label_apply_change_numbers).visibility = View.GONE

                itemView.findViewById<View>(R.id.dividerH).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPackageType).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.tvPackageTypeChoose).visibility=View.VISIBLE
                setOthersSearch(labelApplyBean)
            } else if (mAdapterType == LabelApplyListAdapter.TYPE_STAY) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_label_apply_add_to_stay).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.cl_label_apply_change_numbers).visibility = View.VISIBLE

                itemView.findViewById<View>(R.id.dividerH).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvPackageType).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPackageTypeChoose).visibility=View.GONE
                setOthersWaiting(labelApplyBean)
            }
        }

        @SuppressLint("SetTextI18n")
        fun setOthersSearch(labelApplyBean: LabelApplyBean) {
            itemView.findViewById<TextView>(R.id.tvPackageTypeChoose).text = labelApplyBean.type_name
            // Search rows cannot be swiped open; nothing in waiting mode turns swiping back on.
            itemView.findViewById<SwipeMenuLayout>(R.id.menuLayout).setSwipeEnable(false)
        }
        @SuppressLint("SetTextI18n")
        fun setOthersWaiting(labelApplyBean: LabelApplyBean) {
            itemView.findViewById<TextView>(R.id.tvPackageType).text = labelApplyBean.type_name
            // The count goes through a string to reach the stepper's Float, so a num of 3 shows as
            // 3.0.
            itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).num = labelApplyBean.num.toString().toFloat()

            // The listener is replaced on each bind, so it always refers to the bean now shown in
            // this row.
            itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).setOnCounterListener(object : TemplateNumView.OnCounterListener {
                override fun onAdd(num: Float) {
                    if (itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).isCanAdd) {
                        // Reports the stepper value plus one (4.0 becomes 5). The listener decides
                        // whether to apply it.
                        mLabelApplyNumChangeListener?.onChanged(labelApplyBean, (itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).num + 1).toInt(), itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange))
                    }
                }

                override fun onMinus(num: Float) {
                    if (itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).isCanMinus) {
                        // Same as onAdd but reports one less, and only while the stepper allows
                        // decreasing.
                        mLabelApplyNumChangeListener?.onChanged(labelApplyBean, (itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange).num - 1).toInt(), itemView.findViewById<TemplateNumView>(R.id.tnvLabelNumbersChange))
                    }
                }
            })
        }
    }

    /**
     * Checks a typed count against the stepper limits. An empty, too large or too small entry
     * resets the stepper to the bean's num and shows a toast; a valid entry is reported to the
     * listener.
     */
    fun doNumConfirm(labelApplyBean: LabelApplyBean, templateNumView: TemplateNumView, textView: TextView) {
        if (TextUtils.isEmpty(textView.text.toString())) {
            templateNumView.num = labelApplyBean.num.toFloat()
            // The empty-input message always quotes 1, not minNum.
            showToast(mContext, context.getString(R.string.print_count_min) + "1")
        } else if (textView.text.toString().toFloat() > templateNumView.maxNum) {
            templateNumView.num = labelApplyBean.num.toFloat()
            showToast(mContext, mContext.getString(R.string.print_count_max) + templateNumView.maxNum.toInt())
        } else if (textView.text.toString().toFloat() < templateNumView.minNum) {
            templateNumView.num = labelApplyBean.num.toFloat()
            showToast(mContext, mContext.getString(R.string.print_count_min) + templateNumView.minNum.toInt())
        } else {
            mLabelApplyNumChangeListener?.onChanged(labelApplyBean, textView.text.toString().toInt(), templateNumView)
        }
    }

    fun setLabelApplyNumChangeListener(listener: LabelApplyNumChangeListener) {
        this.mLabelApplyNumChangeListener = listener
    }

    interface LabelApplyNumChangeListener {
        fun onChanged(labelApplyBean: LabelApplyBean, num: Int, templateNumView: TemplateNumView)
    }
}
