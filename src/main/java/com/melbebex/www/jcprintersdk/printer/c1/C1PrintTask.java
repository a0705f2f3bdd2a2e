/*
 * Adapts the protocol V4 print task for the C1 and keeps one shared, lazily created instance. It
 * sets a ribbon callback flag before page info is sent, remaps one error code, and crops images
 * using a fixed point limit.
 */
package com.melbebex.www.jcprintersdk.printer.c1;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;
import com.melbebex.www.jcprintersdk.printer.ProtocolV4PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

/**
 * C1 printing operation
 * <p>
 * Remark: inherits the protocol V4 print task
 **/
public class C1PrintTask extends ProtocolV4PrinterTask {
    protected static final String TAG = "C1PrintTask";

    /**
     * volatile makes the double-checked lock in getInstance give other threads a fully built
     * instance.
     */
    private static volatile C1PrintTask c1PrintTask = null;

    public static C1PrintTask getInstance() {
        if (c1PrintTask == null) {
            synchronized (C1PrintTask.class) {
                if (c1PrintTask == null) {
                    c1PrintTask = new C1PrintTask();
                }
            }
        }
        return c1PrintTask;
    }

    @Override
    protected void sendPageInfo(PagePrintTask pagePrintTask) {
        // Set before delegating, so the flag is already on while the parent sends the page info.
        isCallBackRibbonUsed = true;
        super.sendPageInfo(pagePrintTask);
    }

    /**
     * The code is changed in place on the passed exception, then handed to handleException.
     */
    @Override
    protected void handleProgressException(JCPrinter.PrinterException pe) {
        // Map error 0x1100 to 0xF00 before normal handling
        if (pe.errorCode == 0x1100) {
            pe.errorCode = 0xF00;
        }
        super.handleException(pe);
    }


    @Override
    protected int[] getImageCropData(int x, int y, double sx, double sy) {
        // sx and sy are truncated, so 2.9 becomes 2; x is not used.
        int num = BitmapFileUtils.getTrimming(y, (int) sx, (int) sy, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        // The same trim count fills slots 1 and 3; zero or negative gives all zeros.
        if (num > 0) {
            return new int[]{0, num, 0, num};
        }
        return new int[]{0, 0, 0, 0};
    }

    @Override
    protected int getPointLimit() {
        return 128;
    }

    @Override
    protected float getPrinterMultiple() {
        return 11.81f;
    }
}
