package com.android.jcycgj.print;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bluetooth.MyBluetoothManager;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.main.PrintHistoryActivity;
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity;
import com.android.jcycgj.ui.adapter.BluetoothDeviceAdapter;
import com.android.jcycgj.ui.adapter.PrintHistoryAdapter;

import org.junit.Test;

import stubs.printer.ShadowPrinterDevice;

/** Printing jobs from the logged-in app, with the printer stand-in. */
public class PrintJobsTest extends PrintTestBase {

    @Test
    public void reprintAHotPrintFromThePrintHistory() {
        loadTemplates();
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothActivity bluetooth = open(new Intent(device.top(), BluetoothActivity.class));
        RecyclerView paired = bluetooth.findViewById(R.id.lv_paired_bluetooth);
        assertTrue("printer listed", device.waitUntil(() -> paired.getAdapter().getItemCount() > 0, 15));
        BluetoothDeviceAdapter printers = (BluetoothDeviceAdapter) paired.getAdapter();
        printers.getOnItemClickListener().onItemClick(printers, paired, 0);
        assertTrue("connected", device.waitUntil(() -> MyBluetoothManager.Companion.getDefault().getBluetoothDevice() != null, 30));
        device.back();

        PrintHistoryActivity history = open(new Intent(device.top(), PrintHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertTrue("hot prints", device.waitUntil(() -> list.getAdapter().getItemCount() > 0, 15));
        PrintHistoryAdapter hot = (PrintHistoryAdapter) list.getAdapter();
        View print = new View(history);
        print.setId(R.id.ivItemPrint);
        hot.getOnItemChildClickListener().onItemChildClick(hot, print, 0);
        assertTrue("copies screen: " + device.texts(), device.waitUntil(() -> device.top() instanceof PrintNumModifyActivity, 30));
        device.type("etPrintNumber", "2");
        device.tap("tvPrint");
        boolean printed = device.waitUntil(() -> ShadowPrinterDevice.printer.printedCopies() >= 2, 40);
        assertTrue("pages printed: " + ShadowPrinterDevice.printer.pages() + " jobs " + ShadowPrinterDevice.printer.jobs()
                + " on " + device.top() + " " + device.texts(), printed);
    }
}
