/*
 * Runs the visit-mission flow as manager01, with the base class placing the stubbed device
 * location near shop1001. choosePendingMerchants fills the pending list with two merchants.
 * createMission turns that list into a mission and reads its VT number. The tests then check the
 * created mission, the date rules of the create button, and sign-in on the detail screen inside
 * and outside the 500 m range. They end by counting the mission on each state tab. Each test logs
 * in and builds the pending list itself.
 */
package com.android.jcycgj.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.location.SignInActivity;
import com.android.jcycgj.ui.activity.visit.ChooseVisitMerchantActivity;
import com.android.jcycgj.ui.activity.visit.MerchantWaitToVisitListActivity;
import com.android.jcycgj.ui.activity.visit.VisitMerchantMissionDetailActivity;
import com.android.jcycgj.ui.activity.visit.VisitMerchantSearchActivity;
import com.android.jcycgj.ui.activity.visit.VisitMissionActivity;
import com.android.jcycgj.ui.fragment.visit.VisitMissionAllListFragment;
import com.android.jcycgj.ui.fragment.visit.VisitMissionDelayListFragment;
import com.android.jcycgj.ui.fragment.visit.VisitMissionDoneListFragment;
import com.android.jcycgj.ui.fragment.visit.VisitMissionListFragment;
import com.android.jcycgj.ui.fragment.visit.VisitMissionWaitListFragment;
import com.android.jcycgj.ui.view.BetweenTimePickerView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Date;

/** Visit missions: choose merchants near me (and by search), create a mission, list by state, detail, sign in. */
public class VisitJobsTest extends MerchantTestBase {

    /** manager01 adds shop1001 (nearest) and, by search, shop1002 to the pending list. */
    private void choosePendingMerchants() {
        login("manager01", "Manager123");
        tapMenu("拜访任务", VisitMissionActivity.class);
        waitText(string(R.string.add));
        device.tap(string(R.string.add));
        waitFor(ChooseVisitMerchantActivity.class);
        // Six merchants are offered. Row 0 is the nearest, shop1001 at 88 m, in line with
        // NEAR_SHOP_1001 lying about 90 m away.
        RecyclerView list = list(6);
        assertEquals(string(R.string.user_name_value, "shop1001"), textInRow(list, 0, R.id.tvTitle));
        assertEquals("88m", textInRow(list, 0, R.id.tvDistance));
        tapInRow(list, 0, R.id.ctvJoinVisit);
        waitToast(string(R.string.add_success));
        // The pending counter in the title shows (1) once the add has been accepted.
        waitText(string(R.string.visit_order_list) + "（1）");
        // Row 5 is refused with a dialog asking for the address. The dialog must be confirmed
        // before the search icon can be tapped.
        tapInRow(list, 5, R.id.ctvJoinVisit); // shop1004 has no address
        waitText(string(R.string.merchant_address_not_fill_in_please_add));
        device.tap(string(R.string.sure));
        device.tap("mRightImageView");
        waitFor(VisitMerchantSearchActivity.class);
        EditText etSearch = device.top().findViewById(R.id.etSearch);
        etSearch.setText("shop1002");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search shows a single row, and adding it raises the pending count to 2.
        tapInRow(list(1), 0, R.id.ctvJoinVisit);
        waitText(string(R.string.visit_order_list) + "（2）");
        // Back from search returns to the choose screen, from which the callers go on to the
        // pending list.
        device.back();
        waitFor(ChooseVisitMerchantActivity.class);
    }

    /**
     * Opens the date picker and confirms twice, once for the start and once for the end, keeping
     * the picker's default dates. The detail test later finds the start to be today.
     */
    private void pickDates() {
        device.tap("start_time_textview");
        device.tap("tv_submit");
        device.tap("tv_submit");
    }

    /** Creates the mission from the pending list; returns its number. */
    private String createMission() {
        choosePendingMerchants();
        device.tap("btnToVisitMerchantList");
        waitFor(MerchantWaitToVisitListActivity.class);
        list(2);
        pickDates();
        // Waits 1.1 s before the tap, as the create button lets one tap a second through.
        tapAgain("btnToCreateVisitOrder");
        // The confirm text carries the number of pending merchants, 2.
        waitText(string(R.string.visit_mission_order_create_tips, 2));
        device.tap("tvSure");
        waitText(string(R.string.visit_mission_create_success));
        // Takes the first on-screen text containing VT. The substring from VT drops any label
        // before the number, leaving what the test expects to be VT plus twelve digits.
        String number = device.texts().stream().filter(t -> t.contains("VT")).findFirst().orElse("");
        waitFor(VisitMissionActivity.class);
        return number.substring(number.indexOf("VT"));
    }

    @Test
    public void chooseMerchantsAndCreateMission() {
        String number = createMission();
        assertTrue(number.matches("VT\\d{12}"));
        waitText(string(R.string.mission_order_number, number));
        waitText(string(R.string.visit_merchant_count, "2"));
        // Creating the mission also records a visit_task_submit print event on the backend; the
        // backend's print_events rows are polled for up to 10 seconds.
        assertTrue(device.waitUntil(() -> backend.rows("print_events").stream()
                .anyMatch(e -> "visit_task_submit".equals(((JSONObject) e).getString("event_code"))), 10));
    }

