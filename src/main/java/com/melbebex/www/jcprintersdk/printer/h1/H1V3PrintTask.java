/*
 * Single shared print task for H1 printers that runs the H10 V3 print flow and changes only how
 * each page's size packet is built and sent. Pages are sent under the global DataSend lock, and a
 * send failure ends the page with an exception.
 */
package com.melbebex.www.jcprintersdk.printer.h1;

import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;
import com.melbebex.www.jcprintersdk.printer.h10.H10V3PrintTask;

public class H1V3PrintTask extends H10V3PrintTask {
    protected static final String TAG = "H1V3PrintTask";

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile H1V3PrintTask h1V3PrintTask;

    public static H1V3PrintTask getInstance() {
        if (h1V3PrintTask == null) {
            synchronized (H1V3PrintTask.class) {
                if (h1V3PrintTask == null) {
                    h1V3PrintTask = new H1V3PrintTask();
                }
            }
        }
        return h1V3PrintTask;
    }

    @Override
    protected void sendPageSize(PagePrintTask pageTask) {
        PageData pageData = (PageData) pageTask.pageData;
        // A page at least maxPacket tall reports remain as 1 instead of the task's own count;
        // e.g., if maxPacket were 100, a height of 120 sends 1 and a height of 80 sends
        // pageTask.remain.
        int remain = pageData.pageHeight >= maxPacket ? 1 : pageTask.remain;
        // The lock stops any other DataSend write from interleaving with this command and its
        // reply read.
        synchronized (DataSend.sendDataLock) {
            if (DataSend.sendPageSize(pageData.pageHeight, pageData.pageWidth, remain, 0, pageData.isDivide, outputStream, inputStream, printCallback) != 0) {
                // Any nonzero send result aborts printing with PrinterException 5642.
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

}
