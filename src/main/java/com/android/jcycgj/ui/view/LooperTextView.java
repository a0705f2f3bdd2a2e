/*
 * Cycles through the titles of a NoticeBean list two at a time, with one title on a top line and
 * one on a bottom line. Each pair slides up out of view as the next pair slides in from below. Two
 * sets of layouts take turns: one set is filled while the other is on screen, and curTipIndex
 * chooses which. The end of the slide-in animation starts the next cycle, so after setTipList the
 * loop runs by itself, waiting three seconds before each one-second slide.
 */
package com.android.jcycgj.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class LooperTextView extends FrameLayout {

    /**
     * Start offset in ms, so a pair stays still for about three seconds before each one-second
     * move.
     */
    private static final int ANIM_DELAYED_MILLIONS = 3000;
    private static final int ANIM_DURATION = 1000;
    private static final String DEFAULT_TEXT_COLOR = "#333333";
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final String DOT = "·";

    /**
     * tv_tip_out with tv_tip_out2 form one set, and tv_tip_in with tv_tip_in2 form the other, each
     * as a top and a bottom line; updateTip always fills one whole set.
     */
    private TextView tv_tip_out;// tip1
    private TextView tv_tip_in;// tip2
    private TextView tv_tip_out2;// tip3
    private TextView tv_tip_in2;// tip4

    /**
     * Each RelativeLayout fills the frame and holds one TextView, so a translate animation on it
     * moves that whole line.
     */
    private RelativeLayout rl_tip_out;
    private RelativeLayout rl_tip_in;
    private RelativeLayout rl_tip_out2;
    private RelativeLayout rl_tip_in2;

    private Animation anim_in;
    private Animation anim_out;
    private Animation anim_in2;
    private Animation anim_out2;

    /**
     * Time of the last accepted cycle, used to drop end callbacks that arrive within ANIM_DURATION
     * of it.
     */
    private long lastTimeMillis;
    /**
     * Grows by two for each fetched pair when there are several tips, and is pinned to 1 when
     * there is one; its value mod 4 picks which set is filled next.
     */
    private int curTipIndex = 0;
    private List<NoticeBean> tipList;

    public LooperTextView(Context context) {
        super(context);
        initTipFrame();
        initAnimation();
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTipFrame();
        initAnimation();
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTipFrame();
        initAnimation();
    }

    private void initTipFrame() {
        tv_tip_out = newTextView(RelativeLayout.ALIGN_PARENT_TOP);
        tv_tip_out.setMaxLines(1);
        tv_tip_in = newTextView(RelativeLayout.ALIGN_PARENT_TOP);
        tv_tip_in.setMaxLines(1);

        tv_tip_out2 = newTextView(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_tip_out2.setMaxLines(1);
        tv_tip_in2 = newTextView(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_tip_in2.setMaxLines(1);

        rl_tip_out = newRelativeLayout();
        rl_tip_in = newRelativeLayout();

        rl_tip_out2 = newRelativeLayout();
        rl_tip_in2 = newRelativeLayout();

        // 从上往下
        rl_tip_out.addView(tv_tip_out);
        rl_tip_in.addView(tv_tip_in);

        // 从下往上
        rl_tip_out2.addView(tv_tip_out2);
        rl_tip_in2.addView(tv_tip_in2);

        // Later children draw on top, so the out layouts start above the in layouts;
        // bringChildToFront changes this order each cycle.
        addView(rl_tip_in);
        addView(rl_tip_out);

        addView(rl_tip_in2);
        addView(rl_tip_out2);
    }

    private TextView newTextView(int alignRules) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(alignRules);
        // These margins and the drawable padding below are in pixels, not dp.
        layoutParams.setMargins(0, 10, 0, 10);
        textView.setLayoutParams(layoutParams);
        Drawable bg = getContext().getDrawable(R.drawable.shape_dot_news);
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // minimum size first or the dot would have no size.
        bg.setBounds(0, 0, (int) bg.getMinimumWidth(), (int) bg.getMinimumHeight());
        textView.setCompoundDrawablesRelative(bg, null, null, null);
        textView.setCompoundDrawablePadding(10);
        textView.setLines(1);
        textView.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        return textView;
    }

    private RelativeLayout newRelativeLayout() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return rl;
    }

    private void initAnimation() {

        // anim set 1
        anim_out = newAnimation(0.0f, -1.0f);
        anim_in = newAnimation(1.0f, 0.0f);

        //anim set 2
        anim_out2 = newAnimation(0.0f, -1.0f);
        anim_in2 = newAnimation(1.0f, 0.0f);

        // Only anim_in has a listener; its end starts the next cycle, which keeps the loop going
        // without a timer.
        anim_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateTipAndPlayAnimationWithCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private Animation newAnimation(float fromYValue, float toYValue) {
        // X stays fixed, and Y moves in multiples of the animated view's own height.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        anim.setDuration(ANIM_DURATION);
        anim.setStartOffset(ANIM_DELAYED_MILLIONS);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    private void updateTipAndPlayAnimationWithCheck() {
        long delta = System.currentTimeMillis() - lastTimeMillis;
        // Any end callback arriving within ANIM_DURATION of the last accepted one is dropped, so
        // end events that come close together step the tips only once.
        if (delta < ANIM_DURATION) {
            return;
        }
        lastTimeMillis = System.currentTimeMillis();
        updateTipAndPlayAnimation();
    }

    private void updateTipAndPlayAnimation() {

        // With several tips the index steps by two, so this alternates: at 0, 4 and 8 the out set
        // is filled and slides in, and at 2, 6 and 10 the in set does. With one tip the index
        // stays 1, so only the else branch runs.
        if (curTipIndex % 4 == 0) {
            updateTip(tv_tip_out, tv_tip_out2);
            // 二者动画一致
            rl_tip_in.startAnimation(anim_out);
            rl_tip_in2.startAnimation(anim_out);


            // 二者动画一致
            rl_tip_out.startAnimation(anim_in);
            rl_tip_out2.startAnimation(anim_in);

            bringChildToFront(rl_tip_in);
            bringChildToFront(rl_tip_in2);
        } else {
            updateTip(tv_tip_in, tv_tip_in2);

            // 两者动画一致
            rl_tip_out.startAnimation(anim_out);
            rl_tip_out2.startAnimation(anim_out);

            // 两者动画一致
            rl_tip_in.startAnimation(anim_in);
            rl_tip_in2.startAnimation(anim_in);

            bringChildToFront(rl_tip_out);
            bringChildToFront(rl_tip_out2);
        }
    }

    private void updateTip(TextView tvFirst, TextView tvSecond) {
        List<String> tipArrays = getNextTip();
        // A null or empty list leaves both lines unchanged.
        if (isListEmpty(tipArrays)) return;
        // getNextTip returns either null or exactly two entries, the second empty for a single
        // tip, so both branches set both lines in the same way.
        if (tipArrays.size() == 1) {
            tvFirst.setText(tipArrays.get(0));
            tvSecond.setText(tipArrays.get(1));
        } else if (tipArrays.size() > 1) {
            tvFirst.setText(tipArrays.get(0));
            tvSecond.setText(tipArrays.get(1));
        }
    }

    private List<String> getNextTip() {
        if (isListEmpty(tipList)) return null;
        List<String> tempList = new ArrayList<>();
        // A single tip fills the first line and clears the second, and pins curTipIndex to 1.
        if (tipList.size() == 1) {
            curTipIndex = 1;
            tempList.add(tipList.get(0).getTitle());
            tempList.add("");
        } else if (tipList.size() > 1) {
            // Takes two titles in a row, wrapping around the list. With three tips, index 0 gives
            // titles 0 and 1 and leaves 2, then index 2 gives titles 2 and 0 and leaves 4.
            tempList.add(tipList.get((curTipIndex++) % tipList.size()).getTitle());
            tempList.add(tipList.get((curTipIndex++) % tipList.size()).getTitle());
        }
        return tempList;
    }

    public NoticeBean getCurrentBean() {
        if (isListEmpty(tipList)) return null;
        // The index has already moved past the two titles last fetched, and those wait to slide
        // in, so the pair on screen is the one fetched before them: step back four.
        int size = tipList.size();
        // With three tips and curTipIndex 4, right after setTipList, this gives index 0, the top
        // title of the first pair. Adding size before the second mod keeps the result in range
        // while curTipIndex is below 4.
        return tipList.get(((curTipIndex - 4) % size + size) % size);
    }

    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Stores the caller's list itself, so later changes to it show in later cycles. It then fills
     * the out set at once, fills the in set, and starts the first slide.
     */
    public void setTipList(List<NoticeBean> tipList) {
        this.tipList = tipList;
        curTipIndex = 0;
        updateTip(tv_tip_out, tv_tip_out2);
        updateTipAndPlayAnimation();
    }

}