    @Test
    public void missionDatesAreRequiredAndOrdered() throws Exception {
        choosePendingMerchants();
        device.tap("btnToVisitMerchantList");
        MerchantWaitToVisitListActivity screen = waitFor(MerchantWaitToVisitListActivity.class);
        list(2);
        device.tap("btnToCreateVisitOrder");
        // With no dates picked, the create button only shows the choose-dates toast.
        waitToast(string(R.string.please_choose_start_and_end_time));
        BetweenTimePickerView picker = screen.findViewById(R.id.btvTimePicker);
        // Sets the picker's private dates by reflection. A start 2 × 86400000 ms (two days) ahead
        // and an end of now put the end before the start.
        setDate(picker, "mStartDate", new Date(System.currentTimeMillis() + 2 * 86400000L));
        setDate(picker, "mEndDate", new Date());
        tapAgain("btnToCreateVisitOrder");
        waitToast(string(R.string.end_time_cant_older_than_start_time_please_re_choose));
        // With the end cleared and the start still set, the button reports the missing end time.
        setDate(picker, "mEndDate", null);
        tapAgain("btnToCreateVisitOrder");
        waitToast(string(R.string.end_time_cant_be_null));
    }

    /**
     * Writes a private Date field of the picker by name. A wrong name throws NoSuchFieldException
     * and fails the test.
     */
    private static void setDate(BetweenTimePickerView picker, String field, Date date) throws Exception {
        Field f = BetweenTimePickerView.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(picker, date);
    }

    @Test
    public void missionsByStateAndSignIn() {
        String number = createMission();
        waitText(string(R.string.mission_order_number, number));
        device.tap(string(R.string.mission_order_number, number));
        waitFor(VisitMerchantMissionDetailActivity.class);
        RecyclerView list = list(2);
        // The detail list shows the same 88 m to shop1001 as the choose screen.
        assertEquals("88m", textInRow(list, 0, R.id.tvDistance));
        waitText(string(R.string.start_time_with_value, today()));
        // in range: shop1001 is 88 m away
        tapInRow(list, 0, R.id.llSignIn);
        SignInActivity signIn = waitFor(SignInActivity.class);
        Button button = signIn.findViewById(R.id.btnSignIn);
        // The sign-in button is disabled at first and becomes enabled once the location is found
        // in range.
        assertTrue(device.waitUntil(button::isEnabled, 10));
        // The expected distance is computed with AMap's line distance between the shop and the
        // device point and then rounded, the same measure the screen reports.
        waitText(string(R.string.in_location_area, Math.round(AMapUtils.calculateLineDistance(
                new LatLng(30.2596, 120.1446), new LatLng(30.2590, 120.1440)))));
        device.tap("btnSignIn");
        waitToast(string(R.string.sign_in_success));
        waitFor(VisitMerchantMissionDetailActivity.class);
        // list(2) is fetched again inside the wait, so each poll reads the detail screen shown
        // after sign-in.
        assertTrue(device.waitUntil(() -> string(R.string.signed_in).equals(textInRow(list(2), 0, R.id.ctvSignIn)), 10));
        // out of range: 6 km away from shop1002
        System.setProperty("stub.location", FAR_FROM_SHOP_1001);
        tapInRow(list(2), 1, R.id.llSignIn);
        waitFor(SignInActivity.class);
        // Out of range, the screen names the 500 m limit and keeps the button disabled.
        waitText(string(R.string.not_in_location_area, 500));
        assertFalse(((Button) device.top().findViewById(R.id.btnSignIn)).isEnabled());
        device.back();
        // the tabs: the mission is to do, not done
        waitFor(VisitMerchantMissionDetailActivity.class);
        device.back();
        VisitMissionActivity missions = waitFor(VisitMissionActivity.class);
        // Waits until the to-do tab and the all tab each list the one mission; the done and delay
        // tabs must then be empty.
        assertTrue(device.waitUntil(() -> missionCount(missions, VisitMissionWaitListFragment.class) == 1
                && missionCount(missions, VisitMissionAllListFragment.class) == 1, 10));
        assertEquals(0, missionCount(missions, VisitMissionDoneListFragment.class));
        assertEquals(0, missionCount(missions, VisitMissionDelayListFragment.class));
    }

    /**
     * Finds the loaded fragment of the given tab class and returns its adapter's row count. It
     * returns -1 when no such fragment is in the manager, which fails every count comparison.
     */
    private static int missionCount(VisitMissionActivity missions, Class<?> tab) {
        for (Fragment f : missions.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return ((VisitMissionListFragment) f).mAdapter.getData().size();
        return -1;
    }

    /**
     * Formats today in the default time zone as yyyy-MM-dd, the form the start-time label is
     * compared in.
     */
    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
