/*
 * Drives one print job over the V2 protocol: printPage sends the start instruction once, then
 * pushes each page in order (page start, page size, line blocks, end page) and blocks in
 * waitProgress until the printer reports a new page number. Each block of lines is confirmed
 * through checkLine, which resends the block when asked. The field lastPage carries the last page
 * number the printer reported across pages, and it is reset in startJob and on a fresh start.
 * Every failure sets printState to 4 and surfaces as a JCPrinter.PrinterException, which printPage
 * passes to handleException.
 */
package com.melbebex.www.jcprintersdk.printer;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataProcess;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class ProtocolV2PrinterTask extends IxlebexPrinterTask {


    protected static final String TAG = "ProtocolV2PrinterTask";

    /**
     * Last page counter read from the printer; waitProgress compares new reports against it to
     * know how many pages finished.
     */
    protected int lastPage = 0;
    /**
     * Consecutive all-zero replies seen in waitProgress; five in a row abort the job.
     */
    protected int emptyCount = 0;

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {

    }

    @Override
    protected void sendPageSize(PageData pageData) {
        if (DataSend.sendPageSize(pageData.pageHeight, pageData.pageWidth, outputStream, inputStream, printCallback) != 0) {
            throw new JCPrinter.PrinterException(0x160A);
        }
    }

    @Override
    protected void printPage() {
        try {
            // Clears any ignored error codes so that every printer error counts during this job.
            DataProcess.setIgnoredErrors(new byte[]{});
            if (hasHeartbeat()) {
                HeartBeatConstant.getInstance().setBeat(false);
            }
            synchronized (printLock) {
                // State 0 means nothing has started yet, so the start instruction goes out once
                // and the page counter restarts from zero.
                if (printState.get() == 0) {
                    sendPrintStart();
                    lastPage = 0;
                }
                // Loops while pages remain and the state stays 1; a cancel or stop changes the
                // state and ends the loop after the current page.
                while (!pagePrintTask.isFinish() && printState.get() == 1) {
                    PrintLog.debug(TAG, "printPage", "send PageData begin");
                    sendPageStart();
                    sendPageSize(pageData);
                    sendPrintData(pageData);
                    sendEndPage();
                    // Blocks until the printer reports progress, so the next page is not sent
                    // before the previous one is counted.
                    waitProgress();

                    PrintLog.debug(TAG, "printPage", "send PageData end, state:" + printState.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // Marks the job as failed before the error callback runs, so the loop and the other
            // methods see the failure state.
            printState.set(4);
            handleException(e);
        } finally {
            try {
                printLock.wait(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PrintLog.debug(TAG, "printPage", "end state:" + printState);
    }

    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        lastPage = 0;
        PrintLog.debug(TAG, "sendPrintData", "lastPage =" + lastPage);
        super.startJob(printCallback, inputStream, outputStream);
    }


    @Override
    public void sendPrintData(PageData pageData) {
        // Numbers blocks from 1, so the confirmation value is 200, 400, 600 and so on for each
        // block in turn.
        int lineCount = 1;
        int totalLineCount = pageData.pageHeight;
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + totalLineCount);
        for (PageData.BlockData blockData : pageData.blocks) {
            for (PageData.LineData lineData : blockData.lines) {
                sendLineData(lineData);
            }
            // While the remaining height is at least BLOCK_LINE_COUNT, the running multiple of 200
            // is sent. Once fewer lines remain, the full pageHeight is sent so the last check
            // covers the whole page.
            int checkLineCount = totalLineCount < BLOCK_LINE_COUNT ? pageData.pageHeight : lineCount * 200;
            int checkLineResult = checkLine(checkLineCount, blockData);
            // checkLine returns only 1 or throws, so the remaining count shrinks by
            // BLOCK_LINE_COUNT after every block.
            if (checkLineResult == 1) {
                totalLineCount -= BLOCK_LINE_COUNT;
            }
            lineCount++;
        }
    }


    private int checkLine(int line, PageData.BlockData blockData) {
        // Allows up to ten confirmation attempts per block. A reply of 1 accepts the block, 3
        // makes it resend all of that block's lines, and any other reply simply asks again.
        for (int i = 0; i < 10; i++) {
            // The check call is told whether this is a single print based on state 0, that is,
            // before the start instruction has set state 1.
            boolean singlePrint = printState.get() == 0;
            int result = DataCheck.printCheckDataDataResend(outputStream, inputStream, line, singlePrint);
            PrintLog.info(TAG, "sendPrintData", "result:" + result);
            if (result == 1) {
                return 1;
            }

            if (result == 3) {
                for (PageData.LineData lineData : blockData.lines) {
                    sendLineData(lineData);
                }
            }
        }
        throw new JCPrinter.PrinterException(0x603);
    }

    /**
     * 等待打印机返回的页码进度
     *
     * @return 页码发生变化时返回{@code true}，打印状态为取消或停止时返回{@code false}
     */
    protected boolean waitProgress() {
        emptyCount = 0;
        // Polls at most 300 times. Non-empty replies sleep 100 ms each, which bounds the wait at
        // about 30 seconds plus the time spent in I/O.
        for (int i = 0; i < 300; i++) {
            byte[] data = DataSend.printWaitPageNumber(outputStream, inputStream);
            if (data == null) {
                Constant.isExceptionExitPrint = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(0x160C);
            }

            // Compares against a new 30-byte zero array, so only an all-zero reply of exactly 30
            // bytes counts as empty. Empty replies skip the sleep below.
            if (Arrays.equals(data, new byte[30])) {
                emptyCount++;
                if (emptyCount == 5) {
                    Constant.isExceptionExitPrint = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(0x160C);
                }
            } else {
                emptyCount = 0;
                // States 2 and 3 end the wait quietly with false, as the doc comment states.
                if (printState.get() == 2
                        || printState.get() == 3) {
                    return false;
                }

                int index = getByteIndexOf(data, Constant.PRINTER_STATUS_ERROR_HEAD);
                if (index != -1) {
                    if (data[index] == (byte) 0x55
                            && data[index + 1] == (byte) 0x55
                            && data[index + 2] == (byte) 0xdb) {
                        Constant.isExceptionExitPrint = true;
                        printState.set(4);
                        if (index + 4 < data.length) {
                            // The byte after the status byte becomes the high byte of the error
                            // code, for example 0x12 gives 0x1200. If the reply is too short, the
                            // generic code 0x160C is used instead.
                            throw new JCPrinter.PrinterException(data[index + 4] << 8);
                        } else {
                            throw new JCPrinter.PrinterException(0x160C);
                        }
                    }
                } else {
                    index = getByteIndexOf(data, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD);
                    if (index != -1) {
                        if (data[index] == 0x55
                                && data[index + 1] == 0x55
                                && data[index + 2] == (byte) 0xb3
                                && data.length >= 6) {
                            // Builds the page number from two bytes, high then unsigned low; for
                            // example 0x01 and 0x02 give 258.
                            int page = (data[index + 4] << 8) + ByteUtil.byte2int(data[index + 5]);
                            if (page != lastPage) {
                                PrintLog.info(TAG, "waitProgress", "page:" + page + "   lastPage:" + lastPage);
                                // Several pages can finish between polls. If lastPage is 2 and the
                                // reply says 4, the page task is decreased twice and progress is
                                // reported twice.
                                int diffCount = page - lastPage;
                                lastPage = page;

                                for (int j = 0; j < diffCount; j++) {
                                    pagePrintTask.decrease();
                                    callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress());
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
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached after 300 polls without progress, cancel or error, and the job is treated as
        // failed.
        Constant.isExceptionExitPrint = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(0x160C);

    }

    /**
     * 查找包含子数组的数组的第一个位置
     *
     * @param source  要查询的数组
     * @param subData 要查询数组包含的子数组
     * @return 如果没找到则返回-1，否则返回起始位置
     */
    public static int getByteIndexOf(byte[] source, byte[] subData) {
        if (source == null || subData == null || source.length == 0 || subData.length == 0) {
            return -1;
        }
        // Simple scan: for source {1,2,3,2,3} and subData {2,3}, the match starts at 1. A match
        // that would run past the end of source is skipped by the length test, so source[i + j]
        // stays in bounds.
        int sourceLength = source.length;
        for (int i = 0; i < sourceLength; i++) {
            if (source[i] == subData[0]) {
                if (subData.length + i <= sourceLength) {
                    int j = 1;
                    while (j < subData.length && source[i + j] == subData[j]) {
                        j++;
                    }
                    if (j == subData.length) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

}
