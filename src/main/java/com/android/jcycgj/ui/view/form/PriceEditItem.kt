/*
 * A BaseEditItem row inflated from item_price_edit that reports only a value view and mode 0.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.util.AttributeSet

import com.android.jcycgj.R

class PriceEditItem : BaseEditItem {
	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
	constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

	override fun getItemEditTextViewId(): Int {
		return R.id.tvEditValue
	}

	override fun getItemLabelTextViewId(): Int {
		// Returns -1 instead of a view id, so this row names no label view to the base class.
		return -1
	}

	override fun setLayoutResourceId(): Int {
		return R.layout.item_price_edit
	}


	override fun getMode(): Int {
		return 0
	}

}
