/*
 * A BaseEditItem row inflated from item_select_editable, with value and label views and mode 1.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.util.AttributeSet

import com.android.jcycgj.R

/**
 * 选择类型
 */
class SelectEditItem  @JvmOverloads constructor(context: Context,
													  attributeSet: AttributeSet? = null,
													  defStyleAttr: Int = 0) : BaseEditItem(context, attributeSet, defStyleAttr) {
	override fun getItemEditTextViewId(): Int {
		return R.id.tvEditValue
	}

	override fun getItemLabelTextViewId(): Int {
		return R.id.tvLabelTitle
	}

	override fun setLayoutResourceId(): Int {
		return R.layout.item_select_editable
	}


	/**
	 * Mode 1 sets this row apart from the price row (0) and the option row (2).
	 */
	override fun getMode(): Int {
		return 1
	}

}
