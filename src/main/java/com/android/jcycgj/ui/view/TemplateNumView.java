/*
 * A number stepper that inflates one of several layouts picked by a style attribute, each with a
 * minus container, an add container and an editable number field. The value is kept in num.
 * setNumText clamps num into [minNum, maxNum], enables or disables the two icons and writes the
 * value in integer or decimal form. Minus and add clicks go to an OnCounterListener when one is
 * set, and the listener is then responsible for changing the value. Without a listener, doMinus
 * and doAdd step num by gap.
 */
package com.android.jcycgj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcycgj.R;

import java.text.DecimalFormat;

public class TemplateNumView extends LinearLayout implements View.OnClickListener {

    /**
     * num is only clamped when setNumText runs, which happens through setNum, doAdd and doMinus.
     */
    private float num = 0f;//数量
    private float minNum;//最小值
    private float maxNum;//最大值
    /**
     * The 0 here is replaced in initView by the gap attribute, whose default there is 1.
     */
    private float gap = 0f;//步长
    private boolean isIntFormat = false;//isIntFormat是否整形
    private Dialog dialog;

    private LinearLayout llMinus;
    private LinearLayout llAdd;
    private ImageView tvMinus;
    private ImageView tvAdd;
    private EditText tvNum;
    /**
     * The "###" pattern prints no fraction digits, so a value such as 3.7 is rounded to "4" by
     * DecimalFormat's default half-even rounding.
     */
    private DecimalFormat df = new DecimalFormat("###"); //数量格式设置

    private OnCounterListener onCounterListener;

    /**
     * Each callback gets the value as it was before any change, and setting a listener turns off
     * the built-in stepping.
     */
    public interface OnCounterListener {
        void onMinus(float num);

        void onAdd(float num);
    }

    public TemplateNumView(Context context) {
        this(context, null);
    }

