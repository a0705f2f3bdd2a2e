/*
 * Drives one printer model's page-by-page print job over a request/reply protocol, as a lazily
 * created shared instance. sendPageInfo trims blank rows from each page bitmap, then sends page
 * start, size, pixel data and end page, re-checking printState under printLock around the data
 * send. Separately, waitProgress and pauseWaitPage poll the printer and parse its reply. They
 * advance lastPage, decrement the current task, report progress and ribbon use, and move on to the
 * next queued task. dataHeight is shared between these paths: it records the trimmed height of the
 * last page sent and feeds ribbon-usage reporting.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.BitmapUtil;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;
import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class P1V3PrintTask extends ProtocolV3PrinterTask {
    /**
     * Widest allowed dot count; used both when building packets and when computing side trimming.
     */
    private static final int MAX_LABEL_WIDTH = 672;
    protected final static String TAG = "P1V3PrintTask";
    /**
     * Trimmed height in pixels of the most recently sent page, written in sendPageInfo and read
     * when each printed copy is reported to callRibbonUsed.
     */
    private int dataHeight;

    /**
     * Divides by 11.81 (the same factor getPrinterMultiple returns) and rounds up to two decimals,
     * e.g. 100 becomes 8.4674 and then 8.47.
     */
    public double pix2mm(double pix) {
        BigDecimal decimal = new BigDecimal(pix / 11.81);
        return decimal.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile P1V3PrintTask p1V3PrintTask;

    public static P1V3PrintTask getInstance() {
        if (null == p1V3PrintTask) {
            synchronized (P1V3PrintTask.class) {
                if (null == p1V3PrintTask) {
                    p1V3PrintTask = new P1V3PrintTask();
                }
            }
        }
        return p1V3PrintTask;
    }

    @Override
    protected void sendPageInfo(PagePrintTask pagePrintTask) {
        // Marks ribbon usage as reported by this task, since pauseWaitPage and waitProgress call
        // callRibbonUsed for each printed copy.
        isCallBackRibbonUsed = true;
        PageData sendPageData;
        synchronized (printLock) {
            PrintLog.debug(TAG, "sendPageInfo", "获得printLock锁");
            // States 0, 3 or 4 end the page before anything is sent; sendMarginTop sets state 4 on
            // failure.
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug(TAG, "sendPageInfo", "state： " + printState.get());
                return;
            }

            //裁切掉内容前的空白行
            PageData pageData = (PageData) pagePrintTask.pageData;
            byte[] bitmapData = pageData.imgData;
            int headBlankLine = BitmapUtil.getHeadBlankLine(bitmapData, pageData.pageWidth);
            int tailBlankLine = BitmapUtil.getTailBlankLine(bitmapData, pageData.pageWidth);
            // Height actually transmitted: for a 200-row page with 20 blank head rows and 30 blank
            // tail rows this is 150.
            int newHeight = pageData.pageHeight - headBlankLine - tailBlankLine;
            dataHeight = newHeight;

            //生成数据
            if (pageData.pageHeight == tailBlankLine) { //如果整个页面为空表示纸张一行
                newHeight = 36;
                headBlankLine = 0;
                dataHeight = newHeight;
                List<List<List<Byte>>> lists = new ArrayList<>();
                List<List<Byte>> dslLabel = new ArrayList<>();
                dslLabel.add(BitmapUtil.generateBlankLineData(36, (byte) 0x00, (byte) 0x00));
                lists.add(dslLabel);
                sendPageData = BitmapUtil.getPageData(lists);
                sendPageData.pageHeight = newHeight;
                sendPageData.pageWidth = 30;
            } else {
                // Built from the untrimmed bitmap with head and bottom deletion on, then labelled
                // with the trimmed height so sendPageSize announces the real row count.
                sendPageData = generatePrintData(bitmapData, pageData.pageWidth, pageData.pageHeight, true, true);
                sendPageData.pageHeight = newHeight;
            }

            //PageStart
            sendPageStart();

            //PageHeight
            sendPageSize(sendPageData, newHeight, Math.max(headBlankLine, mm2Pix(1.5)), pagePrintTask.remain);
        }

        //send data
        sendPrintData(sendPageData);

        synchronized (printLock) {
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug(TAG, "sendPageInfo", "state： " + printState.get());
                return;
            }

            //end page
            sendEndPage();
        }
    }

    /**
     * margin 单位：像素 (Pixel)
     */
    protected void sendMarginTop(int margin) {
        // Any non-zero reply moves printState to 4 and aborts with the returned code.
        int code = DataSend.printMarginTopInstructionSend(margin, outputStream, inputStream, printCallback);
        if (code != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    /**
     * Pages whose height reaches maxPacket are sent with margin 1 instead of the remaining count.
     * Any non-zero reply throws error 5642.
     */
    public void sendPageSize(PageData pageData, int height, int headBlankLine, int remain) {
        int margin = remain;
        if (pageData.pageHeight >= maxPacket) {
            margin = 1;
        }

        // Holding sendDataLock keeps this request and its reply from interleaving with other
        // commands on the same streams.
        synchronized (DataSend.sendDataLock) {
            int returnCance = DataSend.sendPageSize(height, pageData.pageWidth, margin, headBlankLine, false, outputStream, inputStream, printCallback);
            if (returnCance != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    @Override
    protected synchronized void pauseWaitPage() {
        if (pagePrintTask == null) {
            return;
        }
        synchronized (DataSend.sendDataLock) {
            byte[] data = DataSend.printWaitPageNumber(outputStream, inputStream);
            int startIndex = DataResloveUtil.getByteIndexOf(data, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
            if (startIndex != -1) {
                try {
                    if (data.length < startIndex + 6) {
                        return;
                    }
                    // Counter from bytes 4 and 5 after the header; for example bytes 0x00 and 0x05
                    // give page 5.
                    int page = (data[startIndex + 4] << 8) + ByteUtil.byte2int(data[startIndex + 5]);
                    byte packageLength = data[startIndex + 3];

                    //包尾
                    if (data[startIndex + packageLength + 5] == (byte) 0xAA && data[startIndex + packageLength + 6] == (byte) 0xAA) {
                        if (page != lastPage) {
                            PrintLog.info(TAG, "pauseWaitPage", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexLog(data));
                            // One loop pass per newly printed copy: with lastPage 3 and page 5,
                            // the task is decremented twice and progress is reported twice.
                            int quantity = page - lastPage;
                            lastPage = page;
                            PrintLog.info(TAG, "pauseWaitPage", "   设置lastPage:" + lastPage);

                            for (int i = 0; i < quantity; i++) {
                                pagePrintTask.decrease();

                                mTotalQuantityOfPrints--;
                                PrintLog.info(TAG, "waitProgress", "pagePrintTask:" + pagePrintTask.toString());

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }

                                //返回进度
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("time", 0);
                                resolveTime(hashMap, data, startIndex, packageLength);
                                callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), hashMap);
                                callRibbonUsed(pix2mm(dataHeight));
                                // When the current task has finished it is dropped and the next
                                // queued task becomes current; if none is left, pagePrintTask
                                // keeps pointing at the finished task.
                                if (pagePrintTask.isFinish()) {
                                    tasks.remove(pagePrintTask);
                                    if (tasks.size() > 0) {
                                        pagePrintTask = tasks.get(0);
                                    }
                                }
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    @Override
    protected synchronized boolean waitProgress(boolean isSend) {
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return true;
        }

        PrintLog.debug(TAG, "waitProgress", "开始发送数据a3：" + printState.get());
        byte[] data = DataSend.printWaitPageNumber(outputStream, inputStream);
        if (data == null) {
            Constant.isExceptionExitPrint = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else if (Arrays.equals(data, new byte[30])) {
            //有时收到空数据
            this.emptyCount++;
            PrintLog.debug(TAG, "waitProgress", "emptyCount:" + emptyCount);
            if (this.emptyCount >= 5) {
                Constant.isExceptionExitPrint = true;
                handleException(new JCPrinter.PrinterException(5632));
                return true;
            }
        } else {
            this.emptyCount = 0;
        }
        // A stop requested while waiting for the reply returns false here, before any progress is
        // applied.
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return false;
        }
        int startIndex = DataResloveUtil.getByteIndexOf(data, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
        if (startIndex != -1) {
            try {
                if (data[startIndex] == (byte) 0x55 && data[startIndex + 1] == (byte) 0x55 && data[startIndex + 2] == (byte) 0xB3) {
                    byte packageLength = data[startIndex + 3];
                    // An incomplete packet counts toward the timeout only while state is 1 and
                    // data is being sent.
                    if (!(data[startIndex + packageLength + 5] == (byte) 0xAA && data[startIndex + packageLength + 6] == (byte) 0xAA)) {
                        //包不完整
                        PrintLog.debug(TAG, "waitProgress", "包不完整：" + ByteUtil.toHexLog(data));
                        if (printState.get() == 1 && isSend) {
                            timeOutCount++;
                        }
                        return false;
                    }

                    if (data.length >= startIndex + 8) {
                        // Bytes 8 and 9 give the printer's free packet count as a big-endian
                        // value.
                        sparePacket = ByteUtil.byte2int(data[startIndex + 8]) << 8;
                        sparePacket += ByteUtil.byte2int(data[startIndex + 9]);
                        PrintLog.debug(TAG, "waitProgress", "sparePacket is " + sparePacket);
                    }

                    if (data.length >= startIndex + 6) {
                        // Despite its name, byteWidth holds the cumulative printed-page counter
                        // from bytes 4 and 5, compared against lastPage.
                        int byteWidth = data[startIndex + 4] << 8;
                        byteWidth += ByteUtil.byte2int(data[startIndex + 5]);
                        int currentPagePercent = ByteUtil.byte2int(data[startIndex + 6]);
                        // Any change in the current page's percent from byte 6, or in the page
                        // counter, resets the timeout, so a slow but moving job is not aborted.
                        if (currentPagePercent != lastPagePercent) {
                            lastPagePercent = currentPagePercent;
                            timeOutCount = 0;
                        }
                        if (byteWidth != lastPage) {
                            timeOutCount = 0;
                            PrintLog.info(TAG, "waitProgress", "page:" + byteWidth + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexLog(data));
                            int pageCount = byteWidth - lastPage;
                            this.lastPage = byteWidth;
                            PrintLog.info(TAG, "waitProgress", "   设置lastPage:" + lastPage);
                            if (pagePrintTask != null) {
                                for (int i = 0; i < pageCount; i++) {
                                    pagePrintTask.decrease();

                                    mTotalQuantityOfPrints--;
                                    PrintLog.info(TAG, "waitProgress", "pagePrintTask:" + pagePrintTask.toString());

                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    //返回进度
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("time", 0);
                                    resolveTime(hashMap, data, startIndex, packageLength);
                                    callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), hashMap);
                                    callRibbonUsed(pix2mm(dataHeight));
                                    if (pagePrintTask.isFinish()) {
                                        tasks.remove(pagePrintTask);
                                        if (tasks.size() > 0) {
                                            pagePrintTask = tasks.get(0);
                                        } else {
                                            synchronized (printLock) {
                                                if (pagePrintTask != null) {
                                                    pagePrintTask = null;
                                                }
                                                if (tasks.size() > 0) {
                                                    pagePrintTask = tasks.get(0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (data.length >= startIndex + 11) {
                        printReplyStatus = data[startIndex + 11];
                    }
                    // A positive byte 10 is an error code shifted left by 8 (e.g. 0x0E gives 3584)
                    // and is remapped by handleProgressException.
                    if (data.length >= startIndex + 10 && data[startIndex + 10] > 0) {
                        handleProgressException(new JCPrinter.PrinterException(data[startIndex + 10] << 8));
                        return true;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }

        // A separate error reply beginning 0x55 0x55 0xDB carries its code in byte 4, again
        // shifted left by 8.
        int idx = DataResloveUtil.getByteIndexOf(data, Constant.PRINTER_STATUS_ERROR_HEAD);
        if (idx != -1 && data.length > idx + 4) {
            if (data[idx] == (byte) 0x55 && data[idx + 1] == (byte) 0x55 && data[idx + 2] == (byte) 0xDB) {
                handleException(new JCPrinter.PrinterException((data[idx + 4]) << 8));
                return true;
            }
        }

        // Reaching here means no page progress was applied, so one more idle poll is counted.
        if (printState.get() == 1 && isSend) {
            timeOutCount++;
        }

        if (timeOutCount > maxTimeoutCount) {
            PrintLog.debug(TAG, "waitProgressAlways", "超时抛出异常：");
            Constant.isExceptionExitPrint = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    @Override
    protected int getPointLimit() {
        //最多允许打印的点数
        return MAX_LABEL_WIDTH;
    }

    @Override
    protected float getPrinterMultiple() {
        return 11.81f;
    }

    @Override
    public PageData generatePrintData(byte[] bitmapData, int width, int height, boolean delHead, boolean delBottom) {
        return BitmapUtil.generatePageData(bitmapData, width, height, packetSize, getPointLimit(), delHead, delBottom);
    }

    @Override
    protected int[] getImageCropData(int density, int width, double headMargin, double bottomMargin) {
        // Same trim is applied to top and bottom (indices 1 and 3); left and right stay 0, and a
        // negative result is clamped to 0.
        int delTop = BitmapFileUtils.getTrimming(width, (int) headMargin, (int) bottomMargin, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        if (delTop <= 0) {
            delTop = 0;
        }
        return new int[]{0, delTop, 0, delTop};
    }

    @Override
    protected void handleProgressException(JCPrinter.PrinterException e) {
        // Maps three printer codes to the codes reported to callers; for example byte 0x0F yields
        // 3840, which is reported as 3072. Other codes pass through unchanged.
        if (e.errorCode == 3584) {
            e.errorCode = 3328;
        } else if (e.errorCode == 3840) {
            e.errorCode = 3072;
        } else if (e.errorCode == 2560) {
            e.errorCode = 5120;
        }
        handleException(e);
    }

    @Override
    public Object generatePageData(final int density, byte[] bitmapData, final int width, final int height, final int headBlank, int accuracy, final int bottomBlank, final int speed, final int count) {
        // Head and bottom blanks below 1.5 are raised to 1.5 before mm2Pix converts them for the
        // base implementation.
        return super.generatePageData(density, bitmapData, width, height, mm2Pix(Math.max(headBlank, 1.5)), accuracy, mm2Pix(Math.max(bottomBlank, 1.5)), speed, count);
    }
}
