/*
 * Base fragment that wraps a subclass layout inside fragment_quick_base and calls the subclass
 * hooks in a fixed order: setArgument in onCreate, then init with the inner content view, initData
 * and initEvent once the view exists.
 */
package com.obvavo.watermelon.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.project.watermelon.kotlin.R

/**
 * kotlin基类
 **/

abstract class BaseQuickFragment : Fragment() {
    lateinit var mActivity: AppCompatActivity
    @JvmName("requireMActivity") fun getMActivity(): AppCompatActivity = mActivity
    private val mSampleName: String = javaClass.simpleName
    lateinit var mContentView: View
    abstract fun getLayoutId(): Int
    var mIsShowMenu: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setHasOptionsMenu so a subclass can set mIsShowMenu here.
        setArgument()
        setHasOptionsMenu(mIsShowMenu)
        // The cast throws if the host is not an AppCompatActivity.
        mActivity = activity as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val frameView = inflater.inflate(R.layout.fragment_quick_base, container, false)
        // attachToRoot is false because addView below attaches the content to the wrapper.
        mContentView = inflater.inflate(getLayoutId(), container, false)
        val fl_quick_content = frameView.findViewById<FrameLayout>(R.id.fl_quick_content)
        fl_quick_content.addView(mContentView)
        return frameView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init receives the subclass layout, not the wrapper returned by onCreateView.
        init(mContentView)
        initData()
        initEvent()
    }

    open fun setArgument() {
    }

    abstract fun init(view: View)

    open fun initData() {
    }

    open fun initEvent() {
    }

}
