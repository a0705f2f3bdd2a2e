// Stand-in for Android-PickerView (com.bigkoo.pickerview): single-column option picker; the column is a NumberPicker
// showing each item's toString(), and returnData() hands its position to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private final List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initViews();
        initCustomOrDefaultLayout();
        LinearLayout row = new LinearLayout(pickerOptions.context);
        row.setGravity(Gravity.CENTER);
        wheel = new NumberPicker(pickerOptions.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(wheel);
        if (pickerOptions.label1 != null) {
            TextView label = new TextView(pickerOptions.context);
            label.setText(pickerOptions.label1);
            row.addView(label);
        }
        contentContainer.addView(row);
        setPicker(items);
        setOutSideCancelable(pickerOptions.cancelable);
    }

    public void setPicker(List<T> optionsItems) {
        List<T> copy = new ArrayList<>(optionsItems);
        items.clear();
        items.addAll(copy);
        String[] names = new String[Math.max(1, items.size())];
        // An empty list shows one blank row, because NumberPicker rejects a max value below 0. The
        // library's wheel shows nothing in that case.
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic1);
        setSelectOptions(mPickerOptions.option1);
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        wheel.setValue(Math.max(0, Math.min(option1, wheel.getMaxValue())));
    }

    @Override
    public void returnData() {
        // With no items the listener is not called, whereas the library calls it regardless.
        // options2 and options3 are always 0.
        if (mPickerOptions.optionsSelectListener != null && !items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
