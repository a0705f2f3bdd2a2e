/*
 * Builds and configures Dialog windows through a fluent Builder that records layout, size,
 * position, dim, cancel and keyboard settings and applies them all at once in create(). Each
 * Builder setter only stores a value and returns the same Builder so calls chain; no window is
 * touched until create(). After creation, addObserver() ties the dialog to the lifecycle of the
 * FragmentActivity or Fragment it was built with, so ON_DESTROY dismisses it, and removeObserver()
 * undoes that. show() refuses to open over a destroyed Activity, and the reset methods resize the
 * window later, with Float overloads read as fractions of the screen size.
 */
package com.android.jcycgj.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.jcycgj.R
import com.obvavo.watermelon.util.getScreenHeight
import com.obvavo.watermelon.util.getScreenWidth

/**
 * The private constructor means instances come only from Builder.create(). mContext is kept so
 * show() and the observer methods can check what kind of owner the dialog belongs to.
 */
class CustomDialog private constructor(private val mContext: Context, style: Int) :
    Dialog(mContext, style), LifecycleObserver {

    class Builder(private val mContext: Context) {

        /**
         * Computed once, when the Builder is made: true for any context that is neither an
         * Activity nor a Fragment, such as an Application context. In that case create() gives the
         * window an overlay or toast type.
         */
        private val mIsGlobalDialog = mContext !is Activity && mContext !is Fragment
        /**
         * A null layout, feature or flag makes create() skip the matching call, so the window
         * keeps the style's defaults.
         */
        private var mLayoutId: Int? = null
        private var mFlag: Int? = null//Dialog窗口参数
        /**
         * These offsets go into the window attributes x and y, which Android reads relative to the
         * chosen gravity.
         */
        private var mX: Int = 0
        private var mY: Int = 0
        private var mFeature: Int? = null//Dialog窗口特性
        private var mCancelable = true//触摸系统back键是否允许Dialog消失
        private var mCancelableOutside = true//触摸Dialog外是否允许Dialog消失
        /**
         * By default the dialog spans the full width and wraps its content in height.
         */
        private var mWidth: Int = WindowManager.LayoutParams.MATCH_PARENT//Dialog宽
        private var mHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT//Dialog高
        private var mGravity = Gravity.CENTER//Dialog位置
        /**
         * Android reads dimAmount from 0 (no dimming) to 1 (fully dark) behind the dialog.
         */
        private var mDimAmount = 0.4f//Dialog布局背景透明度
        private var mIsShowSoftInput = false//显示软键盘

        //Dialog窗口特性
        fun setRequestWindowFeature(feature: Int): Builder {
            this.mFeature = feature
            return this
        }

        fun setLayout(pLayoutId: Int): Builder {
            this.mLayoutId = pLayoutId
            return this
        }

        fun setFlag(pFlag: Int): Builder {
            this.mFlag = pFlag
            return this
        }

        fun setX(x: Int): Builder {
            this.mX = x
            return this
        }

        fun setY(y: Int): Builder {
            this.mY = y
            return this
        }

        fun setWidth(pWidth: Int): Builder {
            this.mWidth = pWidth
            return this
        }

        /**
         * A fraction of the screen width, taken when this is called rather than in create(). For
         * example, 0.8f on a 1080 px screen gives 864 px; toInt() truncates.
         */
        fun setWidth(pWidth: Float): Builder {
            this.mWidth = (pWidth * getScreenWidth()).toInt()
            return this
        }

        fun setHeight(pHeight: Int): Builder {
            this.mHeight = pHeight
            return this
        }

        /**
         * A fraction of the screen height. For example, 0.5f on a 1920 px screen gives 960 px.
         */
        fun setHeight(pHeight: Float): Builder {
            this.mHeight = (pHeight * getScreenHeight()).toInt()
            return this
        }

        fun setGravity(pGravity: Int): Builder {
            this.mGravity = pGravity
            return this
        }

        //触摸系统back键是否允许Dialog消失
        fun setCancelable(pCancelable: Boolean): Builder {
            this.mCancelable = pCancelable
            return this
        }

        //触摸Dialog外是否允许Dialog消失
        fun setCanceledOnTouchOutside(cancelable: Boolean): Builder {
            this.mCancelableOutside = cancelable
            return this
        }

        //Dialog布局背景透明度
        fun setDimAmount(pDimAmount: Float): Builder {
            this.mDimAmount = pDimAmount
            return this
        }

        //显示软键盘
        fun showSoftInput(isShow: Boolean): Builder {
            this.mIsShowSoftInput = isShow
            return this
        }

        /**
         * requestWindowFeature must run before setContentView, because Android rejects feature
         * requests once content has been added.
         */
        fun create(style: Int = R.style.BaseDialog): CustomDialog {
            val dialog = CustomDialog(mContext, style)
            if (mFeature != null) {
                dialog.requestWindowFeature(this.mFeature!!)
            }
            if (mLayoutId != null) {
                dialog.setContentView(this.mLayoutId!!)
            }
            dialog.setCancelable(mCancelable)
            dialog.setCanceledOnTouchOutside(mCancelableOutside)
            // dimAmount, x and y are edited on the window's attribute object in place. The later
            // assignment of attributes back to the window pushes these edits along with the size.
            dialog.window?.attributes?.dimAmount = mDimAmount
            dialog.window?.attributes?.x = this.mX
            dialog.window?.attributes?.y = this.mY
            dialog.window?.setGravity(mGravity)
            if (mFlag != null) {
                dialog.window?.addFlags(mFlag!!)
            }
            val params = dialog.window?.attributes
            params?.width = this.mWidth
            params?.height = this.mHeight
            dialog.window?.attributes = params
            // Clearing both flags lets the window take focus and talk to the input method.
            // SOFT_INPUT_STATE_VISIBLE then asks for the keyboard when the dialog gains focus.
            if (mIsShowSoftInput) {
                dialog.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                )
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            // Applies to global dialogs only. Version O and later get TYPE_APPLICATION_OVERLAY, and
            // older versions get TYPE_TOAST.
            if (mIsGlobalDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                } else {
                    dialog.window?.setType(WindowManager.LayoutParams.TYPE_TOAST)
                }
            }
            return dialog
        }
    }

    /**
     * Runs only after addObserver() has registered the dialog, so it closes when its owner is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.e("DialogLifecycler", "ON_DESTROY")
        dismiss()
    }

    /**
     * If the Activity is already destroyed, the method returns without showing; other contexts go
     * straight to super.show().
     */
    override fun show() {
        when (mContext) {
            is Activity -> {
                if (mContext.isDestroyed) {
                    return
                }
            }
            is Fragment -> {
                if (mContext.isDetached || mContext.isHidden) {
                    return
                }
            }
        }
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Call after create(). A plain Activity or Application context registers nothing, so
     * onDestroy() never fires for it. Pair each call with removeObserver().
     */
    fun addObserver() {
        if (mContext is FragmentActivity) {
            mContext.lifecycle.addObserver(this)
        }
        if (mContext is Fragment) {
            mContext.lifecycle.addObserver(this)
        }
    }

    fun removeObserver() {
        if (mContext is FragmentActivity) {
            mContext.lifecycle.removeObserver(this)
        }
        if (mContext is Fragment) {
            mContext.lifecycle.removeObserver(this)
        }
    }

    /**
     * Reads the current attributes, changes the size and assigns them back so the window
     * relayouts. The Int overloads take pixels or WindowManager.LayoutParams constants.
     */
    fun resetHeight(height: Int) {
        val params = this.window?.attributes
        params?.height = height
        this.window?.attributes = params
    }

    fun resetWidth(width: Int) {
        val params = this.window?.attributes
        params?.width = width
        this.window?.attributes = params
    }

    fun resetSize(width: Int, height: Int) {
        val params = this.window?.attributes
        params?.width = width
        params?.height = height
        this.window?.attributes = params
    }

    /**
     * Uses the same screen-fraction scaling as the Builder. For example, 0.5f on a 1920 px screen
     * gives 960 px.
     */
    fun resetHeight(height: Float) {
        val params = this.window?.attributes
        params?.height = (height * getScreenHeight()).toInt()
        this.window?.attributes = params
    }

    fun resetWidth(width: Float) {
        val params = this.window?.attributes
        params?.width = (width * getScreenWidth()).toInt()
        this.window?.attributes = params
    }

    fun resetSize(width: Float, height: Float) {
        val params = this.window?.attributes
        params?.width = (width * getScreenWidth()).toInt()
        params?.height = (height * getScreenHeight()).toInt()
        this.window?.attributes = params
    }

    companion object {
        /**
         * Entry point for building a dialog: chain setters on the returned Builder and finish with
         * create().
         */
        fun create(context: Context): Builder {
            return Builder(context)
        }
    }
}
