/*
 * Base activity that wraps each subclass layout in a shared frame and runs a fixed startup
 * sequence. onCreate installs an inflation hook that routes through setXmlCreate, calls
 * setArgument, sets the frame layout, adds the subclass content into fl_quick_content, then calls
 * init, initData and initEvent in that order. Title-bar helpers add a TitleBar into
 * fl_quick_title, and onKeyDown can turn Back into a timed double press reported through
 * mOnDoubleClickExitListener.
 */
package com.obvavo.watermelon.base.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.LayoutInflaterCompat
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.expand.getViewById
import com.obvavo.watermelon.util.hideActionBar
import com.obvavo.watermelon.util.setStatusBarColor
import com.obvavo.watermelon.util.setSuspendStatusBar
import com.obvavo.watermelon.view.TitleBar

/**
 * kotlin基类
 **/

abstract class BaseQuickActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate right after super.onCreate, and the title-bar helpers read it for their
     * default views, so they work only from init onward.
     */
    lateinit var mActivity: AppCompatActivity
    @JvmName("requireMActivity") fun getMActivity(): AppCompatActivity = mActivity
    /**
     * First read at the addView in onCreate, after setArgument, so getLayoutId() may depend on what
     * setArgument sets.
     */
    private val mContentView: View by lazy { getViewById(getLayoutId()) }
    val mSampleName: String = javaClass.simpleName
    /**
     * When false, onKeyDown hands Back straight to the default handling.
     */
    var mIsDoubleClickExit: Boolean = false
    /**
     * Starts at 0, so the first Back press always counts as a first press.
     */
    private var mExitTime = 0L
    var mTimeOut = 2000L
    /**
     * Receives 1 for a consumed first press and 2 for a second press within mTimeOut.
     */
    var mOnDoubleClickExitListener: (Int) -> Unit = { }

    /**
     * Every view inflated through this activity's LayoutInflater passes through here; the default
     * keeps AppCompat's widget substitution, and an override can return its own view for a tag.
     */
    open fun setXmlCreate(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
        return delegate.createView(parent, name, context, attrs)
    }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate: AppCompat sets its own factory there only if none is
        // set, and a LayoutInflater accepts a factory just once.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
                return setXmlCreate(parent, name, context, attrs)
            }

            // Returning null lets the inflater fall back to its default creation.
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
                return null
            }
        })

        super.onCreate(savedInstanceState)
        mActivity = this@BaseQuickActivity
        // Runs before the content view is built, so getLayoutId may depend on what it sets.
        setArgument()
        setContentView(R.layout.activity_quick_base)
        findViewById<FrameLayout>(R.id.fl_quick_content).addView(mContentView)
        init()
        initData()
        initEvent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsDoubleClickExit) {
                return super.onKeyDown(keyCode, event)
            }
            // With mTimeOut 2000: a press at 10000 ms after one at 7000 ms is a first press (gap
            // 3000) and sets mExitTime to 10000; a press at 11500 ms is then a second press (gap
            // 1500).
            if (System.currentTimeMillis() - mExitTime > mTimeOut) {
                mOnDoubleClickExitListener.invoke(1)
                mExitTime = System.currentTimeMillis()
                return true
            } else {
                mOnDoubleClickExitListener.invoke(2)
            }
        }
        // A press inside the window reaches super after the listener runs; the first press is consumed.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hides the action bar and adds a non-immersive TitleBar with a solid colour. Each call adds
     * another TitleBar to fl_quick_title.
     */
    fun setTitleBarWithColor(
        color: Int,
        textView: TextView = AppCompatTextView(mActivity),
        leftTextView: TextView = AppCompatTextView(mActivity),
        leftImageView: ImageView = AppCompatImageView(mActivity),
        rightTextView: TextView = AppCompatTextView(mActivity),
        rightImageView: ImageView = AppCompatImageView(mActivity)
    ): TitleBar {
        hideActionBar(this)
        val titleBar = TitleBar(this, false, textView, leftTextView, leftImageView, rightTextView, rightImageView)
        titleBar.setBackgroundColor(color)
        findViewById<FrameLayout>(R.id.fl_quick_title).addView(titleBar)
        return titleBar
    }

    /**
     * Same as setTitleBarWithColor, but the background is a drawable resource id.
     */
    fun setTitleBarWithBackground(
        bg: Int,
        textView: TextView = AppCompatTextView(mActivity),
        leftTextView: TextView = AppCompatTextView(mActivity),
        leftImageView: ImageView = AppCompatImageView(mActivity),
        rightTextView: TextView = AppCompatTextView(mActivity),
        rightImageView: ImageView = AppCompatImageView(mActivity)
    ): TitleBar {
        hideActionBar(this)
        val titleBar = TitleBar(this, false, textView, leftTextView, leftImageView, rightTextView, rightImageView)
        titleBar.setBackgroundResource(bg)
        findViewById<FrameLayout>(R.id.fl_quick_title).addView(titleBar)
        return titleBar
    }

    /**
     * Also calls setSuspendStatusBar and setStatusBarColor(this, 0) before building the TitleBar
     * with true as its second argument.
     */
    fun setImmersionTitleBarWithColor(
        color: Int,
        textView: TextView = AppCompatTextView(mActivity),
        leftTextView: TextView = AppCompatTextView(mActivity),
        leftImageView: ImageView = AppCompatImageView(mActivity),
        rightTextView: TextView = AppCompatTextView(mActivity),
        rightImageView: ImageView = AppCompatImageView(mActivity)
    ): TitleBar {
        hideActionBar(this)
        setSuspendStatusBar(this)
        setStatusBarColor(this, 0)
        val titleBar = TitleBar(this, true, textView, leftTextView, leftImageView, rightTextView, rightImageView)
        titleBar.setBackgroundColor(color)
        findViewById<FrameLayout>(R.id.fl_quick_title).addView(titleBar)
        return titleBar
    }

    /**
     * Immersive variant with a drawable resource background.
     */
    fun setImmersionTitleBarWithBackground(
        bg: Int,
        textView: TextView = AppCompatTextView(mActivity),
        leftTextView: TextView = AppCompatTextView(mActivity),
        leftImageView: ImageView = AppCompatImageView(mActivity),
        rightTextView: TextView = AppCompatTextView(mActivity),
        rightImageView: ImageView = AppCompatImageView(mActivity)
    ): TitleBar {
        hideActionBar(this)
        setSuspendStatusBar(this)
        setStatusBarColor(this, 0)
        val titleBar = TitleBar(this, true, textView, leftTextView, leftImageView, rightTextView, rightImageView)
        titleBar.setBackgroundResource(bg)
        findViewById<FrameLayout>(R.id.fl_quick_title).addView(titleBar)
        return titleBar
    }

    //setContentView()前调用
    open fun setArgument() {
    }

    /**
     * Called once from onCreate after the content view is attached, so views from getLayoutId's
     * layout can be looked up here.
     */
    abstract fun init()

    open fun initData() {
    }

    open fun initEvent() {
    }

}
