/*
 * Builds and shows a full-height filter panel anchored to the right edge for searching goods by
 * origin, name, brand, category and price range. The nested Builder gathers the settings and
 * copies them into a new outer instance, then `init` inflates the layout and shows it, so type,
 * condition and callback must be set before `create`. `init` fills the fields from the held
 * condition, attaches the input filters and checks the price range on confirm. It then writes
 * every field back into that condition and hands it to `onConfirm`.
 */
package com.android.jcycgj.ui.view

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.GoodsFilterCondition
import com.android.jcycgj.ui.view.form.LetterChineseInputFilter
import com.android.jcycgj.ui.view.form.PriceInputFilter
import com.obvavo.watermelon.util.showToast

class GoodsFilterPopupwindow {
    /**
     * decorView is the view the panel is shown against; when it is null, `init` falls back to the
     * content view of an Activity context.
     */
    class Builder(private var context: Context, private var decorView: View?) {
        companion object {
            // 烟草
            const val TOBACCO = 0
            // 其他商品
            const val GOODS = 1
        }

        var actionsCallback: ActionsCallback? = null
            private set
        var filterCondition: GoodsFilterCondition? = null
            private set

        // 0 - 烟草、 1 - 其他商品
        var type = 0
            /**
             * Only `GOODS` (1) changes the layout; any other value, `TOBACCO` included, shows
             * every row.
             */
            private set

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setDecorView(decorView: View?): Builder {
            this.decorView = decorView
            return this
        }

        /**
         * 将 filterCondition 复制一份设置到成员变量里
         */
        fun setFilterCondition(filterCondition: GoodsFilterCondition?): Builder {
            // Storing a copy means the confirm handler, which writes into the stored condition,
            // leaves the caller's object untouched; passing null keeps whatever was set before.
            filterCondition?.let {
                this.filterCondition = GoodsFilterCondition(it.origin, it.goods_name, it.brand, it.category, it.min_price, it.max_price)
            }
            return this
        }

        fun setActionsCallback(actionsCallback: ActionsCallback): Builder {
            this.actionsCallback = actionsCallback
            return this
        }

        /**
         * Creating also shows the window, since `init` ends with `showAtLocation`. If no callback
         * or condition was set, the defaults remain: no callback and an empty condition.
         */
        fun create(): GoodsFilterPopupwindow {
            val popupwindow = GoodsFilterPopupwindow()
            actionsCallback?.let {
                popupwindow.mActionsCallback = it
            }
            filterCondition?.let {
                popupwindow.mFilterCondition = it
            }
            popupwindow.mType = type
            popupwindow.init(context, decorView)
            return popupwindow
        }
    }

    var mActionsCallback: ActionsCallback? = null
    var mContext: Context? = null
    /**
     * The confirm handler overwrites this same instance and passes it to every `onConfirm` call.
     */
    var mFilterCondition = GoodsFilterCondition()
    var mType: Int = 0

