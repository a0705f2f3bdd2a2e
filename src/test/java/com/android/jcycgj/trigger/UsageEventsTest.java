/*
 * Logs in as manager01 on the test device and checks the analytics rows the test backend records:
 * device visits in print_visits and events in print_events, keyed by event_code. Reports arrive
 * asynchronously, so each check polls with device.waitUntil instead of asserting at once. The
 * tests compare exact counts, so a duplicated report fails them just as a missing one does.
 */
package com.android.jcycgj.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.merchant.MerchantTestBase;
import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.feedback.FeedbackActivity;
import com.android.jcycgj.ui.activity.feedback.FeedbackCommitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Usage analytics (ActionEnterAspect woven in): the app's opening, an annotated page and annotated actions report to the backend. */
public class UsageEventsTest extends MerchantTestBase {

    @Test
    public void openingTheAppReportsTheDevice() {
        // Granted through Robolectric's shadow before login, so the permission is already in place
        // when Main opens its visit.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(device.login("manager01", "Manager123"));
        // The login event opened a visit first (its device data without the phone state), then Main opens its own.
        assertTrue(device.waitUntil(() -> backend.rows("print_visits").size() == 2, 15));
        // Index 1 is the second visit, the one Main opened; user_id 1 is the id the test expects
        // for manager01.
        JSONObject open = backend.rows("print_visits").getJSONObject(1);
        assertEquals(1, open.getIntValue("user_id"));
        assertEquals("Android " + Build.VERSION.RELEASE, open.getString("system"));
        assertEquals(Build.BRAND, open.getString("brand"));
        assertEquals(Build.MODEL, open.getString("model"));
    }

    @Test
    public void enteringTheFeedbackPageReportsIt() {
        assertTrue(device.login("manager01", "Manager123"));
        // The pause lets reports from the login settle, so a feedback_view counted here would have
        // come without the page being entered.
        device.waitSeconds(1);
        assertEquals(0, events("feedback_view"));
        // The tap is retried inside the wait because the entry may not be on screen yet, and the
        // wait ends only once FeedbackActivity is on top.
        assertTrue(device.waitUntil(() -> device.tap("意见反馈") && device.top() instanceof FeedbackActivity, 15));
        assertTrue(device.waitUntil(() -> events("feedback_view") == 1, 15));
    }

    @Test
    public void loginAndFeedbackSubmissionStoreTheirEvents() {
        assertTrue(device.login("manager01", "Manager123"));
        assertTrue(device.waitUntil(() -> events("login") == 1, 15));
        assertTrue(device.waitUntil(() -> device.tap("意见反馈") && device.top() instanceof FeedbackActivity, 15));
        device.tap("tv_commit");
        FeedbackCommitActivity commit = waitFor(FeedbackCommitActivity.class);
        device.type("etFeed", "批量打印时速度太慢，希望能优化一下。");
        // Clicks the commit activity's own tv_commit view instead of resolving the name through
        // device.tap.
        commit.findViewById(R.id.tv_commit).performClick();
        assertTrue(device.waitUntil(() -> events("feedback_save") == 1, 15));
    }

    /**
     * code.equals keeps rows without an event_code from matching.
     */
    private long events(String code) {
        return backend.rows("print_events").stream().filter(e -> code.equals(((JSONObject) e).getString("event_code"))).count();
    }
}
