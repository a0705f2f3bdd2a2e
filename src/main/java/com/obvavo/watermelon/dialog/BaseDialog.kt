/*
 * A Dialog whose settings are collected by a nested Builder and applied to the window in a single
 * create call. Calling BaseDialog.create(context) returns the Builder. Its setters record the
 * layout, size, gravity, cancelability, window flag and dim amount, and Builder.create turns them
 * into a new dialog. A size can be given in pixels or as a Float fraction of the screen width or
 * height. When the context is neither an Activity nor a Fragment, the window gets an overlay type.
 * The reset methods resize the window after it has been created.
 */
package com.obvavo.watermelon.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.util.getScreenHeight
import com.obvavo.watermelon.util.getScreenWidth

/**
 * BaseDialog
 */
class BaseDialog private constructor(private val mContext: Context, themeResId: Int) :
  Dialog(mContext, themeResId) {

  /**
   * Returns without showing when the context is an Activity that is already destroyed, so no
   * window is added for a finished Activity.
   */
  override fun show() {
    if (mContext is Activity && mContext.isDestroyed) {
      return
    }
    if (mContext is Fragment) {
      if (mContext.isDetached) {
        return
      }
      if (mContext.isHidden) {
        return
      }
    }
    super.show()
  }

  /**
   * Uses the same guard as show. If the Activity is destroyed, the call does nothing and the
   * dialog's state stays as it was.
   */
  override fun dismiss() {
    if (mContext is Activity && mContext.isDestroyed) {
      return
    }
    if (mContext is Fragment) {
      if (mContext.isDetached) {
        return
      }
      if (mContext.isHidden) {
        return
      }
    }
    super.dismiss()
  }

  /** 设置Dialog高度方法 */
  fun resetHeight(height: Int) {
    // Reads the window attributes, changes the height and assigns them back. Nothing happens when
    // the dialog has no window. Int values are pixels or LayoutParams constants such as
    // MATCH_PARENT.
    val attributes = this.window?.attributes
    attributes?.height = height
    this.window?.attributes = attributes
  }

  /** 设置Dialog宽度方法 */
  fun resetWidth(width: Int) {
    val attributes = this.window?.attributes
    attributes?.width = width
    this.window?.attributes = attributes
  }

  /** 设置Dialog宽高方法 */
  fun resetSize(width: Int, height: Int) {
    val attributes = this.window?.attributes
    attributes?.width = width
    attributes?.height = height
    this.window?.attributes = attributes
  }

  /** 设置Dialog高度方法 */
  fun resetHeight(height: Float) {
    // The Float overload treats the value as a fraction of the screen height. With a 2000 px
    // screen, 0.45f gives 900 px, because toInt truncates. resetHeight(1) means 1 px, but
    // resetHeight(1f) means the full screen height.
    val attributes = this.window?.attributes
    attributes?.height = (getScreenHeight() * height).toInt()
    this.window?.attributes = attributes
  }

  /** 设置Dialog宽度方法 */
  fun resetWidth(width: Float) {
    val attributes = this.window?.attributes
    attributes?.width = (getScreenWidth() * width).toInt()
    this.window?.attributes = attributes
  }

  /** 设置Dialog宽高方法 */
  fun resetSize(width: Float, height: Float) {
    val attributes = this.window?.attributes
    attributes?.width = (getScreenWidth() * width).toInt()
    attributes?.height = (getScreenHeight() * height).toInt()
    this.window?.attributes = attributes
  }

  /**
   * Holds the settings until create and hands itself back from each setter so calls can be
   * chained.
   */
  class Builder(// 当前上下文
    private var mContext: Context
  ) {

    // 是否为全局类型
    private val mIsGlobalDialog: Boolean = mContext !is Activity && mContext !is Fragment

    // 布局 ID
    private var mLayoutId: Int? = null

    // Dialog 宽度
    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    // Dialog 高度
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    // Dialog 位置
    private var mGravity = Gravity.CENTER

    // Dialog 是否可取消
    private var mCancelable = true

    // Dialog 对应 WindowManager.LayoutParams flag
    private var mFlag: Int? = null

    // Dialog 显示的透明值
    private var mDimAmount = 0f

    /** 设置布局 */
    fun setLayout(@LayoutRes pLayoutId: Int): Builder {
      mLayoutId = pLayoutId
      return this
    }

    /** 设置 WindowManager.LayoutParams FLAG */
    fun setFlag(pFlag: Int): Builder {
      mFlag = pFlag
      return this
    }

    /** 设置宽度 */
    fun setWidth(pWidth: Int): Builder {
      mWidth = pWidth
      return this
    }

    /** 设置宽度 */
    fun setWidth(pWidth: Float): Builder {
      // The screen width is read when this setter is called, so a later rotation does not change
      // the stored pixel width.
      mWidth = (getScreenWidth() * pWidth).toInt()
      return this
    }

    /** 设置高度 */
    fun setHeight(pHeight: Int): Builder {
      mHeight = pHeight
      return this
    }

    /** 设置高度 */
    fun setHeight(pHeight: Float): Builder {
      mHeight = (getScreenHeight() * pHeight).toInt()
      return this
    }

    /** 设置位置 */
    fun setGravity(pGravity: Int): Builder {
      mGravity = pGravity
      return this
    }

    /** 设置是否可以通过触屏区域隐藏 */
    fun setCancelable(pCancelable: Boolean): Builder {
      mCancelable = pCancelable
      return this
    }

    /** 设置显示的透明度值 */
    fun setDimAmount(pDimAmount: Float): Builder {
      mDimAmount = pDimAmount
      return this
    }

    /**
     * Each call builds a new dialog from the current settings, using R.style.BaseDialog unless
     * another style is passed.
     */
    fun create(style: Int = R.style.BaseDialog): BaseDialog {
      val dialog = BaseDialog(mContext, style)
      // setLayout must be called first, because an unset layout makes this line throw a
      // NullPointerException.
      dialog.setContentView(mLayoutId!!)
      dialog.setCancelable(mCancelable)
      // The one cancelable setting controls both back-key cancelling and cancelling by a touch
      // outside the dialog.
      dialog.setCanceledOnTouchOutside(mCancelable)
      // The default of 0f leaves the content behind the dialog undimmed.
      dialog.window?.attributes?.dimAmount = mDimAmount
      // 设置位置
      dialog.window?.setGravity(mGravity)
      // 设置 FLAG
      mFlag?.let {
        // A flag is added only if setFlag was called, and addFlags combines it with the flags
        // already set.
        dialog.window?.addFlags(it)
      }
      // 设置宽高
      val params = dialog.window?.attributes
      // The size is applied after setContentView. Unless a setter changed them, both dimensions
      // stay WRAP_CONTENT.
      params?.width = mWidth
      params?.height = mHeight
      dialog.window?.attributes = params

      // 全局弹窗使用的窗口类型
      if (mIsGlobalDialog) {
        // API 26 and later use TYPE_APPLICATION_OVERLAY, and older versions use a numeric type.
        // Showing an overlay window needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          dialog.window?.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        else
          dialog.window?.setType(2005)
      }
      return dialog
    }
  }

  companion object {

    /**
     * The constructor is private, so this Builder is the only way to get a BaseDialog.
     */
    fun create(context: Context): Builder {
      return Builder(context)
    }
  }
}
