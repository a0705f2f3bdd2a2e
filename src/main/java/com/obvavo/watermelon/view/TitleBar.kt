/*
 * Builds a top navigation bar as a custom ViewGroup that holds a left icon and left text, a
 * centred title, a right icon and right text, and optionally a caller-supplied view wrapped in a
 * LinearLayout on the right. Each constructor first obtains the child views, and then init reads
 * the XML attributes, works out the status-bar reserve and the default height, and gives each
 * child an id, a TitleBar.LayoutParams placement and a place in the bar. onMeasure sizes the bar
 * and its children from those placements and the reserved paddings. onLayout then places each
 * child in a toolbar band that starts below the reserved status-bar strip. The setters and getters
 * reach the child views directly once construction is done.
 */
package com.obvavo.watermelon.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.util.getScreenDensity
import com.obvavo.watermelon.util.getStatusBarHeight
import com.obvavo.watermelon.util.getToolbarHeight

/**
 *<pre>
 *     Name       : TitleBar
 *     Desc       : 头部导航栏
 *  </pre>
 */
@Suppress("unused")
class TitleBar : ViewGroup {

    //默认高度
    private var mDefaultHeight: Int = 0
    //默认的toolbar高度
    private val mToolbarHeight: Int = getToolbarHeight(context)
    // 状态栏高度
    private var mStatusBarHeight: Int = 0
    // 中间TextView的内容
    private var mText: String = ""

    /**
     * The five text and image views below are set up and added by init, so each constructor
     * assigns them before calling it. mRightView only enters the bar through setRightView.
     */
    private lateinit var mLeftImageView: ImageView
    private lateinit var mLeftTextView: TextView
    private lateinit var mRightView: View
    private lateinit var mRightImageView: ImageView
    private lateinit var mRightTextView: TextView
    private lateinit var mTextView: TextView

    /**
     * Held in pixels as density times the default, for example 18 × 3.0 = 54 px, and init applies
     * it with COMPLEX_UNIT_PX. An XML dimension replaces it.
     */
    private var mTextSize = DEFAULT_TEXT_SIZE * getScreenDensity(context)
    private var mTextColor = DEFAULT_TEXT_COLOR

    //右侧按钮
    private var mRightButtonLinearLayout: LinearLayout? = null

    private var mLeftText: String = ""
    /**
     * Scaled like the title: at density 3 it is 15 × 3 = 45 px, with no font scale applied.
     */
    private var mLeftTextSize = DEFAULT_LEFT_TEXT_SIZE * getScreenDensity(context)
    private var mLeftTextColor = DEFAULT_LEFT_TEXT_COLOR

