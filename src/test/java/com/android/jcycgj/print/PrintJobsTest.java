/*
 * Drives whole print jobs through the app's screens, from a Home tile, the scanner or the
 * hot-print list, up to the FakePrinter recording pages, and checks what reached the printer and
 * what the server counts afterwards. Each job test first calls connectPrinter and then
 * loadTemplates from PrintTestBase, and only then works the list, copies and template screens with
 * taps and typing. Results are read from three places: the FakePrinter's pages, copies and
 * density; the JSON and offsets ShadowNBCanvasImageApi captured from the last drawing; and the
 * month's statistics fetched through printedThisMonth. Server counts are taken before a print and
 * compared after, so earlier prints of the same goods do not matter. The printer's copy count is a
 * running total within a test, which is why printCopies and waitPrinted take a total and not the
 * copies of one step.
 */
package com.android.jcycgj.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.Goods;
import com.android.jcycgj.bean.HotPrintBean;
import com.android.jcycgj.bean.Template;
import com.android.jcycgj.ui.activity.ScanActivity;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.choose.GoodsChooseActivity;
import com.android.jcycgj.ui.activity.goods.GoodsListActivity;
import com.android.jcycgj.ui.activity.main.MainActivity;
import com.android.jcycgj.ui.activity.main.PrintHistoryActivity;
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity;
import com.android.jcycgj.ui.activity.select.CopiesSelectActivity;
import com.android.jcycgj.ui.activity.template.PrintConfigActivity;
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity;
import com.android.jcycgj.ui.activity.tobacco.TobaccoListActivity;
import com.android.jcycgj.ui.activity.tobacco.TobaccoStayListActivity;
import com.android.jcycgj.ui.adapter.CopiesSelectAdapter;
import com.android.jcycgj.ui.adapter.MainPrintHistoryAdapter;
import com.android.jcycgj.ui.adapter.TemplateSelectAdapter;
import com.android.jcycgj.util.AppUtils;
import com.android.jcycgj.util.print.PrintUtils;
import com.obvavo.watermelon.view.TitleBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.printer.FakePrinter;
import stubs.printer.ShadowNBCanvasImageApi;
import stubs.printer.ShadowPrinterDevice;

/** Printing jobs from the logged-in app, with the printer stand-in connected. */
public class PrintJobsTest extends PrintTestBase {

