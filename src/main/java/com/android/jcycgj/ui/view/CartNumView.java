/*
 * Shows a count with minus and plus controls, keeps the value in num, and reports each change
 * through OnCounterListener. The minus and plus controls step the count by one. Minus never goes
 * below zero, and plus never goes past maxNum. A tap on the number opens a counter dialog that
 * sets the count directly. The number and minus views hide when the count reaches zero.
 */
package com.android.jcycgj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jcycgj.R;
import com.android.jcycgj.util.DialogUtils;
import com.android.jcycgj.util.callback.OnNumChangeListener;

public class CartNumView extends LinearLayout implements View.OnClickListener {

    private TextView tvMinus;
    private TextView tvNum;
    private TextView tvAdd;
    /**
     * Current count, changed by the buttons, the dialog and setNum.
     */
    private int num = 0;

    public CartNumView(Context context) {
        this(context, null);
    }

    public CartNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this as the root, so the three TextViews become children of this layout
        // and can be found right away.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_num_tool, this);
        tvMinus = view.findViewById(R.id.tvMinus);
        tvNum = view.findViewById(R.id.tvNum);
        tvAdd = view.findViewById(R.id.tvAdd);
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNum.setEnabled(false);
                // The dialog is built again on each tap, with num and maxNum as they are now.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = DialogUtils.createNumCounterDialog(getContext(), num, maxNum, new OnNumChangeListener() {
                        @Override
                        public void onNumChangeListener(int changeNum) {
                            if (onCounterListener != null) {
                                // Compares with the old num before it is overwritten, so the
                                // listener gets the new value: going from 3 to 5 calls onAdd(5),
                                // and picking the same value calls neither.
                                if (changeNum > num) {
                                    onCounterListener.onAdd(changeNum);
                                }else if (changeNum < num) {
                                    onCounterListener.onMinus(changeNum);
                                }
                            }
                            num = changeNum;
                            // Only a zero result changes visibility here; other values leave the
                            // number and minus views as they are.
                            if (num == 0) {
                                setMinusVisible(INVISIBLE);
                            }
                            setNumText();
                        }
                    });
                } else {
                    // Reached only while the dialog is already showing.
                    dialog.show();
                }
                tvNum.setEnabled(true);
            }
        });
    }

    public void setNumText() {
        tvNum.setText(String.valueOf(num));
    }

    /**
     * Changes only the value and its text; the visibility of the number and minus views is left as
     * it is.
     */
    public void setNum(int num) {
        this.num = num;
        setNumText();
    }

    public int getNum() {
        return num;
    }

    private Dialog dialog;
    /**
     * Upper limit for the plus button and the dialog. It starts at 0, so plus only shows the toast
     * until setMaxNum gives a positive value.
     */
    private int maxNum;
    private boolean dialogIsCreate = false;

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Disabling hides plus and minus and keeps the number shown but not tappable. Enabling shows
     * both buttons again but leaves the number view's visibility untouched.
     */
    public void canChangeNum(boolean enable) {
        tvNum.setEnabled(enable);
        if (enable) {
            tvMinus.setVisibility(VISIBLE);
            tvAdd.setVisibility(VISIBLE);
        } else {
            tvNum.setVisibility(VISIBLE);
            tvMinus.setVisibility(GONE);
            tvAdd.setVisibility(GONE);
        }
    }

    /**
     * Applies the same visibility to both the number and the minus view, so INVISIBLE keeps their
     * space in the row.
     */
    public void setMinusVisible(int visible) {
        tvNum.setVisibility(visible);
        tvMinus.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMinus:
                // At zero the count stays 0, yet onMinus(0) is still sent.
                num--;
                if (num <= 0) {
                    num = 0;
                    setMinusVisible(INVISIBLE);
                }
                setNumText();
                if (onCounterListener != null) onCounterListener.onMinus(num);
                break;
            case R.id.tvAdd:
                // With maxNum 5, taps from 0 reach 5, and a sixth tap only shows a short toast;
                // leaving zero makes the number and minus views visible first.
                if (num < maxNum) {
                    if (num == 0) {
                        setMinusVisible(VISIBLE);
                    }
                    num++;
                    setNumText();
                    if (onCounterListener != null) onCounterListener.onAdd(num);
                } else {
                    Toast.makeText(getContext(), "已达到最大值", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private OnCounterListener onCounterListener;

    public void setOnCounterListener(OnCounterListener onCounterListener) {
        this.onCounterListener = onCounterListener;
    }

    public interface OnCounterListener {
        void onAdd(int number);

        void onMinus(int number);
    }
}
