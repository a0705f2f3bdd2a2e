/*
 * Checks single rules behind printing one at a time, by opening a screen straight from an Intent,
 * driving an adapter's listener, or calling the app's singletons and a raw request, instead of
 * walking there from Home. Results are read from the activity's result, toasts, view visibility
 * and AppUtils' checked templates. Login and the reset of the printer state come from
 * PrintTestBase.
 */
package com.android.jcycgj.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.Goods;
import com.android.jcycgj.bean.Template;
import com.android.jcycgj.net.JCNoTCallBack;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity;
import com.android.jcycgj.ui.activity.select.CopiesSelectActivity;
import com.android.jcycgj.ui.adapter.CopiesSelectAdapter;
import com.android.jcycgj.util.Api;
import com.android.jcycgj.util.AppUtils;
import com.android.jcycgj.util.print.PrintUtils;
import com.obvavo.watermelon.request.PostRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The rules printing rests on, from the logged-in app with the backend stand-in. */
public class PrintRulesTest extends PrintTestBase {
    @Test
    public void copiesAreHeldTo1To200() {
        // The copies screen opens with print type 2 and the goods from copiesIntent.
        PrintNumModifyActivity screen = open(copiesIntent(2));
        // 500 is held at 200 with a tip toast, and 0 is raised to 1.
        device.type("etPrintNumber", "500");
        assertEquals("200", text(screen, R.id.etPrintNumber));
        assertEquals(string(R.string.print_number_tips), String.valueOf(ShadowToast.getTextOfLatestToast()));
        device.type("etPrintNumber", "0");
        assertEquals("1", text(screen, R.id.etPrintNumber));
        device.type("etPrintNumber", "37");
        device.tap("tvPrint");
        // Opened this way, tvPrint returns RESULT_OK with the typed 37 under PRINT_NUMBER.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(37, shadowOf(screen).getResultIntent().getIntExtra(PrintNumModifyActivity.PRINT_NUMBER, 0));
    }

    @Test
    public void atMost200ItemsAreChecked() {
        ArrayList<Goods> goods = new ArrayList<>();
        // 201 goods with ids 1 to 201, one more than the check limit.
        for (int i = 0; i < 201; i++) {
            Goods g = new Goods();
            g.setId(i + 1);
            g.setGoods_name("goods " + i);
            goods.add(g);
        }
        // The data extra and "from" set to "goods" give the screen its list without any request.
        Intent intent = new Intent(device.top(), CopiesSelectActivity.class)
                .putExtra("from", "goods").putExtra("channel", "").putParcelableArrayListExtra("data", goods);
        CopiesSelectActivity screen = open(intent);
        RecyclerView list = screen.findViewById(R.id.rvCopiesSelect);
        CopiesSelectAdapter adapter = (CopiesSelectAdapter) list.getAdapter();
        // A bare View carrying the ctv_check id lets the listener take each call as a tap on that
        // row's checkbox.
        View check = new View(screen);
        check.setId(R.id.ctv_check);
        for (int i = 0; i < 200; i++) adapter.getOnItemChildClickListener().onItemChildClick(adapter, check, i);
        assertEquals(200, adapter.getCheckedItemList().size());
        // The 201st check is refused: the row stays unchecked and the over-200 toast appears.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, check, 200);
        assertFalse(adapter.getData().get(200).isChecked());
        assertEquals(string(R.string.checked_items_over_200), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Unchecking row 0 frees a place, so the same check on row 200 now succeeds.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, check, 0);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, check, 200);
        assertTrue(adapter.getData().get(200).isChecked());
    }

    @Test
    public void eachPrintTypeHasItsTemplate() {
        loadTemplates();
        Template tobacco = AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_TOBACCO);
        Template goods = AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_GOODS);
        // The defaults after loading are template 101 for tobacco, whose type name contains "盒",
        // and 201 for goods.
        assertEquals(101, tobacco.getId());
        assertTrue(tobacco.getType_name().contains("盒"));
        assertEquals(201, goods.getId());
    }

    @Test
    public void printPriceNeedsThePriceChangeRight() {
        loadTemplates();
        PrintNumModifyActivity screen = open(copiesIntent(PrintUtils.PRINT_TYPE_TOBACCO));
        device.settle();
        // Without the price change right the price row stays GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.clPrintPrice).getVisibility());
        screen.finish();

        AtomicBoolean switched = new AtomicBoolean();
        // Switches the right on the server; onNext sets the flag only once the request has
        // succeeded.
        new PostRequest().setUrl(Api.switchTemporaryPriceChangeAuth).request(new JCNoTCallBack() {
            @Override
            public void onNext() {
                switched.set(true);
            }
        });
        assertTrue(device.waitUntil(switched::get, 15));
        PrintNumModifyActivity again = open(copiesIntent(PrintUtils.PRINT_TYPE_TOBACCO));
        // A copies screen opened after the switch shows the price row, which may appear only after
        // the server answers.
        assertTrue(device.waitUntil(() -> again.findViewById(R.id.clPrintPrice).getVisibility() == View.VISIBLE, 15));
    }

    @Test
    public void withoutPrinterTheAppOffersToConnectOne() {
        // The app's device and the SDK connection are both cleared, so the check reports no
        // printer.
        com.android.jcycgj.bluetooth.MyBluetoothManager.Companion.getDefault().setBluetoothDevice(null);
        com.android.jcycgj.util.print.PrintManager.INSTANCE.closed();
        AtomicBoolean answered = new AtomicBoolean();
        // answered becomes true only when the callback reports not connected; the lambda returns
        // Unit because the callback is a Kotlin function.
        PrintUtils.Companion.create(device.top()).isPrinterConnected(device.top(), connected -> {
            answered.set(!connected);
            return kotlin.Unit.INSTANCE;
        });
        device.settle();
        assertTrue(answered.get());
        // The prompt's text and its connect button lead to the Bluetooth screen.
        assertTrue(device.texts().toString(), device.texts().contains(string(R.string.print_unconnected)));
        device.tap(string(R.string.connect));
        waitFor(BluetoothActivity.class);
    }

}
