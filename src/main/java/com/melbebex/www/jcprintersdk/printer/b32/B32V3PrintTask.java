/*
 * Drives page-by-page printing for one printer model over the V3 protocol, on top of
 * ProtocolV3PrinterTask. sendPageInfo sends a page start, the page size, an optional RFID write,
 * the bitmap data and a page end. It checks printState under printLock before each locked stage,
 * so nothing more is sent once the state is 0, 3 or 4. waitProgress and pauseWaitPage poll the
 * printer's printed-page counter. Each rise over lastPage decrements the current PagePrintTask and
 * reports progress and ribbon use, and a finished task is replaced by the head of tasks. The
 * remaining overrides supply the width limit, scale factor, crop margins and error-code remapping.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;
import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class B32V3PrintTask extends ProtocolV3PrinterTask {

    protected static final String TAG = "B32V3PrintTask";

    /**
     * Treated as millimetres: getBottomCuttingDistance returns it only for labelHeight 2, and
     * getImageCropData converts it with mm2Pix.
     */
    private static final double BOTTOM_CUTTING_DISTANCE = 1;//出纸口需要切纸的距离
    /** 最大入纸宽度（像素） */
    private static final int MAX_LABEL_WIDTH = 864;
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance hands
     * other threads a fully built object.
     */
    private static volatile B32V3PrintTask b32V3PrintTask;

    /**
     * The unlocked null test avoids taking the class lock on every call, and the second test
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static B32V3PrintTask getInstance() {
        if (b32V3PrintTask == null) {
            synchronized ((B32V3PrintTask.class)) {
                if (b32V3PrintTask == null) {
                    b32V3PrintTask = new B32V3PrintTask();
                }
            }
        }
        return b32V3PrintTask;
    }

    /**
     * printLock is released while sendPrintData streams the bitmap, so printState can change
     * during the transfer. The second locked block therefore re-checks it and skips sendEndPage
     * for states 0, 3 and 4.
     */
    @Override
    protected void sendPageInfo(PagePrintTask task) {
        // Re-enables the ribbon-usage callbacks in the progress loops each time a page is sent,
        // even if the page is then skipped.
        isCallBackRibbonUsed = true;
        synchronized (printLock) {
            PrintLog.debug(TAG, "sendPageInfo", "获得printLock锁");
            // In states 0, 3 or 4 the page ends here, before anything is written to the printer.
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug(TAG, "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendPageStart();
            sendPageSize(task);
            // RFID is written only when the task carries a non-empty rfid array and the global
            // printer type is 2050 or 2052; for other types task.rfid is ignored.
            if (task.rfid != null && task.rfid.length > 0 && (2050 == JCPrinter.sPrinterType || 2052 == JCPrinter.sPrinterType)) {
                sendWriteRFID(task.rfid);
            }
        }
        sendPrintData((PageData) task.pageData);
        synchronized (printLock) {
            // printState is read again because it may have changed while the bitmap was sent
            // without the lock.
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug(TAG, "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendEndPage();
        }
    }

    /**
     * State -3 becomes PrinterException 5120, which propagates out of sendPageInfo. State 0 logs
     * success. Any other state, or an IOException, only logs fail, and sendPageInfo goes on to
     * send the page data.
     */
    private void sendWriteRFID(byte[] rfid) {
        try {
            PrintLog.debug(TAG, "sendWriteRFID", ByteUtil.toHexLog(rfid));
            int state = DataSend.sendWriteRFID(rfid, outputStream, inputStream, printCallback);
            if (state == -3) {
                throw new JCPrinter.PrinterException(5120);
            }
            if (state == 0) {
                PrintLog.debug(TAG, "sendWriteRFID", "success");
                return;
            }
        } catch (IOException e) {
        }
        PrintLog.debug(TAG, "sendWriteRFID", "fail");
    }

    /**
     * Polls the page counter once and applies page advances like waitProgress, but without
     * timeout, empty-reply or error-code handling. It returns at once when there is no current
     * task. Holding DataSend.sendDataLock keeps this query and its reply from interleaving with
     * other sends that take that lock.
     */
    @Override
    protected synchronized void pauseWaitPage() {
        if (pagePrintTask == null) {
            return;
        }
        synchronized (DataSend.sendDataLock) {
            byte[] message = DataSend.printWaitPageNumber(outputStream, inputStream);
            // index is where the V3 status header starts in the reply; when it is -1 nothing is
            // changed.
            int index = DataResloveUtil.getByteIndexOf(message, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
            if (index != -1) {
                try {
                    if (message.length < index + 6) {//防止收到拆包的消息,进行异常处理
                        return;
                    }
                    // The counter is 16 bits: high byte at index+4, low byte at index+5 read
                    // unsigned. For example, bytes 1 and 44 give (1 << 8) + 44 = 300.
                    int page = (message[index + 4] << 8) + ByteUtil.byte2int(message[index + 5]);
                    // Payload length byte; it locates the trailer and is also passed to
                    // resolveTime.
                    byte messageDataLength = message[index + 3];
                    // The two 0xAA trailer bytes are found from the length byte, counted from
                    // index. For example, a length of 16 puts them at index + 21 and index + 22.
                    if (message[index + messageDataLength + 5] != ((byte) 0xAA)
                            || message[index + messageDataLength + 6] != ((byte) 0xAA)) {
                        return;
                    }
                    // Only a changed counter counts as progress. pageNum is the number of pages
                    // finished since the last poll: lastPage 3 and page 5 give two passes of the
                    // loop below.
                    if (page != lastPage) {
                        PrintLog.info(TAG, "pauseWaitPage",
                                "page:" + page + "   lastPage:" + lastPage
                                        + " byte：" + ByteUtil.toHexLog(message));
                        int pageNum = page - lastPage;
                        lastPage = page;
                        PrintLog.info(TAG, "pauseWaitPage", "   设置lastPage:" + lastPage);
                        // Each finished page gets its own decrement, progress callback and ribbon
                        // callback, so one reply covering several pages still yields one callback
                        // per page.
                        for (int j = 0; j < pageNum; j++) {
                            pagePrintTask.decrease();
                            mTotalQuantityOfPrints--;
                            PrintLog.info(TAG, "waitProgress", "pagePrintTask:" + pagePrintTask.toString());
                            SystemClock.sleep(10);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // time defaults to 0; resolveTime in this class leaves the map
                            // unchanged.
                            hashMap.put("time", 0);
                            if (2050 == JCPrinter.sPrinterType || 2052 == JCPrinter.sPrinterType) {
                                // The RFID length byte is at index+12, and its bytes follow from
                                // index+13.
                                byte rfidLength = message[index + 11 + 1];
                                if (rfidLength > 0) {
                                    // Copies rfidLength bytes starting at index+13. For length 4
                                    // it copies index+13 through index+16, and this test requires
                                    // message.length to exceed index+17.
                                    if (message.length > index + 11 + 2 + rfidLength) {
                                        String rfids = ByteUtil.convertRFIDBytesToString(
                                                Arrays.copyOfRange(message, index + 11 + 2, index + 11 + 1 + rfidLength + 1));
                                        PrintLog.info(TAG, "waitProgress", "   rfids:" + rfids);
                                        if (!TextUtils.isEmpty(rfids)) {
                                            hashMap.put("rfid", rfids);
                                            // carbonUsed carries the page's canvasHeight and is
                                            // added only together with a non-empty RFID string.
                                            hashMap.put("carbonUsed", ((PageData) pagePrintTask.pageData).canvasHeight);
                                        }
                                    }
                                }
                            }
                            resolveTime(hashMap, message, index, messageDataLength);
                            callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), hashMap);
                            if (isCallBackRibbonUsed) {
                                // Reports canvasWidth when the page is rotated 90 or 270 degrees,
                                // otherwise canvasHeight.
                                callRibbonUsed(((PageData) pagePrintTask.pageData).rotation == 90 || ((PageData) pagePrintTask.pageData).rotation == 270 ? ((PageData) pagePrintTask.pageData).canvasWidth : ((PageData) pagePrintTask.pageData).canvasHeight);
                            }
                            // A finished task is removed, and the head of tasks becomes current if
                            // any tasks remain.
                            if (pagePrintTask.isFinish()) {
                                tasks.remove(pagePrintTask);
                                if (tasks.size() > 0) {
                                    pagePrintTask = tasks.get(0);
                                }
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    //收到拆包的消息,进行异常处理
                }
            }
        }
    }

    /**
     * Runs one progress poll. It returns true when polling should stop: the state was 0, 3 or 4 on
     * entry, or an error was handed to handleException. False means keep polling. timeOutCount
     * counts polls without progress, and PrinterException 5644 is thrown once it passes
     * maxTimeoutCount.
     */
    @Override
    protected synchronized boolean waitProgress(boolean isOrdinaryReplyTimeout) {
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return true;
        }
        PrintLog.debug(TAG, "waitProgress", "开始发送数据a3");
        byte[] message = DataSend.printWaitPageNumber(outputStream, inputStream);
        if (message == null) {
            Constant.isExceptionExitPrint = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else {
            // A reply equal to 30 zero bytes counts as empty. Any other reply resets emptyCount,
            // so only consecutive empty replies add up.
            byte[] tmp = new byte[30];
            if (Arrays.equals(message, tmp)) {
                emptyCount++;
                PrintLog.debug(TAG, "waitProgress", "emptyCount:" + emptyCount);
                if (emptyCount >= 5) { //连续5次无返回数据必须抛出异常响应
                    Constant.isExceptionExitPrint = true;
                    handleException(new JCPrinter.PrinterException(5632));
                    return true;
                }
            } else {
                emptyCount = 0;
            }

        }
        // printState is re-read after the blocking query; a state of 0, 3 or 4 here returns false,
        // unlike the check on entry.
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return false;
        }
        int index = DataResloveUtil.getByteIndexOf(message, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
        if (index != -1) {
            try {
                // The three header bytes at index are compared against fixed values again before
                // the packet is parsed.
                if (message[index] == 85
                        && message[index + 1] == 85
                        && message[index + 2] == -77) {
                    byte messageDataLength = message[index + 3];
                    // Uses the same trailer test as pauseWaitPage. An incomplete packet stops
                    // parsing and adds a timeout tick when the state is 1 and the caller flagged a
                    // reply timeout.
                    if (message[index + messageDataLength + 5] != ((byte) 0xAA)
                            || message[index + messageDataLength + 6] != ((byte) 0xAA)) {
                        PrintLog.debug(TAG, "waitProgress", "包不完整："+ ByteUtil.toHexLog(message));
                        if (printState.get() == 1) {
                            if (isOrdinaryReplyTimeout) {
                                timeOutCount++;
                            }
                        }
                        return false;
                    }
                    if (message.length >= index + 8) {
                        // sparePacket is a 16-bit value from index+8 and index+9, both read
                        // unsigned; bytes 0 and 5 give 5.
                        sparePacket = ByteUtil.byte2int(message[index + 8]) << 8;
                        sparePacket += ByteUtil.byte2int(message[index + 9]);
                        PrintLog.debug(TAG, "waitProgress", "sparePacket is " + sparePacket);
                    }
                    if (message.length >= index + 6) {//防止收到拆包的消息,进行异常处理
                        int page = (message[index + 4] << 8) + ByteUtil.byte2int(message[index + 5]);
                        int percent = ByteUtil.byte2int(message[index + 6]);
                        //更新页百分比
                        if (percent != lastPagePercent) {
                            // Any change in the page percentage counts as progress and resets
                            // timeOutCount, so a page that keeps advancing slowly does not time
                            // out.
                            lastPagePercent = percent;
                            timeOutCount = 0;
                        }
                        if (page != lastPage) {
                            // A new page counter also resets the timeout; the per-page loop below
                            // works as in pauseWaitPage.
                            timeOutCount = 0;
                            PrintLog.info(TAG, "waitProgress",
                                    "page:" + page + "   lastPage:" + lastPage
                                            + " byte：" + ByteUtil.toHexLog(message));
                            int pageNum = page - lastPage;
                            lastPage = page;
                            PrintLog.info(TAG, "waitProgress", "   设置lastPage:" + lastPage);
                            // Page advances that arrive with no current task still update lastPage
                            // but produce no callbacks.
                            if (null != pagePrintTask) {
                                for (int j = 0; j < pageNum; j++) {
                                    pagePrintTask.decrease();
                                    mTotalQuantityOfPrints--;
                                    PrintLog.info(TAG, "waitProgress", "pagePrintTask:" + pagePrintTask.toString());
                                    SystemClock.sleep(10);
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("time", 0);
                                    if (2050 == JCPrinter.sPrinterType || 2052 == JCPrinter.sPrinterType) {
                                        byte rfidLength = message[index + 11 + 1];
                                        if (rfidLength > 0) {
                                            if (message.length > index + 11 + 2 + rfidLength) {
                                                String rfids = ByteUtil.convertRFIDBytesToString(
                                                        Arrays.copyOfRange(message, index + 11 + 2, index + 11 + 1 + rfidLength + 1));
                                                PrintLog.info(TAG, "waitProgress", "   rfids:" + rfids);
                                                if (!TextUtils.isEmpty(rfids)) {
                                                    hashMap.put("rfid", rfids);
                                                    hashMap.put("carbonUsed", ((PageData) pagePrintTask.pageData).canvasHeight);
                                                }
                                            }
                                        }
                                    }
                                    resolveTime(hashMap, message, index, messageDataLength);
                                    callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), hashMap);
                                    if (isCallBackRibbonUsed) {
                                        callRibbonUsed(((PageData) pagePrintTask.pageData).rotation == 90 || ((PageData) pagePrintTask.pageData).rotation == 270 ? ((PageData) pagePrintTask.pageData).canvasWidth : ((PageData) pagePrintTask.pageData).canvasHeight);
                                    }
                                    if (pagePrintTask.isFinish()) {
                                        tasks.remove(pagePrintTask);
                                        if (tasks.size() > 0) {
                                            pagePrintTask = tasks.get(0);
                                        } else {
                                            // With the queue empty, the current task is cleared
                                            // under printLock. tasks is then checked again under
                                            // the lock, and its head is taken if one is present.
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
                    if (message.length >= index + 11) {
                        // Byte index+11 of the status packet is stored in printReplyStatus.
                        printReplyStatus = message[index + 11];
                    }
                    if (message.length >= index + 10) {
                        // A positive byte at index+10 becomes the high byte of the error code. For
                        // example, 17 gives 17 << 8 = 4352, which handleProgressException remaps
                        // to 3840.
                        if (message[index + 10] > 0) {
                            handleProgressException(new JCPrinter.PrinterException(message[index + 10] << 8));
                            return true;
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                //收到拆包的消息,进行异常处理
            }
        }

        // Checks for a separate error packet. If its third byte matches, the byte at index+4
        // shifted left by 8 goes straight to handleException, without the progress remapping.
        index = DataResloveUtil.getByteIndexOf(message, Constant.PRINTER_STATUS_ERROR_HEAD);
        if (index != -1) {
            if (message.length > index + 4) {
                if (message[index] == 85 && message[index + 1] == 85) {
                    if (message[index + 2] == -37) {
                        handleException(new JCPrinter.PrinterException(message[index + 4] << 8));
                        return true;
                    }
                }
            }
        }
        // A poll that reaches this point adds one timeout tick when printState is 1 and the caller
        // flagged an ordinary reply timeout.
        if (printState.get() == 1) {
            if (isOrdinaryReplyTimeout) {
                timeOutCount++;
            }
        }
        // Once the ticks exceed maxTimeoutCount, the job is flagged for exception exit, and 5644
        // is thrown to the caller instead of going through handleException.
        if (timeOutCount > maxTimeoutCount) {
            PrintLog.debug(TAG, "waitProgressAlways", "超时抛出异常：");
            Constant.isExceptionExitPrint = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    /**
     * Leaves the map unchanged, so every progress callback here reports time 0.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void resolveTime(HashMap hashMap, byte[] message, int index, int messageDataLength) {
    }

    /**
     * Returns four pixel values: the bottom-cutting distance, the side trim, the distance again,
     * then the trim again. The label size is truncated to whole millimetres before getTrimming
     * sees it. A non-positive trim is replaced by 0.
     */
    @Override
    protected int[] getImageCropData(int labelHeight, int sendCanvasWidth, double labelWidthMM, double labelHeightMM) {
        int cropping = BitmapFileUtils.getTrimming(sendCanvasWidth, (int) labelWidthMM, (int) labelHeightMM, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        if (cropping > 0) {
            return new int[]{mm2Pix(getBottomCuttingDistance(labelHeight)), cropping, mm2Pix(getBottomCuttingDistance(labelHeight)), cropping};
        } else {
            return new int[]{mm2Pix(getBottomCuttingDistance(labelHeight)), 0, mm2Pix(getBottomCuttingDistance(labelHeight)), 0};
        }
    }

    /**
     * Remaps four codes before the common handleException: 4352 to 3840, 3584 to 3328, 3840 to
     * 3072 and 2560 to 5120. Only one branch runs, so a 4352 that becomes 3840 is not remapped
     * again to 3072.
     */
    @Override
    protected void handleProgressException(JCPrinter.PrinterException e) {
        if (e.errorCode == 4352) {
            e.errorCode = 3840;
        } else if (e.errorCode == 3584) {
            e.errorCode = 3328;
        } else if (e.errorCode == 3840) {
            e.errorCode = 3072;
        } else if (e.errorCode == 2560) {
            e.errorCode = 5120;
        }
        handleException(e);
    }

    /**
     * Only labelHeight 2 gets BOTTOM_CUTTING_DISTANCE; any other value, including 0, yields 0.
     */
    protected double getBottomCuttingDistance(int labelHeight) {
        if (labelHeight == 2) {
            return BOTTOM_CUTTING_DISTANCE;
        }
        return 0;
    }

    @Override
    protected int getPointLimit() {
        // This pixel limit is what getImageCropData passes to getTrimming.
        return MAX_LABEL_WIDTH;
    }

    @Override
    protected float getPrinterMultiple() {
        return (11.81f);
    }

}
