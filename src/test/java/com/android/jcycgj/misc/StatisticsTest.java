/*
 * Checks the statistics screen against a stub backend that counts print records for the logged-in
 * account's district. The first test picks each report in the spinner and then reads that report's
 * fragment by its index in the fragment manager. Positions 0, 1 and 2 line up with the overview,
 * tobacco and non-tobacco reports as this test uses them. A second test checks that an account
 * without rights is sent away, and a third checks the presenter's mapping from a picker index to a
 * period.
 */
package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.ConditionBean;
import com.android.jcycgj.bean.StatisticsTime;
import com.android.jcycgj.presenter.StatisticsPresenter;
import com.android.jcycgj.ui.activity.statistics.CategoryStatisticsActivity;
import com.android.jcycgj.ui.activity.statistics.StatisticsActivity;
import com.android.jcycgj.ui.adapter.ConditionFilterAdapter;
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AAChartView;
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger.AASeriesElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Print statistics of a client manager's district, counted by the backend from its print records. */
public class StatisticsTest extends MiscTestBase {
    /** F1-F5: the reports the rights grant; overview, tobacco by brand and one brand's goods, top non-tobacco goods. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void managerReadsTheReports() {
        login("manager01", "Manager123");
        StatisticsActivity stats = tapTo("统计分析", StatisticsActivity.class);
        Spinner reports = stats.findViewById(R.id.spStatisticsType);
        // The spinner fills only once rights have loaded, and this account is granted three
        // reports.
        assertTrue(device.waitUntil(() -> reports.getCount() == 3, 15));
        assertEquals("概览 烟草打印统计 非烟打印统计", reports.getItemAtPosition(0) + " " + reports.getItemAtPosition(1) + " " + reports.getItemAtPosition(2));
        // Last week in the district: 16 tobacco and 13 other labels, day by day.
        waitText(RuntimeEnvironment.getApplication().getString(R.string.print_sum, 29));
        // The overview is the first fragment, and its line chart holds the daily counts.
        AAChartView daily = stats.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.aaChartViewLine);
        assertTrue(device.waitUntil(() -> daily.getChartOptions() != null, 10));
        // The chart has seven categories, one for each day of the last week.
        assertEquals(7, daily.getChartOptions().categories.length);
        int sum = 0;
        // The first series is summed so its days add up to the same 29 shown in the total text.
        for (Object n : ((AASeriesElement) daily.getChartOptions().series[0]).data) sum += ((Number) n).intValue();
        assertEquals(29, sum);

        // settle() lets the tobacco fragment load before its list is read.
        reports.setSelection(1);
        device.settle();
        // This waits until the brand list holds four rows.
        RecyclerView brands = list(stats.getSupportFragmentManager().getFragments().get(1).requireView(), R.id.recyclerView, 4);
        assertEquals("利群", textInRow(brands, 0, R.id.tv_goods_name));
        // Clicking a brand's chart area opens the category view for that brand.
        inRow(brands, 0, R.id.cl_chart_content).performClick();
        waitFor(CategoryStatisticsActivity.class);
        RecyclerView goods = list(2);
        assertEquals("利群(新版)", textInRow(goods, 0, R.id.tv_goods_name));
        // Each category's bar and count are painted in the colours its row carries.
        View bar = inRow(goods, 0, R.id.pb_print_num);
        // The bar is drawn into a bitmap and searched for one exact ARGB colour. This needs the
        // native graphics mode set on this test so that real pixels are painted.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        int[] px = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(Arrays.stream(px).anyMatch(p -> p == 0xFF5FBDB0));
        device.back();
        // The brand filter: only the brands picked are counted.
        device.tap("tv_brand_filter");
        RecyclerView choices = (RecyclerView) device.find("rv_condition_filter");
        List<ConditionBean> names = ((ConditionFilterAdapter) choices.getAdapter()).getData();
        // This looks up the brand's index in the adapter data. If the name is absent, get() throws
        // past the end and the test fails there.
        int at = 0;
        while (!names.get(at).getName().equals("玉溪")) at++;
        // The list helper waits for four brand choices before the add button in the found row is
        // tapped.
        tapInRow(list(choices, R.id.rv_condition_filter, 4), at, R.id.tv_condition_add);
        device.tap("tv_confirm");
        // After confirming, the brand list shrinks to the one picked brand, and the filter badge
        // counts 1.
        RecyclerView filtered = list(brands, R.id.recyclerView, 1);
        assertEquals("玉溪", textInRow(filtered, 0, R.id.tv_goods_name));
        assertEquals("1", ((TextView) stats.findViewById(R.id.tv_filters_num)).getText().toString());

        reports.setSelection(2);
        device.settle();
        // The top non-tobacco goods show their rank before the name, so the best seller reads "1."
        // followed by its name.
        RecyclerView top = list(stats.getSupportFragmentManager().getFragments().get(2).requireView(), R.id.recyclerView, 3);
        assertEquals("1.农夫山泉550ml", textInRow(top, 0, R.id.tv_goods_name));
        // The period picker: the last three months count every non-tobacco record in the district.
        device.tap("tvStatisticsTimeFilter");
        // The first NumberPicker found in the window is set to value 3, and after submit the list
        // is expected to grow to six rows.
        LabelApplyTest.first(stats.getWindow().getDecorView(), NumberPicker.class).setValue(3);
        device.tap("tv_submit");
        list(stats.getSupportFragmentManager().getFragments().get(2).requireView(), R.id.recyclerView, 6);
    }

    /** Without statistics rights the screen says so and closes. */
    @Test
    public void statisticsNeedTheirRights() {
        login("trial01", "Trial1234");
        // The screen is opened directly, without its home tile, so the rights check must happen in
        // the screen itself.
        open(StatisticsActivity.class);
        waitToast("未开通权限");
        // After the toast, the statistics screen must close and leave some other screen on top.
        assertTrue(device.waitUntil(() -> !(device.top() instanceof StatisticsActivity), 10));
    }

    /** The period picker's entries map to period_type week|month and period_num. */
    @Test
    public void periodsAreWeeksOrMonths() {
        String[] expected = {"week1", "week2", "month1", "month3"};
        // For picker index 0 the concatenation of type and number reads "week1". Indexes 1 to 3
        // give "week2", "month1" and "month3".
        for (int i = 0; i < 4; i++) {
            StatisticsTime t = StatisticsPresenter.Companion.getStatisticsTime(i);
            assertEquals(expected[i], t.getPeriodType() + t.getPeriodNum());
        }
    }
}
