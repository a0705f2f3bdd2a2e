package com.android.jcycgj.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.AppTestBase;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The merchant area's steps on top of the shared start: a location near the seed store, menus and list rows. */
public abstract class MerchantTestBase extends AppTestBase {
    /** 90 m from the seed store shop1001 (北山路烟酒店), inside the 500 m sign-in range. */
    static final String NEAR_SHOP_1001 = "30.2590,120.1440";
    /** About 6 km from shop1001. */
    static final String FAR_FROM_SHOP_1001 = "30.2740,120.0800";

    @Before
    public void placeDevice() {
        System.setProperty("stub.location", NEAR_SHOP_1001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps a home menu tile (or "My" row) and waits for its screen. */
    <T extends Activity> T tapMenu(String menuName, Class<T> type) {
        assertTrue("menu " + menuName + " in " + device.texts(), device.waitUntil(() -> device.tap(menuName) && type.isInstance(device.top()), 15));
        return waitFor(type);
    }

    /** Taps again a button that lets one tap a second through (RxUtils.viewThrottleClicks). */
    void tapAgain(String id) {
        device.waitSeconds(1.1);
        device.tap(id);
    }

    boolean shown(String text) {
        return device.texts().contains(text);
    }

    /** The rows of the screen's list, once it has the given number of rows. */
    RecyclerView list(int rows) {
        RecyclerView list = device.top().findViewById(com.android.jcycgj.R.id.recyclerView);
        boolean found = device.waitUntil(() -> list.getAdapter() != null && rows(list) == rows, 15);
        assertTrue("rows: " + rows + ", found " + (list.getAdapter() == null ? "none" : rows(list))
                + ", toast " + ShadowToast.getTextOfLatestToast() + ", " + device.texts(), found);
        return list;
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Taps the view with the id inside row i of the list. */
    void tapInRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(row);
        vh.itemView.findViewById(id).performClick();
        device.settle();
    }

    String textInRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
