/*
 * Wraps a zpBluetoothPrinter from the zpSDK library. The constructor creates one printer and one
 * ZicoxPrintTask that shares it. Connection, state, density and close calls then go straight to
 * that printer. The setter and getter methods return null, so callers must work through the print
 * task and the printer methods instead.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.zicox.ZicoxPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import zpSDK.zpSDK.PrinterInterface;
import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * @Description 芝柯工厂
 */
public class ZicoxFactory extends AbstractFactory {
    /**
     * This field is created once in init and returned unchanged by every getPrintTask call.
     */
    private PrintTask printTask;
    private zpBluetoothPrinter printer;
    private Context context;

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        // This always returns null, so a caller expecting a setter from this factory must check
        // for null.
        return null;
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // This also always returns null.
        return null;
    }

    @Override
    public PrintTask getPrintTask() {
        return printTask;
    }

    public ZicoxFactory(Context context) {
        if (context == null) {
            // A null context is only logged. Construction continues, and the null is passed on to
            // ZicoxPrintTask.
            PrintLog.error(ZicoxFactory.class.getSimpleName(), "constructor", "context is null!");
        }
        this.context = context;
        // init must run after the context is assigned, because ZicoxPrintTask receives the
        // context.
        init();
    }

    /**
     * 初始化打印机
     */
    private void init() {
        printer = new zpBluetoothPrinter(null);
        // The task is given the same printer object that the other methods of this class use, so
        // they share one connection.
        printTask = new ZicoxPrintTask(printer, context);
    }

    public boolean openPrinterBySPP(String mac) {
        // Opens a serial-port-profile connection to the given MAC address through the printer's
        // synchronous open and returns its success flag.
        return printer.openPrinterSync(mac);
    }

    public int getPrintersState() {
        return printer.getPrintersState();
    }

    public PrinterInterface getPrinter() {
        return printer;
    }

    public void setPrinterDensity(int density) {

        // This clamps the density to the range 1 to 5. For example, 7 becomes 5 and 0 becomes 1.
        if (density > 5) {
            density = 5;
        }

        if (density < 1) {
            density = 1;
        }

        //浓度1-5
        getPrinter().settingblackness(density);
    }

    public void close() {
        // The printer is closed only when getPrintersState reports 3. In any other state this call
        // does nothing.
        if (getPrintersState() == 3) {
            printer.close();
        }
    }

}
