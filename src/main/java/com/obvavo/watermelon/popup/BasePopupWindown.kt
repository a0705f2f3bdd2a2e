/*
 * Popup window built only through its Builder, since the constructor is private and the companion
 * create(context) returns a new Builder. Each setter stores a value in a field and returns the
 * Builder for chaining. Builder.create then makes the window and copies every stored value onto
 * it. Once the window is built, findView looks up children inside the content view that create
 * assigned.
 */
package com.obvavo.watermelon.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.obvavo.watermelon.expand.findView
import com.obvavo.watermelon.expand.getViewById
import com.obvavo.watermelon.util.getScreenHeight
import com.obvavo.watermelon.util.getScreenWidth

class BasePopupWindown private constructor() : PopupWindow() {

    /**
     * 根据控件id，获得对应控件
     */
    fun <T : View> findView(id: Int): T{
        // The caller chooses T; contentView is the view that Builder.create assigned.
        return contentView.findView(id)
    }

    class Builder(private val mContext: Context) {
        /**
         * Stays null until setLayout is called; create dereferences it with !!, so building
         * without a layout throws.
         */
        var mLayoutId: Int? = null

        /**
         * Both sizes default to WRAP_CONTENT; the Int and Float setters write the same field, so
         * the last call wins.
         */
        var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Color 0 gives a fully transparent background by default.
         */
        var mBackgroundDrawable: Drawable = ColorDrawable(0)

        var mIsFocusable: Boolean = true
        var mIsTouchable: Boolean = true
        var mIsOutsideTouchable: Boolean = false

        /**
         * 设置布局
         */
        fun setLayout(pLayout: Int): Builder {
            mLayoutId = pLayout
            return this
        }

        /**
         * 设置宽度
         */
        fun setWidth(pWidth: Int): Builder {
            mWidth = pWidth
            return this
        }

        /**
         * 设置宽度
         * pWidth 屏幕宽度百分比
         */
        fun setWidth(pWidth: Float): Builder {
            // Takes a fraction of the screen width in pixels, truncated: 0.8f on a 1080-pixel-wide
            // screen gives 864. An Int argument such as 1 selects the pixel overload instead.
            mWidth = ( getScreenWidth() * pWidth).toInt()
            return this
        }

        /**
         * 设置高度
         */
        fun setHeight(pHeight: Int): Builder {
            mHeight = pHeight
            return this
        }

        /**
         * 设置高度
         * pHeight 屏幕高度百分比
         */
        fun setHeight(pHeight: Float): Builder {
            // Works like the width version: 0.5f on a 1920-pixel-tall screen gives 960.
            mHeight = ( getScreenHeight() * pHeight).toInt()
            return this
        }

        /**
         * 设置背景
         */
        fun setBackgroundDrawable(pBackgroundDrawable: Drawable): Builder {
            mBackgroundDrawable = pBackgroundDrawable
            return this
        }

        /**
         * 设置聚焦
         */
        fun IsFocusable(pIsFocusable: Boolean): Builder {
            mIsFocusable = pIsFocusable
            return this
        }

        /**
         * 设置触摸
         */
        fun IsTouchable(pIsTouchable: Boolean): Builder {
            mIsTouchable = pIsTouchable
            return this
        }

        /**
         * 设置外部触摸可消失
         */
        fun IsOutsideTouchable(pIsOutsideTouchable: Boolean): Builder {
            mIsOutsideTouchable = pIsOutsideTouchable
            return this
        }

        fun create(): BasePopupWindown {
            val windown = BasePopupWindown()
            windown.contentView = mContext.getViewById(mLayoutId!!)
            windown.height = mHeight
            windown.width = mWidth
            windown.setBackgroundDrawable(mBackgroundDrawable)
            windown.isFocusable = mIsFocusable
            windown.isTouchable = mIsTouchable
            windown.isOutsideTouchable = mIsOutsideTouchable
            return windown
        }
    }

    companion object {
        fun create(context: Context): BasePopupWindown.Builder {
            return Builder(context)
        }
    }
}
