package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.StatisticsTime;
import com.android.jcycgj.presenter.StatisticsPresenter;
import com.android.jcycgj.ui.activity.statistics.CategoryStatisticsActivity;
import com.android.jcycgj.ui.activity.statistics.StatisticsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Print statistics of a client manager's district, counted by the backend from its print records. */
public class StatisticsTest extends MiscTestBase {
    /** F1-F5: the reports the rights grant; overview, tobacco by brand and one brand's goods, top non-tobacco goods. */
    @Test
    public void managerReadsTheReports() {
        login("manager01", "Manager123");
        StatisticsActivity stats = tapTo("统计分析", StatisticsActivity.class);
        Spinner reports = stats.findViewById(R.id.spStatisticsType);
        device.waitUntil(() -> reports.getCount() == 3, 15);
        // Last week in the district: 16 tobacco and 13 other labels.
        waitText(RuntimeEnvironment.getApplication().getString(R.string.print_sum, 29));

        reports.setSelection(1);
        device.settle();
        RecyclerView brands = list(stats.getSupportFragmentManager().getFragments().get(1).requireView(), R.id.recyclerView, 4);
        assertEquals("利群", textInRow(brands, 0, R.id.tv_goods_name));
        inRow(brands, 0, R.id.cl_chart_content).performClick();
        waitFor(CategoryStatisticsActivity.class);
        RecyclerView goods = list(2);
        assertEquals("利群(新版)", textInRow(goods, 0, R.id.tv_goods_name));
        device.back();

        reports.setSelection(2);
        device.settle();
        RecyclerView top = list(stats.getSupportFragmentManager().getFragments().get(2).requireView(), R.id.recyclerView, 3);
        assertEquals("1.农夫山泉550ml", textInRow(top, 0, R.id.tv_goods_name));
        // The period picker: the last three months count every non-tobacco record in the district.
        device.tap("tvStatisticsTimeFilter");
        LabelApplyTest.first(stats.getWindow().getDecorView(), NumberPicker.class).setValue(3);
        device.tap("tv_submit");
        list(stats.getSupportFragmentManager().getFragments().get(2).requireView(), R.id.recyclerView, 6);
    }

    /** The period picker's entries map to period_type week|month and period_num. */
    @Test
    public void periodsAreWeeksOrMonths() {
        String[] expected = {"week1", "week2", "month1", "month3"};
        for (int i = 0; i < 4; i++) {
            StatisticsTime t = StatisticsPresenter.Companion.getStatisticsTime(i);
            assertEquals(expected[i], t.getPeriodType() + t.getPeriodNum());
        }
    }
}
