// Stand-in for Android-PickerView (com.bigkoo.pickerview): base of the pickers. Builds, without resources, either an
// overlay added to the decor view (content at the bottom over a dimmed background) or a bottom dialog, and shows,
// dismisses and cancels it. No animation.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {
    private final Context mPickerContext;
    protected PickerOptions mPickerOptions;
    /** Holds the picker content: the custom (or default) title layout, then the wheels. */
    protected ViewGroup contentContainer;
    /** Overlay root in non-dialog mode. */
    protected ViewGroup rootView;
    /** The view passed to show(View), handed back to the select listener. */
    protected View clickView;
    private Dialog mDialog;

    public BasePickerView(Context context) {
        mPickerContext = context;
    }

    protected void initViews() {
        LinearLayout content = new LinearLayout(mPickerContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(mPickerOptions.bgColorWheel);
        content.setClickable(true);
        contentContainer = content;
        if (mPickerOptions.isDialog) {
            mDialog = new Dialog(mPickerContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(content);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            setDialogOutSideCancelable();
        } else {
            if (mPickerOptions.decorView == null) {
                if (!(mPickerContext instanceof Activity)) {
                    // The library casts the context to Activity without this check, so there a
                    // non-Activity context fails with a ClassCastException instead.
                    throw new IllegalStateException("PickerView needs a decor view or an Activity context");
                }
                mPickerOptions.decorView = (ViewGroup) ((Activity) mPickerContext).getWindow().getDecorView();
            }
            FrameLayout root = new FrameLayout(mPickerContext);
            root.setBackgroundColor(mPickerOptions.outSideColor);
            root.setClickable(true);
            root.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            rootView = root;
        }
    }

    /** No animation in this stand-in. */
    protected void initAnim() {
    }

    protected void initEvents() {
    }

    /** Inflates the app's layout (calling its CustomListener) or, without one, a plain cancel/title/confirm bar. */
    protected void initCustomOrDefaultLayout() {
        PickerOptions o = mPickerOptions;
        if (o.customListener != null) {
            View custom = LayoutInflater.from(mPickerContext).inflate(o.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            o.customListener.customLayout(custom);
            return;
        }
        LinearLayout bar = new LinearLayout(mPickerContext);
        bar.setBackgroundColor(o.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(o.textContentCancel != null ? o.textContentCancel : "取消", o.textColorCancel, o.textSizeSubmitCancel);
        TextView title = barText(o.textContentTitle != null ? o.textContentTitle : "", o.textColorTitle, o.textSizeTitle);
        TextView submit = barText(o.textContentConfirm != null ? o.textContentConfirm : "确定", o.textColorConfirm, o.textSizeSubmitCancel);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        cancel.setOnClickListener(v -> {
            if (o.cancelListener != null) {
                o.cancelListener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        contentContainer.addView(bar);
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView tv = new TextView(mPickerContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = (int) (12 * mPickerContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Delivers the current selection to the listener; overridden by the concrete pickers. */
    public void returnData() {
    }

    public void setDialogOutSideCancelable() {
        if (mDialog != null) {
            mDialog.setCancelable(mPickerOptions.cancelable);
            mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        }
    }

    public BasePickerView setOutSideCancelable(boolean isCancelable) {
        if (rootView != null) {
            // Outside taps dismiss through a click listener on the dimmed root, and the clickable
            // content absorbs its own taps. The library instead dismisses on the touch-down of its
            // outer container.
            rootView.setOnClickListener(isCancelable ? v -> dismiss() : null);
            rootView.setClickable(true);
        }
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isCancelable);
        }
        return this;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (!isShowing()) {
            mPickerOptions.decorView.addView(rootView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return rootView != null && rootView.getParent() != null;
    }

    /**
     * The overlay is removed at once, while the library removes it only after its exit animation.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