    private var mRightText: String = ""
    /**
     * Unlike the title and left text, this default is converted as sp with the system display
     * metrics, so it also follows the font scale. At density 3 and font scale 1 it is 45 px.
     */
    private var mRightTextSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_RIGHT_TEXT_SIZE, Resources.getSystem().displayMetrics)
    private var mRightTextColor = DEFAULT_RIGHT_TEXT_COLOR

    // 左右两侧图标资源
    private var mLeftIcon = 0
    private var mRightIcon = 0
    /**
     * When true, onMeasure never reports a height below mDefaultHeight. The constructors without
     * attributes keep it true.
     */
    private var mUseMinHeight = true
    /**
     * The attribute-less constructors take this from their argument. The XML constructors
     * overwrite it in init with the attribute, which defaults to false there.
     */
    private var mIsShowMyStatusBar = true

    /**
     * Side reserves in pixels. The density is truncated to an Int before multiplying, so density
     * 2.75 gives 2 × 15 = 30 px and density 3.0 gives 45 px. They apply only to children whose
     * matching extend-to-side flag is false.
     */
    private val mDefaultLeftPadding = getScreenDensity(context).toInt() * 15
    private val mDefaultRightPadding = getScreenDensity(context).toInt() * 15

    /**
     * Creates every child view itself and never calls setRightView. As a result, mRightView stays
     * a bare view outside the bar and mRightButtonLinearLayout stays null.
     */
    constructor(context: Context, isShowMyStatusBar: Boolean) : super(context) {
        mIsShowMyStatusBar = isShowMyStatusBar
        mLeftImageView = AppCompatImageView(context)
        mLeftTextView = AppCompatTextView(context)
        mRightImageView = AppCompatImageView(context)
        mRightTextView = AppCompatTextView(context)
        mTextView = AppCompatTextView(context)
        mRightView = View(context)
        // Passing null skips the XML attributes, so the minimum-height switch stays on and the
        // texts are empty, in the default sizes and colours.
        init(null)
    }

    /**
     * setRightView runs before init, so the right container becomes the first child and is drawn
     * beneath the five views init adds after it. No attributes are read, so the isShowMyStatusBar
     * argument decides the status-bar reserve.
     */
    constructor(
        context: Context, isShowMyStatusBar: Boolean, textView: TextView = AppCompatTextView(context),
        leftTextView: TextView = AppCompatTextView(context),
        leftImageView: ImageView = AppCompatImageView(context),
        rightTextView: TextView = AppCompatTextView(context),
        rightImageView: ImageView = AppCompatImageView(context),
        rightView: View = View(context)
    ) : super(context) {
        mIsShowMyStatusBar = isShowMyStatusBar
        this.mLeftImageView = leftImageView
        this.mLeftTextView = leftTextView
        this.mRightImageView = rightImageView
        this.mRightTextView = rightTextView
        this.mTextView = textView
        setRightView(rightView)
        init(null)
    }

    /**
     * Takes attributes and lets callers pass their own child views. As with the boolean variant,
     * the right container is added before init and so comes first in child order. init then reads
     * all TitleBar attributes from attrs.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        textView: TextView = AppCompatTextView(context),
        leftTextView: TextView = AppCompatTextView(context),
        leftImageView: ImageView = AppCompatImageView(context),
        rightTextView: TextView = AppCompatTextView(context),
        rightImageView: ImageView = AppCompatImageView(context),
        rightView: View = View(context)
    ) : super(context, attrs) {
        this.mLeftImageView = leftImageView
        this.mLeftTextView = leftTextView
        this.mRightImageView = rightImageView
        this.mRightTextView = rightTextView
        this.mTextView = textView
        setRightView(rightView)
        init(attrs)
    }

    /**
     * Has the (Context, AttributeSet) signature used for XML inflation. Like the first
     * constructor, it does not call setRightView, so there is no right container and
     * setRightViewClickListener has no effect.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mLeftImageView = AppCompatImageView(context)
        mLeftTextView = AppCompatTextView(context)
        mRightImageView = AppCompatImageView(context)
        mRightTextView = AppCompatTextView(context)
        mTextView = AppCompatTextView(context)
        mRightView = View(context)

        init(attrs)
    }

    fun setText(s: String) {
        mTextView.text = s
    }

    /**
     * init applies pixel sizes, but these setters default to sp, so passing 18f gives an 18 sp
     * title.
     */
    fun setTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mTextView.setTextSize(unit, s)
    }

    fun setTextColor(s: Int) {
        mTextView.setTextColor(s)
    }

    fun setLeftText(s: String) {
        mLeftTextView.text = s
    }

    fun setLeftTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mLeftTextView.setTextSize(unit, s)
    }

    fun setLeftTextColor(s: Int) {
        mLeftTextView.setTextColor(s)
    }

    fun setRightText(s: String) {
        mRightTextView.text = s
    }

    fun setRightText(resId: Int) {
        mRightTextView.text = context.getText(resId)
    }

    fun setRightTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mRightTextView.setTextSize(unit, s)
    }

    fun setRightTextColor(s: Int) {
        mRightTextView.setTextColor(s)
    }

    fun setLeftIcon(s: Int) {
        mLeftImageView.setImageResource(s)
    }

    /**
     * Only the left image receives the listener. The left text view gets none from either
     * overload.
     */
    fun setLeftClickListener(listener: (View) -> Unit) {
        mLeftImageView.setOnClickListener { v -> listener(v) }

    }

    fun setLeftClickListener(listener: View.OnClickListener) {
        mLeftImageView.setOnClickListener(listener)

    }

    /**
     * Attached to the right image only. The right text and the right container have their own
     * setters.
     */
    fun setRightClickListener(listener: View.OnClickListener) {
        mRightImageView.setOnClickListener(listener)
    }

    fun setRightClickListener(listener: (View) -> Unit) {
        mRightImageView.setOnClickListener { v -> listener(v) }
    }

    fun setRightTextClickListener(listener: (View) -> Unit) {
        mRightTextView.setOnClickListener { v -> listener(v) }
    }

    /**
     * Does nothing while mRightButtonLinearLayout is null, which holds until setRightView has been
     * called. The listener goes on the container, so its padding is clickable too.
     */
    fun setRightViewClickListener(listener: (View) -> Unit) {
        mRightButtonLinearLayout?.setOnClickListener { v -> listener(v) }
    }

    /**
     * Setting an icon does not change visibility, so if init hid the right image because right
     * text was present, it stays GONE.
     */
    fun setRightIcon(s: Int) {
        mRightImageView.setImageResource(s)

    }

    /**
     * 添加一个view的时候，会创建一个LinearLayout布局
     */
    fun setRightView(view: View) {
        // Every view passed here receives the same id, R.id.mRightView.
        mRightView = view
        mRightView.id = R.id.mRightView
        // Each call replaces the earlier container, which lets go of its view first.
        mRightButtonLinearLayout?.let { it.removeAllViews(); removeView(it) }
        // The new container gets 10 raw pixels of padding on each side, with no density scaling.
        // Its placement is CENTER vertically and RIGHT horizontally, the same spot as the right
        // icon and text.
        mRightButtonLinearLayout = LinearLayout(context)
        if (null != mRightButtonLinearLayout) {
            mRightButtonLinearLayout!!.setPadding(10, 10, 10, 10)
            val layoutParams = LayoutParams()
            layoutParams.verticalLayout = LayoutParams.CENTER
            layoutParams.horizontalLayout = LayoutParams.RIGHT
            mRightButtonLinearLayout!!.layoutParams = layoutParams
            mRightButtonLinearLayout!!.addView(mRightView)
            // Added after the existing children. A call from a constructor puts the container
            // underneath the views init adds, while a later call puts it on top of them.
            addView(mRightButtonLinearLayout)
        }
    }

    fun getTextView(): TextView {
        return mTextView
    }

    fun getLeftTextView(): TextView {
        return mLeftTextView
    }

    fun getRightTextView(): TextView {
        return mRightTextView
    }

    fun getLeftImageView(): ImageView {
        return mLeftImageView
    }

    fun getRightImageView(): ImageView {
        return mRightImageView
    }

    /**
     * In the constructors that don't call setRightView, this is a View that was never added to the
     * bar.
     */
    fun getRightView(): View {
        return mRightView
    }


    /**
     * Must run once per instance after the child fields are set, because it adds those views. A
     * second call would try to add views that already have this parent, which ViewGroup rejects
     * with an IllegalStateException.
     */
    private fun init(attrs: AttributeSet?) {

        // With null attrs, every text, size, colour and icon keeps its field default, and
        // mUseMinHeight stays true.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
            // 使用最小高度的开关
            this.mUseMinHeight = a.getBoolean(R.styleable.TitleBar_titleBar_useMinHeight, true)
            this.mIsShowMyStatusBar = a.getBoolean(R.styleable.TitleBar_titleBar_isShowMyStatusBar, false)

            // 左右两侧图标
            this.mLeftIcon = a.getResourceId(R.styleable.TitleBar_titleBar_leftIcon, 0)
            this.mRightIcon = a.getResourceId(R.styleable.TitleBar_titleBar_rightIcon, 0)

            // A missing string becomes empty. A missing size or colour falls back to the field's
            // current value, so the density-based defaults survive.
            this.mText = a.getString(R.styleable.TitleBar_titleBar_text) ?: ""
            this.mTextSize = a.getDimension(R.styleable.TitleBar_titleBar_textSize, mTextSize)
            this.mTextColor = a.getColor(R.styleable.TitleBar_titleBar_textColor, mTextColor)

            this.mLeftText = a.getString(R.styleable.TitleBar_titleBar_leftText) ?: ""
            this.mLeftTextSize = a.getDimension(R.styleable.TitleBar_titleBar_leftTextSize, mLeftTextSize)
            this.mLeftTextColor = a.getColor(R.styleable.TitleBar_titleBar_leftTextColor, mLeftTextColor)

            this.mRightText = a.getString(R.styleable.TitleBar_titleBar_rightText) ?: ""
            this.mRightTextSize = a.getDimension(R.styleable.TitleBar_titleBar_rightTextSize, mRightTextSize)
            this.mRightTextColor = a.getColor(R.styleable.TitleBar_titleBar_rightTextColor, mRightTextColor)

            // The TypedArray goes back to the pool here, so nothing may be read from a after this
            // line.
            a.recycle()

        }

        // 只有显示自定义状态栏时才预留状态栏高度
        mStatusBarHeight = if (mIsShowMyStatusBar) {
            getStatusBarHeight(context)
        } else {
            0
        }
        // Example: a 60 px status bar and a 150 px toolbar give 210 px. With the status bar off it
        // is 150 px.
        mDefaultHeight = mStatusBarHeight + mToolbarHeight

        //左边图标。
        mLeftImageView.id = R.id.mLeftImageView
        if (mLeftIcon != 0)
            mLeftImageView.setImageResource(mLeftIcon)
        // Each child gets a fresh WRAP_CONTENT TitleBar.LayoutParams. Its left edge extends to the
        // side, so only the right reserve and the status-bar strip apply to it.
        var lp: LayoutParams = LayoutParams()
        mLeftImageView.layoutParams = LayoutParams()
        lp.verticalLayout = LayoutParams.CENTER
        lp.horizontalLayout = LayoutParams.LEFT
        mLeftImageView.layoutParams = lp

        //左边标题
        mLeftTextView.id = R.id.mLeftTextView
        mLeftTextView.text = mLeftText
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize)
        mLeftTextView.setTextColor(mLeftTextColor)
        lp = LayoutParams()
        mLeftTextView.layoutParams = LayoutParams()
        lp.verticalLayout = LayoutParams.CENTER
        lp.horizontalLayout = LayoutParams.LEFT
        mLeftTextView.layoutParams = lp

        //右边的图标
        mRightImageView.id = R.id.mRightImageView
        if (mRightIcon != 0)
            mRightImageView.setImageResource(mRightIcon)
        lp = LayoutParams()
        // Raw 10 px padding, not scaled by density, enlarges the right icon's drawn and clickable
        // area.
        mRightImageView.setPadding(10, 10, 10, 10)
        lp.verticalLayout = LayoutParams.CENTER
        lp.horizontalLayout = LayoutParams.RIGHT
        mRightImageView.layoutParams = lp

        //右边的标题
        mRightTextView.id = R.id.mRightTextView
        mRightTextView.text = mRightText
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize)
        mRightTextView.setTextColor(mRightTextColor)
        lp = LayoutParams()
        mRightTextView.setPadding(10, 10, 10, 10)
        lp.verticalLayout = LayoutParams.CENTER
        lp.horizontalLayout = LayoutParams.RIGHT
        mRightTextView.layoutParams = lp
        // The choice between right text and right icon is made once, from the text present at
        // init: non-empty text clears and hides the icon. Later calls to setRightText or
        // setRightIcon don't change this.
        if (mRightTextView.text.isNotEmpty()) {
            mRightImageView.setImageDrawable(null)
            mRightImageView.visibility = View.GONE
        }


        //中间的标题
        mTextView.id = R.id.mTextView
        mTextView.text = mText
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        mTextView.setTextColor(mTextColor)
        lp = LayoutParams()
        mTextView.layoutParams = LayoutParams()
        mTextView.gravity = Gravity.CENTER_VERTICAL
        lp.verticalLayout = LayoutParams.CENTER
        lp.horizontalLayout = LayoutParams.CENTER
        mTextView.layoutParams = lp

        // Order sets drawing order, with later children drawn over earlier ones. So where the
        // right text and right icon overlap at the right edge, the text is drawn on top.
        addView(mLeftImageView)
        addView(mLeftTextView)
        addView(mTextView)
        addView(mRightImageView)
        addView(mRightTextView)
    }

    /**
     * Measures in two passes. The first measures each child against the incoming specs to find how
     * much room an AT_MOST size needs. The second remeasures every child against EXACTLY specs of
     * the final size, so MATCH_PARENT children fill the bar.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var widthSize: Int
        var heightSize: Int

        val childCount = childCount
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int
        if (mUseMinHeight) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // With the minimum on, a smaller EXACTLY or UNSPECIFIED size is raised while its mode
            // is kept. For example, a 100 px spec becomes 210 px when mDefaultHeight is 210.
            heightSize = if (heightSize >= mDefaultHeight) MeasureSpec.getSize(heightMeasureSpec) else mDefaultHeight
            heightMode = MeasureSpec.getMode(heightMeasureSpec)
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec)
            heightMode = MeasureSpec.getMode(heightMeasureSpec)
        }

        //AT_MOST时从初始值开始，按子View的尺寸累计
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = 0
        }
        // In AT_MOST the height starts at the minimum when it is on, so children can only make the
        // bar taller than mDefaultHeight.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = if (mUseMinHeight) mDefaultHeight else 0
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)

            val lp = child.layoutParams as LayoutParams

            // Space already used: each side reserve counts unless the child extends to that side,
            // and the status-bar strip counts unless it extends to the top. With default params at
            // density 3 and a 60 px status bar, curWidth is 45 and curHeight is 60.
            var curWidth = 0 + if (lp.isLeftExtendToSide) 0 else mDefaultLeftPadding
            curWidth += if (lp.isRightExtendToSide) 0 else mDefaultRightPadding
            val curHeight = 0 + if (lp.isTopExtendToSide) 0 else mStatusBarHeight
            measureChildWithMargins(child, widthMeasureSpec, curWidth, heightMeasureSpec, curHeight)

            //如果高度是AT_MOST且当前view的高度大于当前高度，需要扩大高度
            if (child.measuredHeight + curHeight > heightSize && heightMode == MeasureSpec.AT_MOST) {
                heightSize = child.measuredHeight + curHeight
            }

            // Width grows the same way. For example, a 300 px child with curWidth 45 needs 345 px.
            if (child.measuredWidth + curWidth > widthSize && widthMode == MeasureSpec.AT_MOST) {
                widthSize = child.measuredWidth + curWidth
            }
        }

        //前面没有处理背景图片的warp_content，背景图片是warp_content的情况下占的高度应该和图片大小一样
        val background = background
        // Only a bitmap background is considered. Its intrinsic size raises an AT_MOST dimension,
        // so a wrap_content bar is at least as large as its picture.
        if (background is BitmapDrawable) {
            if (background.intrinsicHeight > heightSize && heightMode == MeasureSpec.AT_MOST) {
                heightSize = background.intrinsicHeight
            }

            if (background.intrinsicWidth > widthSize && widthMode == MeasureSpec.AT_MOST) {
                widthSize = background.intrinsicWidth
            }
        }

        // From here both sizes are fixed. Given EXACTLY specs, super.onMeasure records exactly
        // these values as the measured size.
        widthSize = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
        heightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)

        // The second pass repeats the reserve arithmetic of the first, but measures against the
        // final fixed sizes.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            var curWidth = 0 + if (lp.isLeftExtendToSide) 0 else mDefaultLeftPadding
            curWidth += if (lp.isRightExtendToSide) 0 else mDefaultRightPadding
            val curHeight = 0 + if (lp.isTopExtendToSide) 0 else mStatusBarHeight
            measureChildWithMargins(child, widthSize, curWidth, heightSize, curHeight)
        }
        super.onMeasure(widthSize, heightSize)
    }

    /**
     * Places each child in a band that starts below the status-bar reserve and is mToolbarHeight
     * tall. Any height beyond mDefaultHeight is left empty below the band.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams

            // A flag is set when the bar is too small for that reserve; at 45 px per side, a bar
            // narrower than 90 px makes the right side extend. The flags are written into the
            // child's own LayoutParams, so once set they stay true for later measure and layout
            // passes.
            if (measuredHeight < mStatusBarHeight) lp.isTopExtendToSide = true
            if (measuredHeight < mDefaultHeight) lp.isBottomExtendToSide = true
            if (measuredWidth < mDefaultLeftPadding) lp.isLeftExtendToSide = true
            if (measuredWidth < mDefaultLeftPadding + mDefaultRightPadding) lp.isRightExtendToSide = true

            val realLeftPadding = if (lp.isLeftExtendToSide) 0 else mDefaultLeftPadding
            val realTopPadding = if (lp.isTopExtendToSide) 0 else mStatusBarHeight
            val realRightPadding = if (lp.isRightExtendToSide) 0 else mDefaultRightPadding
            // Everything below the default height becomes bottom padding, so the band is (measured
            // − status) − (measured − default) = mToolbarHeight tall. Example: measured 300,
            // status 60 and default 210 give top 60, bottom 90 and a band of 150.
            val realBottomPadding = if (lp.isBottomExtendToSide) 0 else measuredHeight - mDefaultHeight

            val toolbarHeight = measuredHeight - realTopPadding - realBottomPadding
            val toolbarWidth = measuredWidth - realLeftPadding - realRightPadding

            val childLeft: Int
            val childRight: Int
            when (lp.horizontalLayout) {
                LayoutParams.CENTER -> {
                    // Centring uses the whole measured width, shifted by realLeftPadding and the
                    // margin difference. Width 1080 and a 300 px child with no left reserve give
                    // childLeft = 390.
                    childLeft = realLeftPadding + (measuredWidth - child.measuredWidth) / 2 + lp.leftMargin - lp.rightMargin
                    childRight = childLeft + child.measuredWidth
                }

                LayoutParams.LEFT -> {
                    childLeft = realLeftPadding + lp.leftMargin
                    childRight = childLeft + child.measuredWidth
                }

                LayoutParams.RIGHT -> {
                    // Equals measuredWidth − realRightPadding − child width − rightMargin. Width
                    // 1080, a 45 px reserve and a 100 px child give childLeft 935.
                    childLeft = realLeftPadding + toolbarWidth - child.measuredWidth - lp.rightMargin
                    childRight = childLeft + child.measuredWidth
                }

                else -> {
                    // Any horizontal value other than LEFT, RIGHT or CENTER ends layout with an
                    // exception, so TOP and BOTTOM must not be used on this axis.
                    throw NullPointerException("")
                }
            }

            val childTop: Int
            val childBottom: Int
            when (lp.verticalLayout) {
                LayoutParams.CENTER -> {
                    // Centres in the band. Top 60, a 150 px band and a 50 px child give childTop
                    // 110 and childBottom 160.
                    childTop = realTopPadding + (toolbarHeight - child.measuredHeight) / 2 + lp.topMargin - lp.bottomMargin
                    childBottom = childTop + child.measuredHeight
                }

                LayoutParams.TOP -> {
                    childTop = realTopPadding + lp.topMargin
                    childBottom = childTop + child.measuredHeight
                }

                LayoutParams.BOTTOM -> {
                    // Aligns to the bottom of the band, not of the view, so extra height below
                    // mDefaultHeight stays empty.
                    childBottom = realTopPadding + toolbarHeight - lp.bottomMargin
                    childTop = childBottom - child.measuredHeight
                }

                else -> {
                    // Vertically, only TOP, BOTTOM and CENTER are accepted, and LEFT or RIGHT here
                    // throws.
                    throw NullPointerException("")
                }
            }

            child.layout(childLeft, childTop, childRight, childBottom)
        }
    }


    /**
     * Used for children inflated inside a TitleBar in XML, so their layout_titleBar_* attributes
     * are read.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Children added without params get WRAP_CONTENT with the placement defaults: TOP, LEFT and
     * extending to the left side.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The super call takes a plain ViewGroup.LayoutParams, so only width and height carry over.
     * Placement and flags get their defaults.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams {
        return LayoutParams(p)
    }

    /**
     * Returning false for any other type makes ViewGroup convert the params through
     * generateLayoutParams(p). This keeps the casts in onMeasure and onLayout from failing.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }

    /**
     * Per-child placement: one companion constant for each axis, plus four flags that say whether
     * the child ignores the bar's reserve on that side.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {

        var verticalLayout = LayoutParams.TOP
        var horizontalLayout = LayoutParams.LEFT

        /**
         * By default only the left reserve is ignored. A default child may touch the left edge but
         * keeps clear of the right reserve and stays below the status-bar strip.
         */
        var isLeftExtendToSide = true
        var isTopExtendToSide = false
        var isRightExtendToSide = false
        var isBottomExtendToSide = false

        constructor() : super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        constructor(width: Int, height: Int) : super(width, height)

        /**
         * When c is null no attribute is read and the field defaults remain.
         */
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            val a = c?.obtainStyledAttributes(attrs, R.styleable.TitleBar_Layout)
            if (a != null) {
                this.verticalLayout = a.getInteger(R.styleable.TitleBar_Layout_layout_titleBar_verticalLayout, TOP)
                this.horizontalLayout = a.getInteger(R.styleable.TitleBar_Layout_layout_titleBar_horizontalLayout, LEFT)
                this.isLeftExtendToSide = a.getBoolean(R.styleable.TitleBar_Layout_layout_titleBar_isLeftExtendToSide, true)
                this.isTopExtendToSide = a.getBoolean(R.styleable.TitleBar_Layout_layout_titleBar_isTopExtendToSide, false)
                this.isRightExtendToSide = a.getBoolean(R.styleable.TitleBar_Layout_layout_titleBar_isRightExtendToSide, false)
                this.isBottomExtendToSide = a.getBoolean(R.styleable.TitleBar_Layout_layout_titleBar_isBottomExtendToSide, false)

                a.recycle()
            }
        }

        constructor(source: ViewGroup.LayoutParams?) : super(source)


        /**
         * Shared by both axes. horizontalLayout accepts LEFT, RIGHT or CENTER, and verticalLayout
         * accepts TOP, BOTTOM or CENTER, as onLayout enforces.
         */
        companion object {
            const val LEFT = 1
            const val RIGHT = 2
            const val TOP = 3
            const val BOTTOM = 4
            const val CENTER = 5
        }
    }

    companion object {
        /**
         * Unscaled text sizes. The title and left values are multiplied by density in the field
         * initialisers, while the right value goes through applyDimension as sp.
         */
        const val DEFAULT_TEXT_SIZE = 18f
        const val DEFAULT_LEFT_TEXT_SIZE = 15f
        const val DEFAULT_RIGHT_TEXT_SIZE = 15f
        /**
         * As an ARGB colour int, -1 has every channel at 255, which is opaque white.
         */
        const val DEFAULT_TEXT_COLOR = -1
        const val DEFAULT_LEFT_TEXT_COLOR = -1
        const val DEFAULT_RIGHT_TEXT_COLOR = -1
    }
}
