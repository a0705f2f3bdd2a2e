package com.melbebex.www.jcprintersdk.printer;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.NeedDataCallBack;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataProcess;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page sender for protocol 2 and up. The printer asks for pages itself: printPage() starts the
 * job and asks the queue for a page (NeedDataCallBack.need()); each sendPageData() sends one page
 * (page start, page size, raster, page end), then polls the printer's progress (55 55 a3) until it
 * can take the next page, and asks for it. A page taller than the printer's buffer (maxPacket) is
 * sent once per copy and asked for again (NeedDataCallBack.onError) until all its copies are out.
 */
public abstract class ProtocolV3PrinterTask extends ProtocolV2PrinterTask {

    /** Pages sent and not yet printed completely, in print order; pagePrintTask is the first. */
    protected List<PagePrintTask> tasks = new CopyOnWriteArrayList<>();
    protected int lastPagePercent;
    protected int timeOutCount;
    /** Spare buffer rows the printer reported. */
    protected int sparePacket;
    protected byte printReplyStatus;
    protected int mTotalQuantityOfPrints;
    protected boolean isCallBackRibbonUsed;
    /** Rows per block of page data. */
    protected int packetSize = BLOCK_LINE_COUNT;
    /** Rows the printer can buffer (current colour mode, single colour, two colours). */
    protected int maxPacket;
    protected int singePacket;
    protected int dounlePacket;
    /** Colour support the printer reported (0: single colour). */
    protected int color;
    /** Raster bytes written at once (0: one line frame at a time) and the pause after each write (ms). */
    protected int sendPacketLength;
    protected int packetInterval;

    private NeedDataCallBack needDataCallBack;

