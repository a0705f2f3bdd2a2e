/*
 * Checks that a client manager prints the goods labels of one label application and that the
 * server records the copies. The account override makes the base class log in as a manager. The
 * test connects the fake printer and loads templates. It then opens the application history, picks
 * one invoice by its number and ticks one goods line. It checks the copies on the fake printer and
 * polls the server's print count through printNum. The static helpers map an invoice number or
 * goods name to its row index in the adapters.
 */
package com.android.jcycgj.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.R;
import com.android.jcycgj.bean.LabelApplyDetailItem;
import com.android.jcycgj.bean.LabelHistoryBean;
import com.android.jcycgj.ui.adapter.LabelApplyHistoryAdapter;
import com.android.jcycgj.ui.activity.labelapply.ManagerLabelApplyDetailActivity;
import com.android.jcycgj.ui.activity.labelapply.ManagerLabelApplyHistoryActivity;
import com.android.jcycgj.ui.adapter.ManagerLabelApplyDetailAdapter;

import java.util.List;

import org.junit.Test;

/** The client manager prints the labels of an application. */
public class LabelApplyPrintTest extends PrintTestBase {
    @Override
    protected String[] account() {
        // The base class logs in with this name and password instead of its default account.
        return new String[]{"manager01", "Manager123"};
    }

    @Test
    public void theDetailPrintsTheCopiesStillOwedAndReportsThem() throws Exception {
        connectPrinter();
        loadTemplates();
        ManagerLabelApplyHistoryActivity history = tile("标签申领", ManagerLabelApplyHistoryActivity.class);
        RecyclerView invoices = history.findViewById(R.id.recyclerView);
        // The adapter is set only after loading, so the wait also checks for null before searching
        // the invoice.
        assertTrue(device.waitUntil(() -> invoices.getAdapter() != null && invoice("SL202611150002", invoices) >= 0, 15));
        tapInRow(invoices, invoice("SL202611150002", invoices), R.id.clItemLabelApply);
        ManagerLabelApplyDetailActivity detail = waitFor(ManagerLabelApplyDetailActivity.class);
        RecyclerView goods = detail.findViewById(R.id.recyclerView);
        assertTrue(device.waitUntil(() -> goods.getAdapter() != null && row("黄鹤楼(软蓝)", goods) >= 0, 15));
        // The check box of this goods row selects it for printing.
        tapInRow(goods, row("黄鹤楼(软蓝)", goods), R.id.ctvCheck);
        device.tap("tvPrint");
        waitPrinted(2);
        // The server is polled until this line's print_num reads 3. The printer itself must have
        // received two copies.
        assertTrue("reported", device.waitUntil(() -> printNum("2", "6") == 3, 15));
        assertEquals(2, printer().printedCopies());
    }

    /** The printed count the server holds for a goods of an application. */
    int printNum(String invoice, String goodsId) {
        try {
            for (Object o : api("app/v1.1/priceTagClaimInvoice/getOne", loginToken(), "id", invoice).getJSONObject("data").getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                if (goodsId.equals(line.getString("goods_id"))) return line.getIntValue("print_num");
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns the position of the invoice with this number in the adapter's data, or -1 if it is
     * absent.
     */
    static int invoice(String sn, RecyclerView list) {
        List<LabelHistoryBean> items = ((LabelApplyHistoryAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) if (sn.equals(items.get(i).getInvoice_sn())) return i;
        return -1;
    }

    /**
     * Items whose content is null are skipped, and the index of the first goods with this exact
     * name is returned, or -1 if there is none.
     */
    static int row(String name, RecyclerView list) {
        List<?> items = ((ManagerLabelApplyDetailAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            LabelApplyDetailItem item = (LabelApplyDetailItem) items.get(i);
            if (item.getContent() != null && name.equals(item.getContent().getGoods_name())) return i;
        }
        return -1;
    }
}
