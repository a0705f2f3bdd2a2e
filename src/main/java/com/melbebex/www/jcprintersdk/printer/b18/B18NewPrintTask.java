/*
 * Tracks print progress for this printer model by polling the printer for its printed-page count
 * and turning each advance into per-page progress callbacks. waitProgress overrides the parent's
 * version and works on fields the parent holds: printState, lastPage, emptyCount, pagePrintTask,
 * pageData and isWaitProgress. A poll ends in one of three ways: true when the page count moves,
 * false when printState is 2 or 3, or a PrinterException after setting
 * Constant.isExceptionExitPrint and printState 4.
 */
package com.melbebex.www.jcprintersdk.printer.b18;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b16.B16NewPrintTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.Arrays;

/**
 * B18打印机独有打印任务
 */
public class B18NewPrintTask extends B16NewPrintTask {

    protected static final String TAG = "B18NewPrintTask";

    private static final byte CMD_BLANK_MODE = -124;
    /**
     * Lazily created shared instance, volatile so the double-checked locking in getInstance hands
     * other threads a fully constructed object.
     */
    private static volatile B18NewPrintTask sB18printTask;

    public static B18NewPrintTask getInstance() {
        if (sB18printTask == null) {
            synchronized (B18NewPrintTask.class) {
                if (sB18printTask == null) {
                    sB18printTask = new B18NewPrintTask();
                }
            }
        }
        return sB18printTask;
    }

    /**
     * Polls up to 300 times. Each reply that neither changes the page count nor ends the wait is
     * followed by a 100 ms sleep, while all-zero replies loop straight back without sleeping.
     */
    @Override
    public boolean waitProgress() {
        emptyCount = 0;
        for (int tempCount = 0; tempCount < 300; tempCount++) {
            byte[] status = DataSend.printWaitPageNumber(outputStream, inputStream);
            if (status == null) {
                Constant.isExceptionExitPrint = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // A 30-byte reply of all zeros counts as empty, and the fifth one in a row aborts the
            // job. Any other reply resets the count just below.
            if (Arrays.equals(status, new byte[30])) {
                emptyCount++;
                if (emptyCount == 5) {
                    Constant.isExceptionExitPrint = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
                continue;
            }
            emptyCount = 0;
            if (printState.get() == 2 || printState.get() == 3) {
                return false;
            }
            int index = getByteIndexOf(status, Constant.PRINTER_STATUS_ERROR_HEAD);
            if (index != -1) {
                if (status[index] == (byte) 0x55 && status[index + 1] == (byte) 0x55 && status[index + 2] == (byte) 0xDB) {
                    Constant.isExceptionExitPrint = true;
                    printState.set(4);
                    if (index + 4 >= status.length) {
                        throw new JCPrinter.PrinterException(5644);
                    }
                    // Worked example: error byte 0x11 is rewritten to 15, which gives code 15 << 8
                    // = 3840 (0x0F00). Error byte 0x03 gives 0x0300 = 768.
                    if (status[index + 4] == 0x11) status[index + 4] = 15;
                    throw new JCPrinter.PrinterException(status[index + 4] << 8);
                }
            } else {
                index = getByteIndexOf(status, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD);
                if (index != -1) {
                    if (status[index] == (byte) 0x55 && status[index + 1] == (byte) 0x55 && status[index + 2] == (byte) 0xB3) {
                        if (status.length >= 6) {
                            // The high byte is shifted by 8 and added to the low byte converted by
                            // ByteUtil.byte2int, so bytes 0x01 and 0x02 give 256 + 2 = 258.
                            int currentPage = (status[index + 4] << 8) + ByteUtil.byte2int(status[index + 5]);
                            if (currentPage != lastPage) {
                                PrintLog.info(TAG, "waitProgress", "page:" + currentPage + "   lastPage:" + lastPage);
                                // One progress step is reported per page printed since the last
                                // reply, so lastPage 3 and currentPage 5 produce two callbacks. A
                                // smaller count produces none but still updates lastPage and
                                // returns true.
                                int tempPrintPage = currentPage - lastPage;
                                lastPage = currentPage;
                                for (int i = 0; i < tempPrintPage; i++) {
                                    pagePrintTask.decrease();
                                    callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress());
                                    // Ribbon use per page is the canvas height, or the canvas
                                    // width when the page is rotated 90 or 270 degrees.
                                    callRibbonUsed(pageData.rotation != 90 && pageData.rotation != 270 ? pageData.canvasHeight : pageData.canvasWidth);
                                    if (pagePrintTask.isFinish()) {
                                        isWaitProgress = false;
                                    }
                                }
                                try {
                                    printLock.wait(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Constant.isExceptionExitPrint = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }
}
