package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.PriceAnnounceActivity;
import com.android.jcycgj.ui.activity.WebActivity;
import com.android.jcycgj.ui.activity.demand.DemandHistoryActivity;
import com.android.jcycgj.ui.activity.demand.DemandHomeActivity;
import com.android.jcycgj.ui.activity.demand.DemandSearchActivity;
import com.android.jcycgj.ui.activity.feedback.FeedbackActivity;
import com.android.jcycgj.ui.activity.feedback.FeedbackCommitActivity;
import com.android.jcycgj.ui.activity.guide.GuideActivity;
import com.android.jcycgj.ui.activity.table.TableDownloadActivity;
import com.android.jcycgj.ui.activity.worktrend.WorkTrendListActivity;
import com.obvavo.watermelon.view.TitleBar;

import org.junit.Test;


/** Work news, guides, table downloads, feedback, the price announcement and the demand screens. */
public class ServicesTest extends MiscTestBase {
    /** J12-J14: the three lists open their items' pages. */
    @Test
    public void contentListsOpenTheirPages() throws Exception {
        login("store01", "Store1234");
        String[][] tiles = {{"工作动态", "work_1.html"}, {"办证指南", "guide_3.html"}, {"表格下载", "table_2.html"}};
        Class<?>[] screens = {WorkTrendListActivity.class, GuideActivity.class, TableDownloadActivity.class};
        int[] rows = {3, 3, 2};
        for (int i = 0; i < 3; i++) {
            tapTo(tiles[i][0], screens[i].asSubclass(android.app.Activity.class));
            tapRow(list(rows[i]), 0);
            WebActivity web = waitFor(WebActivity.class);
            assertTrue(web.getIntent().getStringExtra("url").endsWith(tiles[i][1]));
            device.back();
            device.back();
        }
    }


    /** J16: the price announcement file is downloaded and shown. */
    @Test
    public void priceAnnouncementIsShown() {
        login("store01", "Store1234");
        tapTo("价格自律", PriceAnnounceActivity.class);
        assertTrue(device.texts().toString(), device.waitUntil(() -> device.texts().stream().anyMatch(t -> t.startsWith("yc_temp.xlsx (3")), 15));
    }

    /** G: the demand screens fill their lists locally: tabs, history and search. */
    @Test
    public void demandScreensShowTheirLists() {
        login("store01", "Store1234");
        DemandHomeActivity home = open(DemandHomeActivity.class);
        waitText("已提交客户");
        waitText("未提交客户");
        ((TitleBar) home.findViewById(R.id.tbTitle)).getRightTextView().performClick();
        waitFor(DemandHistoryActivity.class);
        list(device.top().getWindow().getDecorView(), R.id.rvHistory, 20);
        device.back();
        device.tap("tvSearch");
        waitFor(DemandSearchActivity.class);
        assertEquals("请输入商户姓名、电话", ((TextView) device.find("etSearch")).getHint().toString());
    }
}
