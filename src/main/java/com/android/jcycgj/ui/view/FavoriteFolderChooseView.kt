/*
 * A bottom-sheet folder picker. Builder collects folder names, two callbacks, an add-folder flag
 * and an optional root ViewGroup, then build() creates the view and runs init once. init inflates
 * the layout into this view and wraps it in a bottom-aligned content frame inside a full-screen
 * dimmed background frame. It also wires the add button and the folder list, and loads the enter
 * and exit animations. show() attaches the background frame to the root and plays the enter
 * animation; dismiss() plays the exit animation and detaches the frame only when it ends.
 */
package com.android.jcycgj.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.vh.BaseVH
import android.util.AttributeSet

/**
 * desc   :文件夹选择view
 */
class FavoriteFolderChooseView: LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    //是否显示
    private var isShow: Boolean = false
    /**
     * Container that the dimmed background frame is added to and removed from; chosen in init.
     */
    private var mRootView: ViewGroup? = null
    private var mContentView: View? = null
    private var mContentFrameLayout: FrameLayout? = null
    private var mBackgroundFrameLayout: FrameLayout? = null
    private var inAnim: Animation? = null
    private var outAnim: Animation? = null

    fun init(builder: Builder) {
        // With attachToRoot true, inflate returns the root it attached to, so mContentView is this
        // view, now holding the inflated layout.
        mContentView = LayoutInflater.from(context).inflate(R.layout.widget_favorite_folder_choose, this, true)
        // Must run before the content is added to mContentFrameLayout below, because that frame is
        // created here.
        initRoot()
        mContentView?.run {
            val tvAddFolder = findViewById<TextView>(R.id.tvAddFolder)
            tvAddFolder.visibility = if (builder.isCanAddFolder) View.VISIBLE else View.GONE
            tvAddFolder.setOnClickListener {
                builder.actionListener?.invoke()
            }
            val rvFolderList = findViewById<RecyclerView>(R.id.rvFolderList)
            rvFolderList.layoutManager = LinearLayoutManager(context)
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            decoration.setDrawable(context.getDrawable(R.drawable.shape_item_divider_line)!!)
            rvFolderList.addItemDecoration(decoration)
            // The list is copied into a new mutable list for the adapter; a null list becomes an
            // empty one.
            val adapter = FolderChooseAdapter(builder.data?.toMutableList() ?: mutableListOf())
            rvFolderList.adapter = adapter
            // The clicked position is passed on unchanged, so it is an index into the builder's
            // data list.
            adapter.setOnItemClickListener { _, _, position ->
                builder.chooseListener?.invoke(position)
            }
        }
        //設置根佈局
        if (builder.decorView == null) {
            // With no decorView from the builder, the context must be an Activity, and its window
            // decor view becomes the root.
            mRootView = (context as Activity).window.decorView as ViewGroup
        } else {
            mRootView = builder.decorView
        }
        mContentFrameLayout?.addView(mContentView)
        inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_dialog_enter)
        outAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_dialog_exit)
    }

    fun initRoot() {
        // The background fills the root, dimming everything behind the sheet and catching taps
        // outside it.
        var layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM)
        mBackgroundFrameLayout = FrameLayout(context)
        mBackgroundFrameLayout!!.layoutParams = layoutParams
        mBackgroundFrameLayout!!.setBackgroundColor(Color.parseColor("#7F000000"))

        // The content frame wraps its height and sits at the bottom of the background, giving the
        // sheet layout.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        mContentFrameLayout = FrameLayout(context)
        mContentFrameLayout!!.layoutParams = layoutParams

        mBackgroundFrameLayout!!.addView(mContentFrameLayout)
        // Tapping the dimmed area closes the picker through the same animated path as dismiss().
        mBackgroundFrameLayout!!.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 显示
     */
    fun show() {
        // isShow is cleared only when the exit animation ends, so show() does nothing while the
        // picker is visible or still animating out.
        if (!isShow) {
            isShow = true
            mRootView?.addView(mBackgroundFrameLayout)
            mContentFrameLayout?.startAnimation(inAnim)
        }
    }

    /**
     * 取消
     */
    fun dismiss() {
        // The listener is set again on each call; removal waits for onAnimationEnd so the exit
        // animation stays visible while it plays.
        outAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mRootView?.removeView(mBackgroundFrameLayout)
                isShow = false
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        mContentFrameLayout?.startAnimation(outAnim)
    }


    /**
     * The setters return the builder so calls can be chained before build().
     */
    class Builder(val mContext: Context) {
        //收藏夹列表数据
        var data: List<String>? = null
            private set
        //监听器
        var actionListener: (()-> Unit)? = null
            private set
        //选择文件夹监听器
        var chooseListener: ((Int)-> Unit)? = null
            private set
        //是否可以创建文件夹
        var isCanAddFolder: Boolean = false
        //根布局
        var decorView: ViewGroup? = null
            private set

        fun canAddFolder(isCanAddFolder: Boolean): Builder {
            this.isCanAddFolder = isCanAddFolder
            return this
        }

        fun setChooseListener(onChooseFolder: (Int)-> Unit): Builder {
            this.chooseListener = onChooseFolder
            return this
        }

        fun setActionListener(onCreateNewFolder: ()-> Unit): Builder {
            this.actionListener = onCreateNewFolder
            return this
        }

        fun setData(data: List<String>): Builder {
            this.data = data
            return this
        }

        fun setDecorView(decorView: ViewGroup): Builder {
            this.decorView = decorView
            return this
        }

        /**
         * Each call creates and initialises a new view; listeners and data are read from this
         * builder during init.
         */
        fun build(): FavoriteFolderChooseView {
            val chooseView = FavoriteFolderChooseView(mContext)
            chooseView.init(this)
            return chooseView
        }
    }

    /**
     * Binds each folder name string to the tvName text of its row.
     */
    class FolderChooseAdapter(data: MutableList<String>): BaseAdapter<String, FolderChooseAdapter.FolderChooseVH>(R.layout.item_folder_choose, data){

        class FolderChooseVH(itemView:View): BaseVH<String>(itemView){
            override fun setData(item: String) {
                itemView.findViewById<TextView>(R.id.tvName).text = item
            }
        }

    }
}
