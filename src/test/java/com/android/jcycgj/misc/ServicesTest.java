package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.PriceAnnounceActivity;
import com.android.jcycgj.ui.activity.WebActivity;
import com.android.jcycgj.ui.activity.demand.DemandHistoryActivity;
import com.android.jcycgj.ui.activity.demand.DemandHistoryDetailsActivity;
import com.android.jcycgj.ui.activity.demand.DemandHomeActivity;
import com.android.jcycgj.ui.activity.demand.DemandSearchActivity;
import com.android.jcycgj.ui.activity.feedback.FeedbackActivity;
import com.android.jcycgj.ui.activity.feedback.FeedbackCommitActivity;
import com.android.jcycgj.ui.activity.guide.GuideActivity;
import com.android.jcycgj.ui.activity.table.TableDownloadActivity;
import com.android.jcycgj.ui.activity.worktrend.WorkTrendListActivity;
import com.android.jcycgj.ui.adapter.CustomerPageAdapter;
import com.google.android.material.tabs.TabLayout;
import com.obvavo.watermelon.view.TitleBar;

import org.junit.Test;



/** Work news, guides, table downloads, feedback, the price announcement and the demand screens. */
public class ServicesTest extends MiscTestBase {
    /** The three lists open their items' pages. */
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


    /** The price announcement file is downloaded and shown. */
    @Test
    public void priceAnnouncementIsShown() {
        login("store01", "Store1234");
        tapTo("价格自律", PriceAnnounceActivity.class);
        assertTrue(device.texts().toString(), device.waitUntil(() -> device.texts().stream().anyMatch(t -> t.startsWith("yc_temp.xlsx (3")), 15));
    }

    /** G: a client manager's demand tile opens the demand screens: the two customer tabs, the history and the search. */
    @Test
    public void demandScreensOpenFromTheirTile() {
        login("manager01", "Manager123");
        DemandHomeActivity home = tapTo("卷烟需求", DemandHomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("已提交客户", tabs.getTabAt(0).getText().toString());
        assertEquals("未提交客户", tabs.getTabAt(1).getText().toString());
        // The first commit fills both customer lists locally with no rows yet: each shows its empty view.
        ViewPager pager = home.findViewById(R.id.vpPager);
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            device.waitSeconds(1.2);
            View page = ((CustomerPageAdapter) pager.getAdapter()).getItem(i).requireView();
            assertTrue(device.texts().toString(), list(page, R.id.rvCustomer, 0).findViewById(R.id.tvEmpty).isShown());
        }
        ((TitleBar) home.findViewById(R.id.tbTitle)).getRightTextView().performClick();
        waitFor(DemandHistoryActivity.class);
        list(device.top().getWindow().getDecorView(), R.id.rvHistory, 20);
        device.tap("rvHistory#1");
        waitFor(DemandHistoryDetailsActivity.class);
        device.back();
        device.back();
        device.tap("tvSearch");
        waitFor(DemandSearchActivity.class);
        assertEquals("请输入商户姓名、电话", ((TextView) device.find("etSearch")).getHint().toString());
    }

    /** My feedback list; the text needs 10 characters, a phone must be valid, three images at most; the feedback is stored and listed. */
    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        login("store01", "Store1234");
        tapTo("意见反馈", FeedbackActivity.class);
        list(1);
        device.tap("tv_commit");
        FeedbackCommitActivity commit = waitFor(FeedbackCommitActivity.class);
        View screen = commit.getWindow().getDecorView();
        for (int i = 1; i <= 3; i++) {
            RecyclerView images = list(screen, R.id.rvImages, i);
            tapInRow(images, i - 1, R.id.clFeedImageAdd);
            device.tap("tv_take_pic");
            assertTrue("the gallery: " + device.texts(), device.tap(i % 2 == 0 ? "red.png" : "blue.png"));
            device.tap("Done");
            waitText(i + "/3");
        }
        // The third image takes the add tile's place.
        RecyclerView images = list(screen, R.id.rvImages, 3);
        for (int i = 0; i < 3; i++) assertTrue(inRow(images, i, R.id.clFeedImageAdd) == null);

        // The list screen below has a tv_commit too: tap this screen's own.
        View submit = commit.findViewById(R.id.tv_commit);
        device.type("etFeed", "打印太慢");
        submit.performClick();
        waitToast("反馈内容请填写10个字符以上!");
        device.type("etFeed", "批量打印时速度太慢，希望能优化一下。");
        device.type("etFeedPhone", "12345");
        device.waitSeconds(1.2); // the submit button takes one tap a second
        submit.performClick();
        waitToast("请填写正确格式的手机号!");
        device.type("etFeedPhone", "13900000000");
        device.waitSeconds(1.2);
        submit.performClick();
        waitToast("意见反馈提交成功!");
        waitFor(FeedbackActivity.class);
        assertEquals("批量打印时速度太慢，希望能优化一下。", textInRow(list(2), 0, R.id.tv_message));
        JSONObject sent = serverData("app/v1/feedback/getMyList").getJSONArray("list").getJSONObject(0);
        assertEquals("13900000000", sent.getString("contact_phone"));
        assertEquals(3, sent.getJSONArray("images").size());
    }
}
