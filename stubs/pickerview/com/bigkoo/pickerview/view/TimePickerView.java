// Stand-in for Android-PickerView (com.bigkoo.pickerview): date/time picker; one NumberPicker per field enabled by
// setType (year, month, day, hour, minute, second) within the optional range, and returnData() hands the chosen
// date (clamped to the range) to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar initial;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initViews();
        initCustomOrDefaultLayout();
        initial = clamp(pickerOptions.date != null ? (Calendar) pickerOptions.date.clone() : Calendar.getInstance());
        LinearLayout row = new LinearLayout(pickerOptions.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickerOptions.type == null || i >= pickerOptions.type.length || !pickerOptions.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(pickerOptions.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int min = MIN[i];
            int max = MAX[i];
            // Only the year wheel follows the range, unlike the library, which also narrows month
            // and day in the bound years. returnData clamps any date that falls outside instead.
            if (i == 0 && pickerOptions.startDate != null) {
                min = pickerOptions.startDate.get(Calendar.YEAR);
            }
            if (i == 0 && pickerOptions.endDate != null) {
                max = pickerOptions.endDate.get(Calendar.YEAR);
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(Math.max(min, max));
            int value = initial.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheel.setValue(Math.max(min, Math.min(value, max)));
            wheels[i] = wheel;
            row.addView(wheel);
        }
        contentContainer.addView(row);
        setOutSideCancelable(pickerOptions.cancelable);
    }

    private Calendar clamp(Calendar c) {
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            c.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            c.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
        return c;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar c = (Calendar) initial.clone();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            if (i == 2) {
                day = wheels[i].getValue();
            } else {
                c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        // The day wheel always runs from 1 to 31, unlike the library's per-month wheel, so a day
        // past the month's end is cut, e.g. 31 in a 30-day month gives 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mPickerOptions.timeSelectListener.onTimeSelect(clamp(c).getTime(), clickView);
    }
}
