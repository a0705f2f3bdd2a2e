/*
 * Drives the label application screens as store01, a merchant, and manager01, a manager, against
 * the backend's seed data. The merchant's screen is a two-page ViewPager: page 0 holds the pending
 * list and page 1 the history. page() reaches each page's fragment view so that the shared list
 * and row helpers work inside it. first() finds the NumberPicker inside a picker so a value can be
 * set directly. Row counts asserted follow from the seed data plus each test's earlier steps.
 */
package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.labelapply.LabelApplySearchActivity;
import com.android.jcycgj.ui.activity.labelapply.ManagerLabelApplyDetailActivity;
import com.android.jcycgj.ui.activity.labelapply.ManagerLabelApplyHistoryActivity;
import com.android.jcycgj.ui.activity.labelapply.MerchantLabelApplyActivity;
import com.android.jcycgj.ui.activity.labelapply.MerchantLabelApplyDetailActivity;
import com.android.jcycgj.ui.adapter.LabelApplyPageAdapter;
import com.obvavo.watermelon.view.TitleBar;

import org.junit.Test;

/** Label applications: the merchant's pending list and history, the manager's confirmation and detail. */
public class LabelApplyTest extends MiscTestBase {
    /** E1, E2: search tobacco, add it with a label type, change counts (1-100), delete a row, submit. */
    @Test
    public void merchantAppliesForLabels() {
        login("store01", "Store1234");
        MerchantLabelApplyActivity home = tapTo("标签申领", MerchantLabelApplyActivity.class);
        assertTrue(device.waitUntil(() -> device.find("利群(新版)") != null, 15));
        device.swipe("item_content", "left"); // across the row: its menu takes the swipe, the pager keeps its page
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vpPager)).getCurrentItem());
        // The seed data gives one pending row.
        RecyclerView pending = list(page(home, 0), R.id.recyclerView, 1);
        assertEquals("利群(新版)", textInRow(pending, 0, R.id.tvName));

        ((TitleBar) home.findViewById(R.id.tbTitle)).getRightImageView().performClick();
        LabelApplySearchActivity search = waitFor(LabelApplySearchActivity.class);
        device.type("etSearch", "中华");
        ((EditText) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 中华 gives two rows; row 1 is given a label type and added.
        RecyclerView found = list(2);
        tapInRow(found, 1, R.id.tvPackageTypeChoose);
        waitText(string(R.string.tobacoo_label_type)); // the picker opens once the label types have come
        // Value 1 in the label type picker selects 条包装, as the next assert shows.
        first(search.findViewById(R.id.rlLabelApplySearch), NumberPicker.class).setValue(1);
        device.tap("tv_submit");
        assertEquals("条包装", textInRow(found, 1, R.id.tvPackageTypeChoose));
        tapInRow(found, 1, R.id.btn_add);
        waitToast("添加成功");

        device.back();
        RecyclerView stay = list(page(waitFor(MerchantLabelApplyActivity.class), 0), R.id.recyclerView, 2);
        assertEquals("条包装", textInRow(stay, 1, R.id.tvPackageType));
        tapInRow(stay, 1, R.id.ll_add);
        // Tapping plus raises row 1's count from 1 to 2.
        assertTrue(device.waitUntil(() -> "2".equals(textInRow(stay, 1, R.id.tv_num)), 10));
        tapInRow(stay, 0, R.id.tv_num);
        assertTrue(device.texts().contains("申领张数"));
        // Typing 150 exceeds the limit of 100. A toast warns, and after confirming the count reads
        // 100, so the value is capped, not rejected.
        device.type("etLabelApplyNumber", "150");
        waitToast("输入有误，最大只能输入100");
        device.tap("tvSure");
        assertTrue(device.waitUntil(() -> "100".equals(textInRow(stay, 0, R.id.tv_num)), 10));

        // Deleting row 1 leaves one row, which the submit dialog confirms as 1 条.
        tapInRow(stay, 1, R.id.tvDelete);
        device.tap("tvSure");
        waitToast("删除成功");
        page(home, 0).findViewById(R.id.clLabelApplySubmit).performClick();
        waitText("是否提交这1条数据?");
        device.tap("tvSure");
        waitToast("提交成功");
        // After the submit, the pending list is empty and the history page holds three rows.
        list(page(home, 0), R.id.recyclerView, 0);
        ((ViewPager) home.findViewById(R.id.vpPager)).setCurrentItem(1);
        list(page(home, 1), R.id.recyclerView, 3);
    }

    /** E3: withdraw a pending application (a confirmed one has no check box), then open an application's detail. */
    @Test
    public void merchantWithdrawsAndReadsHistory() {
        login("store01", "Store1234");
        MerchantLabelApplyActivity home = tapTo("标签申领", MerchantLabelApplyActivity.class);
        ((ViewPager) home.findViewById(R.id.vpPager)).setCurrentItem(1);
        RecyclerView history = list(page(home, 1), R.id.recyclerView, 2);
        // Row 1 is a confirmed application, so its check box is invisible; row 0 is pending and
        // can be checked.
        assertEquals(View.INVISIBLE, inRow(history, 1, R.id.ctvCheck).getVisibility());
        tapInRow(history, 0, R.id.ctvCheck);
        page(home, 1).findViewById(R.id.clLabelApplySubmit).performClick();
        waitText("确定撤回申领?");
        device.tap("tvSure");
        waitToast("撤回成功");
        // After the withdrawal, one row is left in the history.
        RecyclerView left = list(page(home, 1), R.id.recyclerView, 1);
        tapInRow(left, 0, R.id.clItemLabelApply);
        waitFor(MerchantLabelApplyDetailActivity.class);
        // The detail of SL202611150002 lists four label rows.
        list(4);
        waitText("单据号: SL202611150002");
    }

    /** E4, E5: a manager confirms an application and filters its detail by label type. */
    @Test
    public void managerConfirmsAndFiltersByLabelType() {
        login("manager01", "Manager123");
        tapTo("标签申领", ManagerLabelApplyHistoryActivity.class);
        RecyclerView history = list(2);
        tapInRow(history, 0, R.id.ctvCheck);
        device.tap("clLabelApplySubmit");
        waitText("是否确认这1条数据?");
        device.tap("tvSure");
        // Re-reads the row status from a fresh list(2) inside the wait until it shows 已确认.
        assertTrue(device.waitUntil(() -> "已确认".equals(textInRow(list(2), 0, R.id.ctvLabelApplyStatus)), 10));

        tapInRow(list(2), 0, R.id.clItemLabelApply);
        ManagerLabelApplyDetailActivity detail = waitFor(ManagerLabelApplyDetailActivity.class);
        list(5);
        waitText("商户账号: store01");
        ((TitleBar) detail.findViewById(R.id.tbTitle)).getRightImageView().performClick();
        // Value 2 in the filter picker narrows the detail from five rows to four.
        first(detail.findViewById(R.id.rlLabelApplySearch), NumberPicker.class).setValue(2);
        device.tap("tv_submit");
        RecyclerView filtered = list(4);
        assertEquals("条包装", textInRow(filtered, 3, R.id.tvPackageType));
    }

    /**
     * Returns the view of page i's fragment from the pager's adapter. requireView throws if that
     * fragment has no view yet, so the page must already have been created.
     */
    static View page(MerchantLabelApplyActivity home, int i) {
        return ((LabelApplyPageAdapter) ((ViewPager) home.findViewById(R.id.vpPager)).getAdapter()).getItem(i).requireView();
    }

    /**
     * Depth-first search in child order. It returns root itself if it matches, else the first
     * match among its descendants, or null when there is none.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = first(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