    @Test
    public void printOneTobaccoLabelFromItsListWithItsPriceChanged() throws Exception {
        // Grants this account the temporary price change on the server; without it the price
        // pencil waited for below would not show and the wait would fail after 15 seconds.
        api("app/v1.2.6/userSetting/setTemporaryPriceChange", loginToken());
        connectPrinter();
        loadTemplates();
        int before = printedThisMonth(1, "中华(硬)");
        TobaccoListActivity list = tile("烟草商品", TobaccoListActivity.class);
        RecyclerView rows = loaded(list);
        // The row is found by goods name, not by a fixed position, so the test does not depend on
        // the order the server returns.
        int row = indexOf(list.mAdapter.getData(), "中华(硬)");
        assertTrue("price pencil", device.waitUntil(() -> row(rows, row).findViewById(R.id.iv_print_price_edit).isShown(), 15));
        tapInRow(rows, row, R.id.iv_print_price_edit);
        device.type("et_price", "48.5");
        device.tap("tvPrintSave");
        // Three copies of one item, so the printer's running total is also 3.
        printCopies("3", 3);
        // The typed 48.5 must reach the label with two decimals, so the captured JSON is searched
        // for the quoted text "48.50".
        assertTrue(ShadowNBCanvasImageApi.printedJson, ShadowNBCanvasImageApi.printedJson.contains("\"48.50\""));
        assertEquals(3, printer().printedCopies());
        // The server count must rise by exactly the copies printed; printedThisMonthOr0 gives -1
        // while the query throws, which never equals before + 3, so the wait keeps polling.
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(1, "中华(硬)") == before + 3, 15));
    }

    @Test
    public void aPriceTypedOnThePrintCountScreenIsThePriceOnTheLabel() throws Exception {
        api("app/v1.2.6/userSetting/setTemporaryPriceChange", loginToken());
        connectPrinter();
        loadTemplates();
        // Row 0's print icon opens the copies screen, where the price row only appears once the
        // server has granted the change.
        tapInRow(loaded(tile("烟草商品", TobaccoListActivity.class)), 0, R.id.ivPrint);
        waitFor(PrintNumModifyActivity.class);
        // The price row shows once the server grants the change, as the user sees it.
        assertTrue("price row", device.waitUntil(() -> device.find("tvEditValue") != null && device.find("tvEditValue").isShown(), 15));
        device.type("tvEditValue", "26.5");
        printCopies("1", 1);
        // As with the pencil, 26.5 typed here is looked for as "26.50" in the label's JSON.
        assertTrue(ShadowNBCanvasImageApi.printedJson, ShadowNBCanvasImageApi.printedJson.contains("\"26.50\""));
    }

    @Test
    public void scanAndPrintAsksWhichGoodsACodeOfSeveralTypesMeans() throws Exception {
        // Saves a non-tobacco goods under the bar code scanned later; the test then expects that
        // code to match goods of two types, so the app must ask which one is meant.
        api("app/v1/nonGoods/save", loginToken(), "goods_name", "中华礼盒", "bar_code", "6901028075022", "price", "99.00");
        connectPrinter();
        loadTemplates();
        device.tap("ivScan");
        waitFor(ScanActivity.class);
        // A code that no goods carry is reported, and the scanner takes the next code.
        assertTrue(device.scan("6900000000017"));
        waitToast("商品不存在!");
        // scan is retried until the scanner accepts a code again after the not-found toast.
        assertTrue(device.waitUntil(() -> device.scan("6901028075022"), 15));
        assertTrue("choice of types: " + device.texts(), device.waitUntil(() -> device.find("rvTypes") != null, 15));
        RecyclerView types = (RecyclerView) device.find("rvTypes");
        // Two rows in the choice list, one per type that carries the code.
        assertEquals(2, types.getAdapter().getItemCount());
        // Choosing position 1 and confirming prints one label, whose JSON must name the goods
        // saved above.
        row(types, 1).performClick();
        device.tap("tvConfirm");
        waitPrinted(1);
        assertTrue(ShadowNBCanvasImageApi.printedJson, ShadowNBCanvasImageApi.printedJson.contains("中华礼盒"));
        // That goods had no prints before, so its count under type 2 must become exactly 1.
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(2, "中华礼盒") == 1, 15));
    }

    @Test
    public void previewAndBatchPrintFromTheStayList() throws Exception {
        // Adds goods 1 to favorite folder 3 before the stay list opens; the list must then hold
        // two entries, all checked.
        api("app/v1.2.5/goodsFavorite/save", loginToken(), "goods_favorite_folder_id", "3", "goods_ids", "1");
        connectPrinter();
        loadTemplates();
        loaded(tile("烟草商品", TobaccoListActivity.class));
        device.tap("llToStay");
        TobaccoStayListActivity stay = waitFor(TobaccoStayListActivity.class);
        assertTrue(device.waitUntil(() -> stay.mAdapter.getData().size() == 2 && stay.mAdapter.isAllChecked(), 15));
        // The preview shows the template's name; ll_cancel closes it without printing, so the
        // count taken next is still the starting one.
        click(stay, R.id.tvPreview);
        waitTextContaining("卷烟价签 盒 60x40");
        device.tap("ll_cancel");

        int before = printedThisMonth(1, "中华(软)");
        click(stay, R.id.tvPrint);
        // Two checked items at 2 copies each give 2 × 2 = 4 copies on the printer, while each
        // item's server count rises by only 2.
        printCopies("2", 4);
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(1, "中华(软)") == before + 2, 15));
    }

    @Test
    public void previewAndBatchPrintFromMultiSelect() throws Exception {
        connectPrinter();
        loadTemplates();
        GoodsListActivity list = tile("非烟商品", GoodsListActivity.class);
        loaded(list);
        // The first two rows' names are kept, because those two rows are the ones selected and
        // counted below.
        String first = list.mAdapter.getData().get(0).getGoods_name(), second = list.mAdapter.getData().get(1).getGoods_name();
        int before1 = printedThisMonth(2, first), before2 = printedThisMonth(2, second);
        // The all-check control opens GoodsChooseActivity, where the rows are selected.
        device.tap("ctv_allcheck");
        GoodsChooseActivity choose = waitFor(GoodsChooseActivity.class);
        RecyclerView rows = choose.findViewById(R.id.recyclerView);
        // More than two rows are required, so selecting rows 0 and 1 leaves at least one row
        // unselected.
        assertTrue(device.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2, 15));
        tapInRow(rows, 0, R.id.ctvSelect);
        tapInRow(rows, 1, R.id.ctvSelect);
        click(choose, R.id.tvPreview);
        waitTextContaining("商品价签 60x30");
        device.tap("ll_cancel");

        click(choose, R.id.tvPrint);
        // Same arithmetic as the stay list: two selected items × 2 copies = 4.
        printCopies("2", 4);
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(2, first) == before1 + 2 && printedThisMonthOr0(2, second) == before2 + 2, 15));
        // with no price entered, each label has its own item's price (the last one drawn is the second's)
        String secondPrice = "\"" + new java.math.BigDecimal(list.mAdapter.getData().get(1).getPrice()).stripTrailingZeros().toPlainString() + "\"";
        // With no price typed, the expected text is the item's own price with trailing zeros
        // stripped: a price of 3.50 is looked for as "3.5" and 3.00 as "3".
        assertTrue(secondPrice + " in " + ShadowNBCanvasImageApi.printedJson, ShadowNBCanvasImageApi.printedJson.contains(secondPrice));
    }

    @Test
    public void copiesPerItemFromTheCopiesList() throws Exception {
        api("app/v1.2.5/goodsFavorite/save", loginToken(), "goods_favorite_folder_id", "3", "goods_ids", "1");
        connectPrinter();
        loadTemplates();
        int hardBefore = printedThisMonth(1, "中华(硬)"), softBefore = printedThisMonth(1, "中华(软)");
        loaded(tile("烟草商品", TobaccoListActivity.class));
        device.tap("llToStay");
        TobaccoStayListActivity stay = waitFor(TobaccoStayListActivity.class);
        assertTrue(device.waitUntil(() -> stay.mAdapter.getData().size() == 2 && stay.mAdapter.isAllChecked(), 15));
        // Print from the stay list opens the copies screen, and its ctvOption2 leads on to the
        // per-item copies list.
        click(stay, R.id.tvPrint);
        click(waitFor(PrintNumModifyActivity.class), R.id.ctvOption2);
        CopiesSelectActivity copies = waitFor(CopiesSelectActivity.class);
        RecyclerView rows = copies.findViewById(R.id.rvCopiesSelect);
        int hard = indexOf(((CopiesSelectAdapter) rows.getAdapter()).getData(), "中华(硬)");
        // Checks the row, then its count opens a number entry where 3 is typed and confirmed with
        // tvSure.
        tapInRow(rows, hard, R.id.ctv_check);
        tapInRow(rows, hard, R.id.tv_num);
        device.type("etPrintCopiesNumber", "3");
        device.tap("tvSure");
        // The list holds two rows, so 1 - hard is the other one (0 when hard is 1, 1 when hard is
        // 0); it is checked and keeps its own count, which the server check below expects to be 1.
        tapInRow(rows, 1 - hard, R.id.ctv_check);
        click(copies, R.id.tvPrint);
        // 3 copies of one item plus 1 of the other give 4 on the printer.
        waitPrinted(4);
        assertEquals(4, printer().printedCopies());
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(1, "中华(硬)") == hardBefore + 3
                && printedThisMonthOr0(1, "中华(软)") == softBefore + 1, 15));
    }

    @Test
    public void reprintAHotPrintFromHomeAndFromThePrintHistory() throws Exception {
        connectPrinter();
        loadTemplates();
        MainActivity main = waitFor(MainActivity.class);
        RecyclerView hot = main.findViewById(R.id.rvHotPrintHistory);
        // More than one row is needed because position 1 is the entry reprinted, while position 0
        // holds the ll_more link used later.
        assertTrue("hot prints", device.waitUntil(() -> hot.getAdapter().getItemCount() > 1, 15));
        HotPrintBean first = (HotPrintBean) ((MainPrintHistoryAdapter) hot.getAdapter()).getData().get(1);
        int before = printedThisMonth(first.getType(), first.getGoods_name());
        // The hot row's print icon prints one copy at once, with no copies screen in between.
        tapInRow(hot, 1, R.id.ivItemPrint);
        waitPrinted(1);
        assertTrue(device.waitUntil(() -> printedThisMonthOr0(first.getType(), first.getGoods_name()) == before + 1, 15));
        device.swipe("srlHomeRefresh", "down"); // Home's pull reloads its hot prints, with this print counted
        // On screen the count text follows the goods name; with before = 4, "5张" must be the text
        // right after the name.
        assertTrue(device.texts().toString(), device.waitUntil(() ->
                device.texts().indexOf((before + 1) + "张") == device.texts().indexOf(first.getGoods_name()) + 1, 15));

        tapInRow(hot, 0, R.id.ll_more);
        PrintHistoryActivity history = waitFor(PrintHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertTrue(device.waitUntil(() -> list.getAdapter().getItemCount() > 0, 15));
        tapInRow(list, 0, R.id.ivItemPrint);
        // The printer's running total: 1 copy from the hot row plus 2 from the history reprint
        // makes 3.
        printCopies("2", 3);
    }

    @Test
    public void theDefaultTemplateOfAPrintTypeIsUsedByTheNextPrint() {
        connectPrinter();
        TemplateSelectActivity templates = openTemplates();
        // Two template pages, tobacco and goods, must be built before the tobacco page's view is
        // read.
        assertTrue(device.waitUntil(() -> templates.getFragments().size() == 2, 15));
        RecyclerView tobacco = templates.getTobaccoTemplateSelectFragment().requireView().findViewById(R.id.recyclerView);
        assertTrue(device.waitUntil(() -> ((TemplateSelectAdapter) tobacco.getAdapter()).getData().size() == 2, 15));
        // Checking row 1 on the tobacco page makes template 102 the tobacco default, while the
        // goods default stays 201.
        tapInRow(tobacco, 1, R.id.ctv_template_name);
        assertEquals(102, (int) AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_TOBACCO).getId());
        assertEquals(201, (int) AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_GOODS).getId());
        device.back();

        TobaccoListActivity list = tile("烟草商品", TobaccoListActivity.class);
        tapInRow(loaded(list), 0, R.id.ivPrint);
        PrintNumModifyActivity copies = waitFor(PrintNumModifyActivity.class);
        // The copies screen names the template just chosen, so the change carries over to the next
        // print.
        assertEquals("卷烟价签 条 70x38", text(copies, R.id.tv_template_name));
        printCopies("1", 1);
        // The 70x38 label printed turned, whole at 8 dots per mm: 38 mm across the 384-dot head, 70 mm long.
        FakePrinter.Page page = printer().pages().get(0);
        // 70 × 8 = 560 rows along the paper and 38 × 8 = 304 dots across.
        assertEquals("page " + page, 70 * 8, page.rows);
        assertEquals("page " + page, 38 * 8, page.width);
    }

    @Test
    public void aTemplateRefreshThatFailsStopsItsSpinner() {
        TemplateSelectActivity templates = openTemplates();
        assertTrue(device.waitUntil(() -> templates.getFragments().size() == 2, 15));
        SwipeRefreshLayout pull = templates.getTobaccoTemplateSelectFragment().requireView().findViewById(R.id.swipeRefreshLayout);
        // The backend stops after the template pages are built, so only the refresh that follows
        // fails.
        backend.stop(); // the network is gone
        // Toasts from the earlier loading are cleared, so the wait below sees only one raised by
        // the failed refresh.
        ShadowToast.reset();
        device.swipe("swipeRefreshLayout", "down");
        assertTrue(device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15));
        assertTrue("spinner stopped", device.waitUntil(() -> !pull.isRefreshing(), 5));
    }

    @Test
    public void templateSettingsAreUsedByTheNextPrint() {
        connectPrinter();
        TemplateSelectActivity templates = openTemplates();
        assertTrue(device.waitUntil(() -> templates.getFragments().size() == 2, 15));
        ((ViewPager) templates.findViewById(R.id.vpPager)).setCurrentItem(1);
        // After the pager has moved to page 1, settle lets that page's fragment build its view;
        // requireView throws until it exists.
        device.settle();
        RecyclerView goods = templates.getCartTemplateSelectFragment().requireView().findViewById(R.id.recyclerView);
        assertTrue(device.waitUntil(() -> ((TemplateSelectAdapter) goods.getAdapter()).getData().size() == 2, 15));
        tapInRow(goods, 0, R.id.tv_template_setting);
        PrintConfigActivity settings = waitFor(PrintConfigActivity.class);
        // One tap on the offset control's plus button, so the saved horizontal offset must come
        // out above zero.
        settings.findViewById(R.id.tnv_horizontal_offset_num).findViewById(R.id.ll_add).performClick();
        device.tap("tv_price_display_value");
        // The picker's wheel is found by type under the settings layout; value 1 followed by
        // tv_submit sets the price display checked next.
        first(settings.findViewById(R.id.rl_print_config), NumberPicker.class).setValue(1);
        device.tap("tv_submit");
        assertEquals("一位小数", text(settings, R.id.tv_price_display_value));
        // Save is the TitleBar's right text and is asserted visible before it is clicked.
        TextView save = ((TitleBar) settings.findViewById(R.id.tbTitle)).getRightTextView();
        assertTrue("save shown", save.isShown());
        save.performClick();
        waitFor(TemplateSelectActivity.class);
        // Read back after the settings screen has closed, so this is the template as saved.
        Template saved = AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_GOODS);
        assertTrue("offset " + saved.getPrint_horizontal_offset(), saved.getPrint_horizontal_offset() > 0);
        device.back();

        GoodsListActivity list = tile("非烟商品", GoodsListActivity.class);
        tapInRow(loaded(list), indexOf(list.mAdapter.getData(), "农夫山泉550ml"), R.id.ivPrint);
        printCopies("1", 1);
        // The second captured offset must equal the saved horizontal offset within 0.001, and the
        // JSON must hold the price written as "2.0".
        assertEquals(saved.getPrint_horizontal_offset(), ShadowNBCanvasImageApi.printedOffsets[1], 0.001);
        assertTrue(ShadowNBCanvasImageApi.printedJson, ShadowNBCanvasImageApi.printedJson.contains("\"2.0\""));
    }

    @Test
    public void anA20PrinterChecksTheRfidPaperAndPrintsLighterWhenRefused() {
        // This printer reports model A20-00158 with firmware 1.06; for it the copies screen shows
        // the density row.
        ShadowPrinterDevice.printer = new FakePrinter("A20-00158", "1.06");
        connectPrinter();
        loadTemplates();
        TobaccoListActivity list = tile("烟草商品", TobaccoListActivity.class);
        tapInRow(loaded(list), 0, R.id.ivPrint);
        PrintNumModifyActivity copies = waitFor(PrintNumModifyActivity.class);
        assertTrue(copies.findViewById(R.id.density_ll).isShown());
        device.type("etPrintNumber", "1");
        device.tap("tvPrint");
        waitTextContaining("当前标签纸不合法，请使用示例正版标签纸");
        device.tap("tvSure");
        waitPrinted(1);
        // After the paper warning is accepted with tvSure, one copy prints and the printer's
        // density ends at -2.
        assertEquals(-2, printer().density());
    }

    @Test
    public void aFirmwareUpdateOfferedByTheServerIsSentToThePrinter() throws Exception {
        // The printer reports firmware 1.05, so connecting is expected to bring the update offer.
        ShadowPrinterDevice.printer = new FakePrinter(FakePrinter.NAME, "1.05");
        BluetoothActivity screen = openBluetooth();
        RecyclerView paired = screen.findViewById(R.id.lv_paired_bluetooth);
        assertTrue(device.waitUntil(() -> paired.getAdapter().getItemCount() == 1, 15));
        row(paired, 0).performClick();
        waitTextContaining("发现新版本，是否确定进行固件升级？");
        device.tap("tvSure");
        // The expected byte count is the size of the firmware file under stubs/backend/files.
        long size = java.nio.file.Files.size(java.nio.file.Path.of("stubs/backend/files/A8_firmware_1.06.bin"));
        // If the 60 second wait ends without the success toast, the message shows the bytes
        // received so far and the latest toast.
        assertTrue("firmware sent: " + printer().firmwareBytes() + " " + ShadowToast.getTextOfLatestToast(),
                device.waitUntil(() -> "固件升级成功，请重启打印机".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 60));
        assertEquals(size, printer().firmwareBytes());
        // The printer runs what it received: at the next connect it reports 1.06 and no update is offered again.
        device.tap("tv_disconnect");
        // Reconnecting waits for the disconnect first, so the version read afterwards comes from a
        // fresh connection.
        assertTrue(device.waitUntil(() -> !connected(), 15));
        row(paired, 0).performClick();
        assertTrue(device.waitUntil(() -> "1.06".equals(text(screen, R.id.tv_software_version_icon)), 30));
        backWithoutDialog();
    }

    /** The activity's list once its first page has arrived. */
    RecyclerView loaded(android.app.Activity screen) {
        // Loaded means more than one item, so a list with a single row fails this wait after 15
        // seconds.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue("list loaded", device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 15));
        return list;
    }

    /**
     * A missing name throws AssertionError carrying the name, instead of returning -1 into a later
     * row lookup.
     */
    static int indexOf(List<? extends Goods> goods, String name) {
        for (int i = 0; i < goods.size(); i++) if (name.equals(goods.get(i).getGoods_name())) return i;
        throw new AssertionError(name + " not in the list");
    }

    /**
     * Returns -1 when the statistics query throws, so a waitUntil comparing it with a count polls
     * again rather than failing the test.
     */
    int printedThisMonthOr0(int type, String name) {
        try {
            return printedThisMonth(type, name);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The first view of a type under a root (the picker's wheel). */
    static <T extends View> T first(View root, Class<T> type) {
        // Searches depth first, the root before its children and children in order, returning the
        // first match or null when none is of that type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