    public TemplateNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the NumView attributes, including a default style. The TypedArray is recycled
        // right after initView because it must not be kept.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumView, defStyleAttr, 0);
        initView(ta);
        ta.recycle();
    }

    private void initView(TypedArray ta) {
        int layout_id = 0;
        // An absent style attribute gives 3, which, like any value other than 1, 2, 4 or 5, falls
        // to the default template layout.
        switch (ta.getInt(R.styleable.NumView_style, 3)) {
            case 1:
                layout_id = R.layout.view_num_tool_template_left_right;
                break;
            case 2:
                layout_id = R.layout.view_num_tool_template_up_down;
                break;

            case 4:
                layout_id = R.layout.view_print_count_modify;//修改打印数量
                break;
            case 5:
                layout_id = R.layout.view_num_plus_minus;
                break;
            default:
                layout_id = R.layout.view_num_tool_template;
                break;
        }

        // Inflating with this as the root adds the layout's children to this LinearLayout. Each
        // selectable layout must contain all five ids looked up below, because the click listeners
        // are set on them at once.
        View view = LayoutInflater.from(getContext()).inflate(layout_id, this);
        llMinus = (LinearLayout) view.findViewById(R.id.ll_minus);
        tvNum = (EditText) view.findViewById(R.id.tv_num);
        llAdd = (LinearLayout) view.findViewById(R.id.ll_add);
        tvMinus = (ImageView) view.findViewById(R.id.tv_minus);
        tvAdd = (ImageView) view.findViewById(R.id.tv_add);

        llMinus.setOnClickListener(this);
        llAdd.setOnClickListener(this);

        // Defaults to false, so unless the XML says otherwise the value can change only through
        // the buttons.
        boolean focusable = ta.getBoolean(R.styleable.NumView_focusable, false);
        tvNum.setFocusable(focusable);

        if (focusable) {
            // Selects the whole text on a click so the next keystrokes replace it, and skips this
            // when the field is empty.
            tvNum.setOnClickListener(v -> {//获取焦点后，并全选
                if (!tvNum.getText().toString().isEmpty()) {
                    tvNum.setSelection(0, tvNum.getText().length());
                }
            });
        }

        //数量显示格式控制：true表示整形;false浮点型
        isIntFormat = ta.getBoolean(R.styleable.NumView_isIntFormat, false);
        //最大数量限制
        float maxNumValue = ta.getFloat(R.styleable.NumView_maxNum, 0);
        //最小数量限制
        float minNumValue = ta.getFloat(R.styleable.NumView_minNum, 0);
        // Max and min both default to 0, so with no attributes setNumText clamps any value to 0.
        // For example, setNum(5) shows 0.
        gap = ta.getFloat(R.styleable.NumView_gap, 1);

        // These setters only store the limits. The text and icon states are refreshed only at the
        // next setNumText.
        setMaxNum(maxNumValue);
        setMinNum(minNumValue);
    }

    //判断输入框的num是否被修改
    public boolean isChanged(String num) {
        // This is an exact string comparison with the displayed text, so "1" and "1.0" count as
        // changed.
        return !tvNum.getText().toString().equals(num);
    }

    public TextView getTvNum() {
        return tvNum;
    }

    public void setNum(float inputNum) {
        num = inputNum;
        setNumText();
    }

    //有时后需要通过num的变化调整控件加减按钮的状态，没必要更新显示
    public void setNumWithoutDisplay(float num) {
        // Stores the value as given and updates only the icon enabled states against the current
        // limits, leaving the text as it is.
        this.num = num;

        if (num >= maxNum) {
            num = maxNum;
            tvAdd.setEnabled(false);
        } else {
            tvAdd.setEnabled(true);
        }

        if (num <= minNum) {
            tvMinus.setEnabled(false);
        } else {
            tvMinus.setEnabled(true);
        }
    }

    public float getNum() {
        return num;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public float getMaxNum() {
        return maxNum;
    }

    public void setMinNum(float minNum) {
        this.minNum = minNum;
    }

    public float getMinNum() {
        return minNum;
    }


    public void setOnCounterListener(OnCounterListener onCounterListene) {
        this.onCounterListener = onCounterListene;
    }


    public void setNumText() {

        // The upper bound is applied first and the lower bound second. If minNum exceeds maxNum,
        // the result is minNum: with min 5, max 3 and num 4, num becomes 3 and then 5.
        if (num >= maxNum) {
            num = maxNum;
            tvAdd.setEnabled(false);
        } else {
            tvAdd.setEnabled(true);
        }

        if (num <= minNum) {
            num = minNum;
            tvMinus.setEnabled(false);
        } else {
            tvMinus.setEnabled(true);
        }

        if (isIntFormat) {
            tvNum.setText(df.format(num));
        } else {
            // String.valueOf on a float always shows a fraction, so 3 is displayed as "3.0".
            tvNum.setText(String.valueOf(num));
        }

        //点击或者输入后数量控件移到最右侧
        tvNum.setSelection(tvNum.getText().length());
    }

    /**
     * Disabling keeps the number visible but removes both button containers. Enabling shows the
     * buttons again without changing the number's visibility.
     */
    public void canChangeNum(boolean enbale) {//是否可编辑
        tvNum.setEnabled(enbale);
        if (enbale) {
            llMinus.setVisibility(VISIBLE);
            llAdd.setVisibility(VISIBLE);
        } else {
            tvNum.setVisibility(VISIBLE);
            llMinus.setVisibility(GONE);
            llAdd.setVisibility(GONE);
        }
    }

    /**
     * The given View visibility constant goes to both the number field and the minus container,
     * while the add container is left alone.
     */
    public void setMinusVisible(int isVisibl) {
        tvNum.setVisibility(isVisibl);
        llMinus.setVisibility(isVisibl);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked container's id. Only the two containers registered in initView
        // reach this method.
        switch (view.getId()) {
            case R.id.ll_minus:
                if (onCounterListener != null) {
                    onCounterListener.onMinus(num);
                } else {
                    doMinus();
                }
                break;

            case R.id.ll_add:
                if(onCounterListener != null){
                    onCounterListener.onAdd(num);
                }else{
                    doAdd();
                }
                break;
        }
    }

    public void doAdd() {
        // At or above the maximum, num is set to maxNum but the text and icons are not refreshed.
        if (!isCanAdd()){
            num = maxNum;
            return;
        }
        // For example, num 9.5 with gap 1 becomes 10.5, and with maxNum 10 setNumText clamps it to
        // 10 and disables the add icon.
        num += gap;
        setNumText();
    }

    public void doMinus() {
        if (!isCanMinus()){
            num = minNum;
            return;
        }
        num -= gap;
        setNumText();
    }
    /**
     * The comparisons are strict, so a value equal to a limit cannot step further in that
     * direction.
     */
    public boolean isCanAdd(){
        return num < maxNum;
    }
    public boolean isCanMinus(){
        return num > minNum;
    }
}