    public void setPacketSize(int maxCache, int packetSize) {
        this.singePacket = maxCache;
        this.maxPacket = maxCache;
        if (packetSize > 0) {
            this.packetSize = packetSize;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPacketInterval(int sendPacketLength, int interval) {
        this.sendPacketLength = sendPacketLength;
        this.packetInterval = interval;
    }

    public void setNeedDataCallBack(NeedDataCallBack needDataCallBack) {
        this.needDataCallBack = needDataCallBack;
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        mTotalQuantityOfPrints = totalQuantityOfPrints;
    }

    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        tasks.clear();
        pagePrintTask = null;
        super.startJob(printCallback, inputStream, outputStream);
    }

    /**
     * Starts the job on the printer (state 0 to 1) and asks for the first page; after a resume the
     * pages left unfinished are queued to be sent again first.
     */
    @Override
    protected void printPage() {
        try {
            DataProcess.setIgnoredErrors(new byte[]{});
            if (hasHeartbeat()) {
                HeartBeatConstant.getInstance().setBeat(false);
            }
            synchronized (printLock) {
                if (printState.get() == 0) {
                    lastPage = 0;
                    lastPagePercent = 0;
                    emptyCount = 0;
                    timeOutCount = 0;
                    sendPrintStart();
                }
            }
        } catch (JCPrinter.PrinterException e) {
            printState.set(4);
            handleException(e);
            return;
        }
        if (printState.get() != 1 || needDataCallBack == null) {
            return;
        }
        if (!tasks.isEmpty()) {
            needDataCallBack.onError(new ArrayList<>(tasks));
        }
        needDataCallBack.need();
    }

    /**
     * Sends one page (null when the queue had none), waits until the printer can take another
     * page and asks for it.
     */
    public void sendPageData(PagePrintTask task) {
        // Kept until printed; a page taken while the job is paused is sent after the resume.
        if (task != null && !task.isFinish() && !tasks.contains(task)) {
            tasks.add(task);
        }
        if (printState.get() != 1) {
            return;
        }
        try {
            if (task != null && !task.isFinish()) {
                if (pagePrintTask == null) {
                    pagePrintTask = tasks.get(0);
                }
                int remainBefore = task.remain;
                int pageHeight = ((PageData) task.pageData).pageHeight;
                boolean oneCopy = pageHeight >= maxPacket;
                timeOutCount = 0;
                sendPageInfo(task);
                if (!waitForPrinter(task, remainBefore, oneCopy, pageHeight)) {
                    return;
                }
                if (oneCopy && !task.isFinish()) {
                    ArrayList<PagePrintTask> again = new ArrayList<>();
                    again.add(task);
                    needDataCallBack.onError(again);
                }
            } else if (!waitForPrinter(null, 0, false, 0)) {
                return;
            }
        } catch (JCPrinter.PrinterException e) {
            printState.set(4);
            handleException(e);
            return;
        }
        if (printState.get() == 1) {
            needDataCallBack.need();
        }
    }

    /**
     * Polls the progress until the printer can take the next page: for a page sent once per copy
     * when that copy is printed, otherwise when every page sent is printed or the printer reports
     * spare room for a page of this height. False when the job stopped or failed meanwhile.
     */
    private boolean waitForPrinter(PagePrintTask task, int remainBefore, boolean oneCopy, int pageHeight) {
        while (printState.get() == 1) {
            if (task == null && tasks.isEmpty()) {
                return true;
            }
            if (waitProgress(true)) {
                return false;
            }
            if (task == null ? tasks.isEmpty()
                    : oneCopy ? task.remain < remainBefore : tasks.isEmpty() || sparePacket >= pageHeight) {
                return true;
            }
            SystemClock.sleep(100);
        }
        return false;
    }

    /**
     * Page start, page size (and copies), raster, page end.
     */
    protected void sendPageInfo(PagePrintTask pagePrintTask) {
        synchronized (printLock) {
            if (printState.get() != 1) {
                return;
            }
            sendPageStart();
            sendPageSize(pagePrintTask);
        }
        sendPrintData((PageData) pagePrintTask.pageData);
        synchronized (printLock) {
            if (printState.get() != 1) {
                return;
            }
            sendEndPage();
        }
    }

    /**
     * Page size frame 55 55 13 09 (rows, width, copies, 0, no multi-layout); one copy when the page
     * is taller than the printer's buffer.
     */
    protected void sendPageSize(PagePrintTask pagePrintTask) {
        PageData data = (PageData) pagePrintTask.pageData;
        int count = data.pageHeight >= maxPacket ? 1 : pagePrintTask.remain;
        synchronized (DataSend.sendDataLock) {
            if (DataSend.sendPageSize(data.pageHeight, data.pageWidth, count, 0, false, outputStream, inputStream, printCallback) != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    /**
     * Writes the line frames without per-block checks, sendPacketLength bytes at a time with
     * packetInterval ms between writes; stops when the job is cancelled or failed.
     */
    @Override
    public void sendPrintData(PageData pageData) {
        if (sendPacketLength <= 0) {
            for (PageData.BlockData block : pageData.blocks) {
                for (PageData.LineData line : block.lines) {
                    if (printState.get() == 3 || printState.get() == 4) {
                        return;
                    }
                    sendLineData(line);
                }
            }
            return;
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        for (PageData.BlockData block : pageData.blocks) {
            for (PageData.LineData line : block.lines) {
                if (packet.size() > 0 && packet.size() + line.data.length > sendPacketLength) {
                    if (!writePacket(packet)) {
                        return;
                    }
                }
                packet.write(line.data, 0, line.data.length);
            }
        }
        writePacket(packet);
    }

    private boolean writePacket(ByteArrayOutputStream packet) {
        if (printState.get() == 3 || printState.get() == 4) {
            return false;
        }
        try {
            DataSend.writeData(outputStream, packet.toByteArray());
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
        packet.reset();
        if (packetInterval > 0) {
            SystemClock.sleep(packetInterval);
        }
        return true;
    }

    /**
     * One progress poll: 55 55 a3 01 01 a3 AA AA, answered at offset 0 by
     * 55 55 b3 len pageH pageL percent x spareH spareL error status ... chk AA AA (pages printed in
     * this job, percent of the current page, spare buffer rows, error code). True when the job is
     * over or an error was reported, false to go on polling.
     */
    protected synchronized boolean waitProgress(boolean countTimeout) {
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return true;
        }
        byte[] received = DataSend.printWaitPageNumber(outputStream, inputStream);
        if (Arrays.equals(received, new byte[30])) {
            emptyCount++;
            if (emptyCount >= 5) {
                Constant.isExceptionExitPrint = true;
                handleException(new JCPrinter.PrinterException(5632));
                return true;
            }
        } else {
            emptyCount = 0;
        }
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return false;
        }
        int index = progressFrame(received);
        if (index != -1) {
            int len = received[index + 3];
            if (len >= 6) {
                sparePacket = (ByteUtil.byte2int(received[index + 8]) << 8) + ByteUtil.byte2int(received[index + 9]);
            }
            int percent = ByteUtil.byte2int(received[index + 6]);
            if (percent != lastPagePercent) {
                lastPagePercent = percent;
                timeOutCount = 0;
            }
            int page = (ByteUtil.byte2int(received[index + 4]) << 8) + ByteUtil.byte2int(received[index + 5]);
            if (page != lastPage) {
                timeOutCount = 0;
                reportPrinted(page - lastPage, received, index, len);
                lastPage = page;
            }
            if (len >= 8) {
                printReplyStatus = received[index + 11];
            }
            if (len >= 7 && received[index + 10] > 0) {
                handleProgressException(new JCPrinter.PrinterException(received[index + 10] << 8));
                return true;
            }
        }
        index = DataResloveUtil.getByteIndexOf(received, Constant.PRINTER_STATUS_ERROR_HEAD);
        if (index != -1 && received.length > index + 4) {
            handleException(new JCPrinter.PrinterException(received[index + 4] << 8));
            return true;
        }
        if (printState.get() == 1 && countTimeout) {
            timeOutCount++;
        }
        if (timeOutCount > maxTimeoutCount) {
            Constant.isExceptionExitPrint = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    /**
     * Reads the progress once more before a pause, so pages printed by then are reported.
     */
    protected synchronized void pauseWaitPage() {
        if (pagePrintTask == null) {
            return;
        }
        synchronized (DataSend.sendDataLock) {
            byte[] received = DataSend.printWaitPageNumber(outputStream, inputStream);
            int index = progressFrame(received);
            if (index == -1) {
                return;
            }
            int page = (ByteUtil.byte2int(received[index + 4]) << 8) + ByteUtil.byte2int(received[index + 5]);
            if (page != lastPage) {
                reportPrinted(page - lastPage, received, index, received[index + 3]);
                lastPage = page;
            }
        }
    }

    /**
     * Index of a whole progress frame (payload of at least 3 bytes), or -1.
     */
    private static int progressFrame(byte[] received) {
        int index = DataResloveUtil.getByteIndexOf(received, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
        if (index == -1 || index + 4 > received.length) {
            return -1;
        }
        int len = received[index + 3];
        if (len < 3 || index + len + 7 > received.length
                || received[index + len + 5] != (byte) 0xAA || received[index + len + 6] != (byte) 0xAA) {
            return -1;
        }
        return index;
    }

    /**
     * Counts printed copies against the pages sent, in order, and reports each one.
     */
    private void reportPrinted(int copies, byte[] received, int index, int len) {
        for (int i = 0; i < copies && pagePrintTask != null; i++) {
            pagePrintTask.decrease();
            mTotalQuantityOfPrints--;
            PrintLog.info("ProtocolV3PrinterTask", "waitProgress", "pagePrintTask:" + pagePrintTask);
            HashMap<String, Object> customData = new HashMap<>();
            customData.put("time", 0);
            resolveTime(customData, received, index, len);
            callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), customData);
            PageData pageData = (PageData) pagePrintTask.pageData;
            if (isCallBackRibbonUsed) {
                callRibbonUsed(pageData.rotation == 90 || pageData.rotation == 270 ? pageData.canvasWidth : pageData.canvasHeight);
            }
            if (pagePrintTask.isFinish()) {
                tasks.remove(pagePrintTask);
                pagePrintTask = tasks.isEmpty() ? null : tasks.get(0);
            }
        }
    }

    protected void handleProgressException(JCPrinter.PrinterException e) {
        handleException(e);
    }

    /**
     * Adds the print time from a progress reply to result; nothing at this protocol level.
     */
    @SuppressWarnings("rawtypes")
    public void resolveTime(HashMap result, byte[] bytes, int packetIndex, int len) {
    }

    @Override
    public void pause(InputStream inputStream, OutputStream outputStream) {
        pauseWaitPage();
        super.pause(inputStream, outputStream);
    }

    /**
     * Resumes with a new job on the printer; the unfinished pages are sent again first.
     */
    @Override
    public void resume(InputStream inputStream, OutputStream outputStream) {
        super.resume(inputStream, outputStream);
        printPage();
    }
}
