package com.android.jcycgj.misc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.AppTestBase;
import com.android.jcycgj.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The misc area's steps on top of the shared start: storage and camera granted, tiles and list rows. */
public abstract class MiscTestBase extends AppTestBase {
    @Before
    public void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps a home tile or row by its text and waits for the screen it opens. */
    <T extends Activity> T tapTo(String text, Class<T> type) {
        assertTrue("on screen: " + text + " in " + device.texts(), device.waitUntil(() -> device.find(text) != null, 15));
        device.tap(text);
        return waitFor(type);
    }

    /** The list with the id on the top screen (or in the view), once it has the given number of rows. */
    RecyclerView list(View in, int id, int rows) {
        RecyclerView list = in.findViewById(id);
        assertTrue("rows: " + rows + " in " + device.texts(), device.waitUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows, 15));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    RecyclerView list(int rows) {
        return list(device.top().getWindow().getDecorView(), R.id.recyclerView, rows);
    }

    View inRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return id == View.NO_ID ? item : item.findViewById(id);
    }

    void tapRow(RecyclerView list, int row) {
        inRow(list, row, View.NO_ID);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        device.settle();
    }

    void tapInRow(RecyclerView list, int row, int id) {
        inRow(list, row, id).performClick();
        device.settle();
    }

    String textInRow(RecyclerView list, int row, int id) {
        return ((TextView) inRow(list, row, id)).getText().toString();
    }

    /** What the backend holds: the data of its reply to path with the logged-in user's token. */
    JSONObject serverData(String path) {
        return api(path, loginToken()).getJSONObject("data");
    }
}