    /**
     * `onCreate` fires here, before `init` fills the fields and before the window is shown. The
     * reset button does not clear any field; it only notifies the callback and dismisses the
     * panel.
     */
    private fun buildPopupwindow(): PopupWindow {
        val win = PopupWindow()
        win.width = ViewGroup.LayoutParams.WRAP_CONTENT
        win.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable lets the edit fields take the soft keyboard; outside touches dismiss the
        // panel, which also triggers `onDismiss`.
        win.isFocusable = true
        win.isTouchable = true
        win.isOutsideTouchable = true
        val v = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_goods_filter, null)
        val tvReset = v.findViewById<TextView>(R.id.tv_reset)
        tvReset.setOnClickListener {
            mActionsCallback?.onReset()
            win.dismiss()
        }
        win.contentView = v
        // Runs on every dismissal, whether from reset, confirm or an outside touch.
        win.setOnDismissListener {
            mActionsCallback?.onDismiss()
        }
        mActionsCallback?.onCreate()
        win.setAnimationStyle(R.style.popwin_anim_style)
        return win
    }

    fun init(context: Context, decorView: View?) {
        mContext = context
        val win = buildPopupwindow()
        val contentView = win.contentView
        if (contentView != null) {
            // 软键盘弹出时隐藏底部按钮
            contentView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                val bottomOptionsLayout: LinearLayout = contentView.findViewById(R.id.ll_bottom_options)
                // A drop in the bottom edge of more than 500 px, for example from 1900 to 1100,
                // counts as the keyboard opening; a shift of exactly 500 or less leaves visibility
                // as it was.
                if (oldBottom - bottom > 500) {
                    bottomOptionsLayout.visibility = View.INVISIBLE
                } else if (bottom - oldBottom > 500) {
                    bottomOptionsLayout.visibility = View.VISIBLE
                }
            }

            if (mType == Builder.GOODS) {
                val llCategory: LinearLayout = contentView.findViewById(R.id.llCategory)
                llCategory.visibility = View.GONE
                val llBrand: LinearLayout = contentView.findViewById(R.id.llBrand)
                llBrand.visibility = View.GONE
            }

            if (mFilterCondition == null) {
                mFilterCondition = GoodsFilterCondition()
            } else {
                // Fields are filled before the filters below are installed, so those filters do
                // not apply to this pre-filled text.
                contentView.findViewById<ClearEditTextView>(R.id.etOrigin).setText(mFilterCondition.origin)
                contentView.findViewById<ClearEditTextView>(R.id.etGoodsName).setText(mFilterCondition.goods_name)
                contentView.findViewById<ClearEditTextView>(R.id.etBrand).setText(mFilterCondition.brand)
                contentView.findViewById<ClearEditTextView>(R.id.etCategory).setText(mFilterCondition.category)
                contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).setText(mFilterCondition.min_price)
                contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).setText(mFilterCondition.max_price)
            }
            // The origin field keeps any filters already set on it and gains one more. Both price
            // fields have their filter arrays replaced outright.
            val filtersBeforeAdd: Array<InputFilter> = contentView.findViewById<ClearEditTextView>(R.id.etOrigin).filters
            val filters: MutableList<InputFilter> = filtersBeforeAdd.toMutableList()
            filters.add(LetterChineseInputFilter())
            contentView.findViewById<ClearEditTextView>(R.id.etOrigin).filters = filters.toTypedArray()
            contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).filters = arrayOf<InputFilter>(PriceInputFilter())
            contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).filters = arrayOf<InputFilter>(PriceInputFilter())
            val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
            tvConfirm.setOnClickListener {
                // When exactly one price is filled, a toast names the missing bound and nothing is
                // saved. Two empty prices pass.
                if (contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).text.toString().isNotEmpty()) {
                    if (contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).text.toString().isEmpty()) {
                        showToast(mContext, R.string.please_input_max_price)
                        return@setOnClickListener
                    }
                }
                if (contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).text.toString().isEmpty()) {
                    if (contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).text.toString().isNotEmpty()) {
                        showToast(mContext, R.string.please_input_min_price)
                        return@setOnClickListener
                    }
                }
                if (contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).text.toString().isNotEmpty()) {
                    if (contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).text.toString().isNotEmpty()) {
                        // Both bounds are compared as floats: 20 and 10 is rejected, while 10 and
                        // 10 is accepted.
                        val start = contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).text.toString().toFloat()
                        val end = contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).text.toString().toFloat()
                        if (start > end) {
                            showToast(mContext, R.string.min_price_cant_be_higher_than_max_price)
                            return@setOnClickListener
                        }
                    }
                }
                // All six fields are copied, including brand and category when those rows are
                // hidden for `GOODS`; they keep their pre-filled text.
                mFilterCondition.origin = contentView.findViewById<ClearEditTextView>(R.id.etOrigin).text.toString()
                mFilterCondition.goods_name = contentView.findViewById<ClearEditTextView>(R.id.etGoodsName).text.toString()
                mFilterCondition.brand = contentView.findViewById<ClearEditTextView>(R.id.etBrand).text.toString()
                mFilterCondition.category = contentView.findViewById<ClearEditTextView>(R.id.etCategory).text.toString()
                mFilterCondition.min_price = contentView.findViewById<ClearEditTextView>(R.id.etPriceStart).text.toString()
                mFilterCondition.max_price = contentView.findViewById<ClearEditTextView>(R.id.etPriceEnd).text.toString()
                mActionsCallback?.onConfirm(mFilterCondition)
                win.dismiss()
            }
        }
        // If there is no decorView and the context is not an Activity, the panel is built but
        // never shown.
        if (decorView == null) {
            if (context is Activity) win.showAtLocation(context.findViewById<View>(android.R.id.content), Gravity.RIGHT, 0, 0)
        } else {
            win.showAtLocation(decorView, Gravity.RIGHT, 0, 0)
        }
    }

    /**
     * `onCreate` fires while the panel is being built, `onConfirm` only after the price checks
     * pass, `onReset` from the reset button, and `onDismiss` on any dismissal.
     */
    interface ActionsCallback {
        fun onCreate()
        fun onConfirm(filterCondition: GoodsFilterCondition)
        fun onReset()
        fun onDismiss()
    }
}
