package com.melbebex.www.jcprintersdk.printer.zicox;

import android.content.Context;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * Zicox print task (zpSDK printer); the label type is kept and goes with each page.
 */
public class ZicoxPrintTask extends D11PrintTask {

    private final zpBluetoothPrinter printer;
    private final Context context;

    public ZicoxPrintTask(zpBluetoothPrinter printer, Context context) {
        this.printer = printer;
        this.context = context;
    }

    public int setLabelType(int labelType) {
        paperType = labelType;
        return 0;
    }
}
