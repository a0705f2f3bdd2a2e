/*
 * An EditText that flips between masked and plain text when a touch is released over its
 * right-hand compound drawable, then tells an optional listener about the tap. The visibility
 * state lives in showPassword, which starts false, so text begins masked and each tap on the icon
 * inverts it. A separate helper builds a horizontal shake animation that callers can attach to the
 * field.
 */
package com.android.jcycgj.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowPassWordEditTextView extends AppCompatEditText implements
        TextWatcher {


    //显示隐藏密码状态默认隐藏
    private boolean showPassword = false;

    public ShowPassWordEditTextView(Context context) {
        // Passes a null attribute set, so no XML attributes or default style reach the widget.
        super(context, null);
    }

    public ShowPassWordEditTextView(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style attribute so the widget looks like
        // a standard EditText when inflated from XML.
        super(context, attrs, android.R.attr.editTextStyle);
    }


    public ShowPassWordEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {


    }


    /**
     * 设置密码显示/隐藏图标的点击监听
     *
     * @param listener
     */
    public void setPasswordShowAndHideIconListener(passwordShowAndHideListener listener) {
        mPasswordShowAndHideListener = listener;
    }


    /**
     * Callers implement this to react after the masked or plain state has already been switched;
     * the view passed in is this field.
     */
    public interface passwordShowAndHideListener {
        public void passwordShowAndHideIconClick(View view);
    }

    /**
     * Stays null until setPasswordShowAndHideIconListener is called, and null means the tap
     * toggles the text without any callback.
     */
    private passwordShowAndHideListener mPasswordShowAndHideListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Index 2 of getCompoundDrawables is the right drawable, and the x range is the
                // strip between the text area and the right padding. For example, with width 300,
                // total right padding 60 and plain right padding 10, only taps with 240 < x < 290
                // count.
                if (
                        getCompoundDrawables()[2] != null //判断右边是否有图
                        && event.getX() > getWidth() - getTotalPaddingRight()
                        && event.getX() < getWidth() - getPaddingRight()
                        ) {
                    // The flag is flipped before the transformation is chosen, so the first tap on
                    // the icon shows the text.
                    showPassword = !showPassword;


                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod replaces them with dots.
                    if (showPassword) {
                        // 显示密码
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        // 密码不可见
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (mPasswordShowAndHideListener != null) {
                        mPasswordShowAndHideListener.passwordShowAndHideIconClick(ShowPassWordEditTextView.this);
                    }
                }
        }

        // Every event still goes to the superclass, so a tap on the icon also gets the normal
        // cursor and focus handling.
        return super.onTouchEvent(event);
    }

    /**
     * 设置抖动动画
     */
    public void setShakeAnimation() {
        // Five cycles within the one-second duration of shakeAnimation give five back-and-forth
        // swings.
        this.setAnimation(shakeAnimation(5));
    }


    /**
     * 创建抖动动画
     *
     * @param counts 1秒钟内抖动多少次
     */
    public static Animation shakeAnimation(int counts) {
        // The CycleInterpolator maps time through a sine of counts cycles, so the 10-pixel x
        // offset swings between +10 and -10. Over the 1000 ms duration this gives counts shakes
        // per second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


    /**
     * All three TextWatcher callbacks have empty bodies, so text changes reported to this object
     * do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
    }


}
