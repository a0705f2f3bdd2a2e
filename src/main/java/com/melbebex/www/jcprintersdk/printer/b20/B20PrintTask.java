/*
 * Print task for this model built on B203PrintTask, changing ribbon reporting, one error code, the
 * dot-width limit and the scale factor.
 */
package com.melbebex.www.jcprintersdk.printer.b20;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;
import com.melbebex.www.jcprintersdk.printer.b203.B203PrintTask;

public class B20PrintTask extends B203PrintTask {
    public static final String TAG = "B20PrintTask";

    protected static final int MAX_LABEL_WIDTH = 576;
    private static volatile B20PrintTask b20PrintTask;

    public static B20PrintTask getInstance() {
        if (b20PrintTask == null) {
            synchronized (B20PrintTask.class) {
                if (b20PrintTask == null) {
                    b20PrintTask = new B20PrintTask();
                }
            }
        }
        return b20PrintTask;
    }

    @Override
    public void sendPageData(PagePrintTask pagePrintTask) {
        // Set before delegating so the flag is already true while the parent sends the page.
        isCallBackRibbonUsed = true;
        super.sendPageData(pagePrintTask);
    }

    @Override
    protected void handleProgressException(JCPrinter.PrinterException exception) {
        // Printer error 0x1100 is remapped to 0x0F00 (3840) before the shared handler sees it. All
        // other codes pass through unchanged.
        if (exception.errorCode == 0x1100) {
            exception.errorCode = 0x0F<<8;
        }
        handleException(exception);
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }

    @Override
    protected float getPrinterMultiple() {
        return 11.81f;
    }

}
