/*
 * Runs a print job for a printer whose abilities come from a ConfigBean, and extends the V4 task
 * with page-size, RFID-write and status-polling steps. setConfig should run first. It fills
 * configBean, the label width, the cut position and the multiple, and the slicer, RFID and carbon
 * checks treat a null config as unsupported. sendPageInfo sends page start, size and optional RFID
 * under printLock, streams the page data, then ends the page. waitProgress and pauseWaitPage parse
 * the printer's status packet, advance lastPage, count down the current PagePrintTask and report
 * progress, moving on to the next queued task when one finishes.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.ConfigBean;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class ProtocolV5PrinterTask extends ProtocolV4PrinterTask {

    /**
     * Replaced by configBean.printerWidth in setConfig and returned by getPointLimit, which feeds
     * it to BitmapFileUtils.getTrimming as the width limit.
     */
    private int MAX_LABEL_WIDTH = 384;

    /**
     * Set by setConfig to 8 below 300 dpi and to 11.81 from 300 dpi up; returned by
     * getPrinterMultiple.
     */
    protected float multiple = 8;

    //裁剪位置
    protected int cutPosition = BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES;

    //b3裁剪底部距离
    protected int cutHeight = 8;

    /**
     * Stays null until setConfig runs; isSupportSuperRfid, isSupportCarbon and the slicer flag in
     * sendPageSize all read false while it is null.
     */
    ConfigBean configBean;

    @Override
    protected void sendPageSize(PagePrintTask pagePrintTask) {
        PageData data = (PageData) pagePrintTask.pageData;
        // Normally announces every remaining copy at once, but a page whose height reaches
        // maxPacket is announced as a single copy.
        int count = pagePrintTask.remain;

        if (data.pageHeight >= maxPacket) {
            count = 1;
        }
        // Holding sendDataLock keeps other commands from interleaving on the same streams while
        // the size command waits for its reply.
        synchronized (DataSend.sendDataLock) {
            // The last flag is true only when the config's slicer string starts with '1' and this
            // page has isDivide set.
            int count1 = DataSend.sendPageSize(data.pageHeight, data.pageWidth, count, 0, configBean != null && !TextUtils.isEmpty(configBean.slicer) && configBean.slicer.charAt(0) == '1' && data.isDivide, outputStream, inputStream, printCallback);
            // Any non-zero result aborts the page with PrinterException 5642 instead of sending
            // data for an unset size.
            if (count1 != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    @Override
    protected void sendPageInfo(PagePrintTask pagePrintTask) {
        // Set before the state check, so it is true even when the page is skipped.
        isCallBackRibbonUsed = true;
        synchronized (printLock) {
            PrintLog.debug("ProtocolV4PrinterTask", "sendPageInfo", "获得printLock锁");
            // States 0, 3 and 4 make the page be dropped before anything is sent.
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug("ProtocolV4PrinterTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendPageStart();
            sendPageSize(pagePrintTask);
            if (pagePrintTask.rfid != null && pagePrintTask.rfid.length > 0) {
                sendWriteRFID(pagePrintTask.rfid);
            }
        }

        // The data is streamed outside printLock, and the state may change meanwhile. The check
        // below repeats so that a stopped job gets no end-page command.
        sendPrintData((PageData) pagePrintTask.pageData);
        synchronized (printLock) {
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                PrintLog.debug("ProtocolV4PrinterTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendEndPage();
        }
    }

    /**
     * Writes only when the config allows super RFID. A reply of -3 throws 5120 and 0 logs success.
     * Any other code, or an IOException, only logs "fail", and the page goes on without RFID.
     */
    private void sendWriteRFID(byte[] rfid) {
        PrintLog.debug("ProtocolV4PrinterTask", "sendWriteRFID", ByteUtil.toHexLog(rfid));
        try {
            if (isSupportSuperRfid()) {
                int errorCode = DataSend.sendWriteRFID(rfid, outputStream, inputStream, printCallback);
                if (errorCode == -3) {
                    throw new JCPrinter.PrinterException(5120);
                } else if (errorCode == 0) {
                    PrintLog.debug("ProtocolV4PrinterTask", "sendWriteRFID", "success");
                    return;
                }
            }
        } catch (IOException e) {
        }
        PrintLog.debug("ProtocolV4PrinterTask", "sendWriteRFID", "fail");
    }

    @Override
    protected synchronized void pauseWaitPage() {
        if (pagePrintTask == null) {
            return;
        }
        synchronized (DataSend.sendDataLock) {
            byte[] pources = DataSend.printWaitPageNumber(outputStream, inputStream);
            int idx = DataResloveUtil.getByteIndexOf(pources, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
            if (idx == -1) {
                return;
            }
            try {
                if (pources.length < idx + 6) return;
                // The page number is big-endian: byte idx+4 is shifted by 8, and byte idx+5 is
                // read unsigned. For example, 0x01 then 0x2C gives 256 + 44 = 300.
                int page = (pources[idx + 4] << 8) + ByteUtil.byte2int(pources[idx + 5]);
                // Byte idx+3 is the payload length, and it places the two tail bytes. For count
                // 10, the bytes at idx+15 and idx+16 must both be -86 (0xAA).
                byte count = pources[idx + 3];
                //包尾
                if (!(pources[idx + count + 5] == -86 && pources[idx + count + 5 + 1] == -86)) {
                    return;
                }
                if (page != lastPage) {
                    PrintLog.info("ProtocolV4PrinterTask", "pauseWaitPage", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexLog(pources));
                    //未返回完毕可能返回这个
                    int progress = page - lastPage;
                    lastPage = page;
                    PrintLog.info("ProtocolV4PrinterTask", "pauseWaitPage", "   设置lastPage:" + lastPage);
                    for (int i = 0; i < progress; i++) {
                        pagePrintTask.decrease();
                        mTotalQuantityOfPrints--;
                        PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "pagePrintTask:" + pagePrintTask.toString());
                        SystemClock.sleep(10);

                        HashMap<String, Object> timeMap = new HashMap<>();
                        timeMap.put("time", 0);
                        // RFID text is only read when the payload is longer than 8 bytes. Its
                        // length is at idx+12 and its bytes start at idx+13.
                        if (isSupportSuperRfid() && count > 8) {
                            byte rfidLength = pources[idx + 12];
                            if (rfidLength > 0 && pources.length > idx + 12 + rfidLength + 1) {
                                //读取rfid信息
                                String rfids = ByteUtil.convertRFIDBytesToString(Arrays.copyOfRange(pources, idx + 13, idx + 13 + rfidLength));
                                PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "   rfids:" + rfids);
                                if (!TextUtils.isEmpty(rfids)) {
                                    timeMap.put("rfid", rfids);
                                    timeMap.put("carbonUsed", ((PageData) pagePrintTask.pageData).canvasHeight);
                                }
                            }
                        }

                        //解析时间
                        resolveTime(timeMap, pources, idx, count);

                        callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), timeMap);
                        // For rotation 90 or 270 the printed length is canvasWidth; otherwise it
                        // is canvasHeight.
                        if (isSupportCarbon())
                            callRibbonUsed(((PageData) pagePrintTask.pageData).rotation == 90 || ((PageData) pagePrintTask.pageData).rotation == 270 ? ((PageData) pagePrintTask.pageData).canvasWidth : ((PageData) pagePrintTask.pageData).canvasHeight);
                        // A finished task leaves the queue and the next one takes its place. When
                        // the queue is empty, pagePrintTask is left as it is here.
                        if (pagePrintTask.isFinish()) {
                            tasks.remove(pagePrintTask);
                            if (tasks.size() > 0)
                                pagePrintTask = tasks.get(0);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }
    }

    @Override
    protected synchronized boolean waitProgress(boolean suspend) {
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return true;
        }
        PrintLog.debug("ProtocolV4PrinterTask", "waitProgress", "开始发送数据a3");
        byte[] received = DataSend.printWaitPageNumber(outputStream, inputStream);
        // A null reply sets the exit flag and reports 5632, but the method goes on. The search
        // below then gets null.
        if (received == null) {
            //控制消息通道异常 未收到消息
            Constant.isExceptionExitPrint = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else if (Arrays.equals(received, new byte[30])) {
            emptyCount++;
            PrintLog.debug("ProtocolV4PrinterTask", "waitProgress", "emptyCount:" + emptyCount);
            if (emptyCount >= 5) {
                //控制消息通道异常 未收到消息
                Constant.isExceptionExitPrint = true;
                handleException(new JCPrinter.PrinterException(5632));
                return true;
            }
        } else {
            emptyCount = 0;
        }
        // Unlike the entry check, a job stopped during the poll returns false here.
        if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
            return false;
        }
        int index = DataResloveUtil.getByteIndexOf(received, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3);
        if (index != -1) {
            try {
                // The packet is parsed only when the header bytes 85, 85, -77 are found at index.
                if (received[index] == 85 && received[index + 1] == 85 && received[index + 2] == -77) {
                    //判断内部有效数据长度，如果没有足够的数据，则不解析
                    byte count = received[index + 3];

                    // A packet with a wrong tail is treated as no progress. It adds to
                    // timeOutCount only while the state is 1 and suspend is set.
                    if (!(received[index + count + 5] == -86 && received[index + count + 5 + 1] == -86)) {
                        PrintLog.debug("ProtocolV4PrinterTask", "waitProgress", "包不完整：" + ByteUtil.toHexLog(received));
                        if (printState.get() == 1 && suspend) {
                            timeOutCount++;
                        }
                        return false;
                    }
                    if (received.length >= index + 10) {
                        // sparePacket is bytes 8 and 9 read unsigned and big-endian. For example,
                        // 0x00 then 0x05 gives 5.
                        sparePacket = ByteUtil.byte2int(received[index + 8]) << 8;
                        sparePacket += ByteUtil.byte2int(received[index + 9]);
                        PrintLog.debug("ProtocolV4PrinterTask", "waitProgress", "sparePacket is " + sparePacket);
                    }

                    if (received.length >= index + 6) {
                        int currentPage = (received[index + 4] << 8) + ByteUtil.byte2int(received[index + 5]);

                        // A change in byte 6 counts as progress even when the page number stays
                        // the same, and it resets the timeout count.
                        int hasSendProgress = ByteUtil.byte2int(received[index + 6]);
                        if (hasSendProgress != lastPagePercent) {
                            lastPagePercent = hasSendProgress;
                            timeOutCount = 0;
                        }
                        if (currentPage != lastPage) {
                            //如果打印进度增加，则重置超时次数为0
                            timeOutCount = 0;
                            PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "page:" + currentPage + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexLog(received));
                            //未返回完毕可能返回这个
                            int progress = currentPage - lastPage;
                            lastPage = currentPage;
                            PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "   设置lastPage:" + lastPage);
                            if (pagePrintTask != null) {
                                for (int i = 0; i < progress; i++) {
                                    pagePrintTask.decrease();
                                    mTotalQuantityOfPrints--;
                                    PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "pagePrintTask:" + pagePrintTask.toString());
                                    SystemClock.sleep(10);

                                    HashMap<String, Object> timeMap = new HashMap<>();
                                    timeMap.put("time", 0);
                                    if (isSupportSuperRfid() && count > 8) {
                                        byte rfidLength = received[index + 12];
                                        if (rfidLength > 0 && received.length > index + 12 + rfidLength + 1) {
                                            //读取rfid信息
                                            String rfids = ByteUtil.convertRFIDBytesToString(Arrays.copyOfRange(received, index + 13, index + 12 + rfidLength + 1));
                                            PrintLog.info("ProtocolV4PrinterTask", "waitProgress", "   rfids:" + rfids);
                                            if (!TextUtils.isEmpty(rfids)) {
                                                timeMap.put("rfid", rfids);
                                                timeMap.put("carbonUsed", ((PageData) pagePrintTask.pageData).canvasHeight);
                                            }
                                        }
                                    }

                                    //解析时间
                                    resolveTime(timeMap, received, index, count);

                                    callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress(), timeMap);
                                    if (isSupportCarbon())
                                        callRibbonUsed(((PageData) pagePrintTask.pageData).rotation == 90 || ((PageData) pagePrintTask.pageData).rotation == 270 ? ((PageData) pagePrintTask.pageData).canvasWidth : ((PageData) pagePrintTask.pageData).canvasHeight);
                                    if (pagePrintTask.isFinish()) {
                                        tasks.remove(pagePrintTask);
                                        if (tasks.size() > 0)
                                            pagePrintTask = tasks.get(0);
                                        else {
                                            // With the queue empty, the task is cleared under
                                            // printLock. The queue is then checked again in case a
                                            // task was added meanwhile.
                                            synchronized (printLock) {
                                                if (pagePrintTask != null) {
                                                    pagePrintTask = null;
                                                }
                                                if (tasks.size() > 0)
                                                    pagePrintTask = tasks.get(0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Byte 11 is stored as printReplyStatus whenever the packet is long enough,
                    // even without page progress.
                    if (received.length > index + 11)
                        printReplyStatus = received[index + 11];

                    // A positive byte 10 is an error code shifted left by 8; for example, 0x11
                    // becomes 4352. handleProgressException then remaps it.
                    if (received.length > index + 10 && received[index + 10] > 0) {
                        handleProgressException(new JCPrinter.PrinterException(received[index + 10] << 8));
                        return true;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                //不完整的包，继续检查错误包
            }
        }
        // A separate error packet, marked by 0xDB as its third byte, is checked on every poll. Its
        // byte 4 shifted by 8 goes to handleException with no remapping.
        if ((index = DataResloveUtil.getByteIndexOf(received, Constant.PRINTER_STATUS_ERROR_HEAD)) != -1)
            if (received.length > index + 4 && received[index] == 85 && received[index + 1] == 85 && received[index + 2] == (byte) 0xDB) {
                handleException(new JCPrinter.PrinterException(received[index + 4] << 8));
                return true;
            }
        // Reached when no progress or error ended this poll. Only polls made while printing (state
        // 1) with suspend set count toward the timeout.
        if (printState.get() == 1 && suspend)
            timeOutCount++;
        if (this.timeOutCount > maxTimeoutCount) {
            PrintLog.debug("ProtocolV4PrinterTask", "waitProgressAlways", "超时抛出异常：");
            Constant.isExceptionExitPrint = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    @Override
    protected void handleProgressException(JCPrinter.PrinterException e) {
        // The else-if chain remaps each code at most once. For example, 4352 becomes 3840 and is
        // not mapped again to 3072. Codes not listed pass through unchanged.
        if (e.errorCode == 4352) {
            e.errorCode = 3840;
        } else if (e.errorCode == 3584) {
            e.errorCode = 3328;
        } else if (e.errorCode == 3840) {
            e.errorCode = 3072;
        } else if (e.errorCode == 2560) {
            e.errorCode = 5120;
        } else if (e.errorCode == 5120) {
            e.errorCode = 12800;
        } else if (e.errorCode == 5376) {
            e.errorCode = 13056;
        }
        handleException(e);
    }

    /**
     * Only type 2 gets a bottom cut distance, which is cutHeight (8 unless setCutHeight changed
     * it). Every other type gets 0.
     */
    int getBottomCuttingDistance(int type) {
        switch (type) {
            case 2:
                return cutHeight;
            default:
                return 0;
        }
    }

    /**
     * 是否支持rfid
     */
    private boolean isSupportSuperRfid() {
        // True only when the config's superRfid string begins with '1'.
        return configBean != null && !TextUtils.isEmpty(configBean.superRfid) && configBean.superRfid.charAt(0) == '1';
    }

    /**
     * 是否是碳带打印机
     */
    private boolean isSupportCarbon() {
        // Reads the second character of printerModel, which must be '1' for the carbon ribbon
        // callbacks.
        return configBean != null && !TextUtils.isEmpty(configBean.printerModel) && configBean.printerModel.charAt(1) == '1';
    }

    @Override
    protected int[] getImageCropData(int type, int globalRotation, double width, double height) {
        // Builds a four-value crop. Half the bottom distance goes to slots 0 and 2, and the side
        // trimming goes to slot 1, slot 3 or both, by cutPosition. For example, type 2 with
        // cutHeight 8 and trimming 16 on both sides gives {4, 16, 4, 16}. An odd cutHeight of 9
        // gives 4 in each slot.
        int trimming = BitmapFileUtils.getTrimming(globalRotation, (int) width, (int) height, cutPosition, getPointLimit());
        int bottomCuttingDistance = getBottomCuttingDistance(type);
        // With a 90 or 270 rotation the cut runs along the width, so width is checked (6148).
        // Otherwise height is checked (6145).
        if (globalRotation==90||globalRotation==270){
            if (width<bottomCuttingDistance){
                throw new JCPrinter.PrinterException(6148);
            }
        } else if (height < bottomCuttingDistance) {
            throw new JCPrinter.PrinterException(6145);
        }
        if (trimming > 0) {
            if (cutPosition == BitmapFileUtils.CUTTING_POSITION_RIGHT) {
                return new int[]{bottomCuttingDistance / 2, trimming, bottomCuttingDistance / 2, 0};
            } else if (cutPosition == BitmapFileUtils.CUTTING_POSITION_LEFT) {
                return new int[]{bottomCuttingDistance / 2, 0, bottomCuttingDistance / 2, trimming};
            } else {
                return new int[]{bottomCuttingDistance / 2, trimming, bottomCuttingDistance / 2, trimming};
            }
        } else {
            return new int[]{bottomCuttingDistance / 2, 0, bottomCuttingDistance / 2, 0};
        }
    }

    @Override
    protected float getPrinterMultiple() {
        return multiple;
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }


    public void setConfig(ConfigBean configBean) {
        // The printer's width replaces the default 384 used as the trimming limit.
        this.MAX_LABEL_WIDTH = configBean.printerWidth;
        this.cutPosition = configBean.printerPosition;
        // Config codes 1, 2 and 3 map to left, both sides and right. Any other value is kept as
        // given and compared with the BitmapFileUtils constants in getImageCropData.
        if (this.cutPosition == 1) {
            this.cutPosition = BitmapFileUtils.CUTTING_POSITION_LEFT;
        } else if (this.cutPosition == 2) {
            this.cutPosition = BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES;
        } else if (this.cutPosition == 3) {
            this.cutPosition = BitmapFileUtils.CUTTING_POSITION_RIGHT;
        }
        this.configBean = configBean;
        // A dpi below 300 selects 8, and any higher value selects 11.81.
        if (configBean.printerDpi < 300) {
            this.multiple = 8;
        } else {
            this.multiple = 11.81f;
        }
    }

    /**
     * Only affects type 2 crops through getBottomCuttingDistance. It applies to the next call of
     * getImageCropData.
     */
    public void setCutHeight(int cutHeight) {
        this.cutHeight = cutHeight;
    }
}
