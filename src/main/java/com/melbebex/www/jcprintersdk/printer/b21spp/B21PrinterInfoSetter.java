/*
 * Implements the printer settings interface for one printer family. Most setters check a value
 * against fixed ranges and pass it to DataSend, which writes the instruction and returns its
 * result; unsupported settings return -3 without any I/O. A firmware upgrade runs on a background
 * UpgradeThread. It sends an upgrade request and branches on the reply, checks the firmware CRC
 * locally, answers the printer's CRC request, then serves chunk requests until the printer reports
 * completion. The static isCancelUpdate flag lets a cancel stop that loop, and each outcome the
 * upgrade code handles sets the HeartBeatConstant beat flag back to true.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * B21 参数设置指令
 */
public class B21PrinterInfoSetter implements PrinterInfoSetter {

    private static final String TAG = "B21PrinterInfoSetter";
    /**
     * Every polling loop in this class, including readReply, uses this count of 50 ms sleeps, so
     * each wait for a printer reply gives up after roughly five seconds.
     */
    private static final int TIME_OUT = 100;// 超时100*50毫秒
    /**
     * Densities from -2 to 5 inclusive are accepted by setPrinterDensity; anything outside returns
     * -3 before any bytes are written.
     */
    private static final int MIN_PRINT_DENSITY_LEVEL = -2;
    private static final int MAX_PRINT_DENSITY_LEVEL = 5;
    /**
     * Auto shut-down levels 1 to 4 inclusive are accepted; for example 5 or 0 returns -3 without
     * contacting the printer.
     */
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;
    /**
     * Together with the two limits below, this makes the accepted label types 1, 2, 3 and 5, but
     * only when protocol is below 2.
     */
    private static final int NO_SUPPORT_LABEL_TYPE = 4;
    private static final int MAX_LABEL_TYPE = 5;
    private static final int MIN_LABEL_TYPE = 1;
    /**
     * Last progress percentage sent to the callback, so an unchanged percentage is not reported
     * twice in a row; reset to 0 by setUpdateFirmwareRequest and updated on the upgrade thread.
     */
    private int mLastUpgradeProgress;
    /**
     * Static, so one flag is shared by every instance; it is written by
     * cancelUpdateFirmwareRequest on the caller's thread and read on the upgrade thread, and
     * volatile makes the write visible there.
     */
    private static volatile boolean isCancelUpdate = false;

    /**
     * Decides whether setLabelType validates the type locally: values below 2 validate, 2 and
     * above pass any type through.
     */
    int protocol = 0;

    public B21PrinterInfoSetter(int protocol) {
        this.protocol = protocol;
    }


    /**
     * The range check runs first, so a rejected density never reaches the streams; otherwise the
     * result of DataSend is returned unchanged.
     */
    @Override
    public int setPrinterDensity(String strDeviceNo, int density, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (density > MAX_PRINT_DENSITY_LEVEL || density < MIN_PRINT_DENSITY_LEVEL) {
            return -3;
        }
        int res = DataSend.printerDensitySetterInstructionSend(density, mOutputStream, mInputStream, callback, false);
        return res;
    }


    /**
     * With protocol below 2, type 4 and anything outside 1 to 5 return -3. For example, type 3 is
     * sent and type 6 is rejected. With protocol 2 or more, every int is sent as is.
     */
    @Override
    public int setLabelType(int type, String strDeviceNo, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (protocol < 2) {
            if (type == NO_SUPPORT_LABEL_TYPE) {
                return -3;
            }
            if (type > MAX_LABEL_TYPE) {
                return -3;
            }
            if (type < MIN_LABEL_TYPE) {
                return -3;
            }
        }
        int res = DataSend.printerLabelSetterInstructionSend(type, mOutputStream, mInputStream, callback, false);
        return res;
    }

    /**
     * No local range check here; the value goes straight to DataSend and its result is returned.
     */
    @Override
    public int setPositioningCalibration(int value, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(value, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPrinterAutoShutDownTime(int hours, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (hours > MAX_AUTO_SHUT_DOWN_TIME_LEVEL || hours < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            return -3;
        }
        int res = DataSend.printerAutoShutDownTimeSetterInstructionSend(hours, mOutputStream, mInputStream, callback, false);
        return res;
    }

    /**
     * Sends the reset instruction and returns the DataSend result with no local checks.
     */
    @Override
    public int setPrinterReset(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        int res = DataSend.printerResetSetterInstructionSend(mOutputStream, mInputStream, callback, false);
        return res;
    }

    /**
     * Carries all upgrade arguments so the blocking exchange runs off the caller's thread. Being
     * an inner class, it calls the enclosing instance's setUpdateFirmwareRequestSync and so shares
     * that instance's progress field.
     */
    class UpgradeThread extends Thread {

        private final String mUpdateDeviceSoftWareVersion;
        private final String mSoftwareVersion;
        private final String mHardWareVersion;
        private byte[] firmware;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread (String mUpdateDeviceSoftWareVersion, String mHardWareVersion, String mSoftwareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
            this.mUpdateDeviceSoftWareVersion = mUpdateDeviceSoftWareVersion;
            this.mSoftwareVersion = mSoftwareVersion;
            this.mHardWareVersion = mHardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = mCheckValue;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
            this.mUpDateDeviceSoftWareCallback = mUpDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // Thread.run with no target Runnable does nothing, so the only work done is the call
            // below.
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, mSoftwareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }


    /**
     * Returns at once; the outcome arrives only through the callback. Progress is reset on the
     * caller's thread before the new thread starts, so the first percentage the new upgrade
     * computes is compared against 0.
     */
    @Override
    public void setUpdateFirmwareRequest(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, String mSoftwareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        mLastUpgradeProgress = 0;
        new UpgradeThread(mUpdateDeviceSoftWareVersion, mHardWareVersion, mSoftwareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback).start();
    }

    private void setUpdateFirmwareRequestSync(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, String mSoftwareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        // Clearing the shared cancel flag at the start means a cancel left over from an earlier
        // upgrade does not stop this one.
        isCancelUpdate = false;
        // 检查升级包
        if (firmware == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        // Builds the upgrade request from the target version string; if no request can be built,
        // the result is again code 4 with no I/O.
        byte[] updateFirmwareInstructionSend = DataGenerator.generateUpdateFirmwareInstruction(false, mUpdateDeviceSoftWareVersion);
        if (updateFirmwareInstructionSend == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, updateFirmwareInstructionSend);
    }


    /**
     * Cancellation is checked once before the request is sent. The reply is then tested against
     * three patterns in order: ready to receive leads to the data phase, cannot upgrade and
     * printer busy both give code 5, and anything else, including no reply, gives code 6.
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] updateFirmwareInstructionSend) {
        if (isCancelUpdate) {
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // DataSend writes the request and returns whatever reply bytes it read; the branches below
        // only test which pattern those bytes contain.
        byte[] updateDeviceSoftwareVersionInstructionReceive = DataSend.updateDeviceSoftwareVersionInstructionSend(updateFirmwareInstructionSend, mOutputStream, mInputStream);
        if (DataCheck
                .isContainData(
                        updateDeviceSoftwareVersionInstructionReceive,
                        DataGenerator
                                .generateUpdateFirmwareInstructionCheck(
                                        0, false))) {// 打印机回复可以发送升级数据标志
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware);
        } else if (DataCheck
                .isContainData(
                        updateDeviceSoftwareVersionInstructionReceive,
                        DataGenerator
                                .generateUpdateFirmwareInstructionCheck(
                                        1, false))) {// 打印机无法升级
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else if (DataCheck
                .isContainData(
                        updateDeviceSoftwareVersionInstructionReceive,
                        Constant.PRINTER_IS_BUSY)) {// 打印机忙
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * Runs the data phase as a state machine. It verifies the CRC locally, waits for the printer's
     * CRC request and answers it, then loops over chunk requests. Each loop result is mapped to a
     * callback, and every path that leaves the method sets the heartbeat flag.
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware) {
        int firmwaresize = firmware.length;// 固件大小
        byte[] receiveBuffer;
        int bufferSize;
        boolean isBlock;
        int isCompareSucceed;// 校验是否成功
        boolean isSuccess;// 打印机是否接收数据
        // The CRC computed over the whole firmware must equal the caller's check value, ignoring
        // case; a mismatch gives code 4 before anything more is written to the printer.
        String crc = DataGenerator.generateCyclicRedundancyCheckValue(firmware);// 获取固件crc
        if (!mCheckValue.equalsIgnoreCase(crc)) {
            PrintLog.info(TAG, "", "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            // 本地判断发现固件校验失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        try {
            // Placeholder size only; it is replaced by a buffer sized to the bytes available once
            // a reply arrives.
            receiveBuffer = new byte[20];
            bufferSize = 0;
            isBlock = false;// 打印机接受数据
            isCompareSucceed = -1;// 校验是否成功
            isSuccess = true;// 打印机是否接收数据

            // 阻塞等待数据回复
            for (int i = 0; i < TIME_OUT; i++) {
                if (mInputStream.available() > 0) {
                    isBlock = true;
                    bufferSize = mInputStream.available();
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 处理状态机
            if (isBlock) {
                // The buffer is sized to what was available at that moment, so bytes that arrive
                // later stay in the stream for the next read.
                if (bufferSize > 0) {
                    receiveBuffer = new byte[bufferSize];
                }
                mInputStream.read(receiveBuffer);
                PrintLog.info(
                        TAG, "",
                        "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:"
                                + ByteUtil.toHexLog(receiveBuffer));
                // Only a reply containing the CRC request pattern moves on; any other first reply
                // is treated as a printer CRC failure and reported as code 6.
                if (DataCheck
                        .isContainData(
                                receiveBuffer,
                                DataGenerator
                                        .generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {// 打印机请求crc
                    DataSend.clearStream(mInputStream, receiveBuffer);
                    // Sends the caller's check value, which has already been shown equal to the
                    // locally computed CRC, wrapped as an instruction.
                    byte[] sendCrc = DataGenerator
                            .generateCyclicRedundancyCheckSendInstruction(mCheckValue);
                    mOutputStream.write(sendCrc);
                    PrintLog.info(TAG, "", "SDK-功能测试-升级测试-发送升级数据:"
                            + ByteUtil.toHexLog(sendCrc));

                    DataSend.clearStream(mInputStream, receiveBuffer);
                    isBlock = false;// 打印机接受数据

                    // Second wait of up to about five seconds for the printer's first chunk
                    // request. If nothing arrives, the else branch further down reports code 6.
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (mInputStream.available() > 0) {
                            isBlock = true;
                            bufferSize = mInputStream.available();
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isBlock) {
                        if (bufferSize > 0) {
                            receiveBuffer = new byte[bufferSize];

                        }
                        // This reply is the first chunk request; the loop below parses it through
                        // updateFirmwareRequestProcessingWithCrc.
                        mInputStream.read(receiveBuffer);
                        PrintLog.info(
                                TAG,
                                "",
                                "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:"
                                        + ByteUtil.toHexLog(receiveBuffer));
                        // Each pass parses the latest request in receiveBuffer. State 0 sends the
                        // requested chunk and reads the next request. State 1 sends the final
                        // chunk and waits for the completion reply. Any other state ends with code
                        // 3. isCompareSucceed records the outcome for the switch after the loop.
                        boolean isOver = false;
                        do {
                            // Cancellation is checked at the top of each pass, so it takes effect
                            // only after the current wait finishes; code 2 ends the upgrade
                            // without any callback.
                            if (isCancelUpdate) {
                                isOver = true;
                                isCompareSucceed = 2;
                                break;
                            }
                            int state = updateFirmwareRequestProcessingWithCrc(receiveBuffer, firmwaresize, mUpDateDeviceSoftWareCallback);
                            if (state == 0) {
                                /**
                                 * 发送升级数据并等待打印机回复
                                 */
                                List<Byte> receiveData = DataGenerator.generateSendInstructionWithCrc(receiveBuffer, 0, firmware, firmwaresize);
                                // The builder returns boxed bytes, so they are copied one by one
                                // into a primitive array before the single write.
                                int size = receiveData.size();
                                byte[] sendData = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    sendData[i] = receiveData.get(i);
                                }
                                DataSend.clearStream(mInputStream, receiveBuffer);
                                mOutputStream.write(sendData);
                                PrintLog.info("B21PrinterInfoSetter", "","SDK-功能测试-升级测试-发送升级数据通讯-发送数据:" + ByteUtil.toHexLog(sendData));
                                isBlock = false;
                                // This wait only detects that a reply has started; the actual
                                // reading is done by readReply. If nothing arrives within about
                                // five seconds, the loop ends with code 3.
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (mInputStream.available() > 0) {
                                        isBlock = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isBlock) {
                                    // Each reply is read into a fresh buffer holding only the
                                    // bytes read, collecting parts until a full 13-byte chunk
                                    // request is present or the wait runs out.
                                    receiveBuffer = readReply(mInputStream, 13);
                                    PrintLog.info("B21PrinterInfoSetter", "","SDK-功能测试-升级测试-读取数据:" + ByteUtil.toHexLog(receiveBuffer));
                                }else {
                                    isOver = true;
                                    isCompareSucceed = 3;
                                    break;
                                }
                            } else if (state == 1){
                                /**
                                 * 发送最后的升级数据并等待打印机回复
                                 */
                                List<Byte> receiveData = DataGenerator.generateSendInstructionWithCrc(receiveBuffer, 1, firmware, firmwaresize);
                                int size = receiveData.size();
                                byte[] sendData = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    sendData[i] = receiveData.get(i);
                                }
                                DataSend.clearStream(mInputStream, receiveBuffer);
                                mOutputStream.write(sendData);
                                PrintLog.info("B21PrinterInfoSetter", "","SDK-功能测试-升级测试-写数据:" + ByteUtil.toHexLog(sendData));
                                isBlock = false;
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (mInputStream.available() > 0) {
                                        isBlock = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isBlock) {
                                    // Reads into the current buffer, which still has the length of
                                    // the last request, so at most that many bytes of the
                                    // completion reply are read.
                                    mInputStream.read(receiveBuffer);
                                    PrintLog.info("B21PrinterInfoSetter", "","SDK-功能测试-升级测试-接受打印机数据:" + ByteUtil.toHexLog(receiveBuffer));
                                    // Success leads to a confirmation frame and code 1, and
                                    // failure leads to code 4. If neither pattern is present,
                                    // isOver stays false and the loop parses this same buffer
                                    // again; a reply that is not a valid chunk request then gives
                                    // state -1 and code 3.
                                    if (DataCheck.isContainData(receiveBuffer, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                        DataSend.clearStream(mInputStream, receiveBuffer);
                                        mOutputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                        PrintLog.info(TAG, "",
                                                "SDK-功能测试-升级测试-发送升级数据通讯:"
                                                        + ByteUtil.toHexLog(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC)));
                                        isOver = true;
                                        isCompareSucceed = 1;
                                    } else if (DataCheck.isContainData(receiveBuffer, DataGenerator.generateCyclicRedundancyCheck(
                                            Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                        isOver = true;
                                        isCompareSucceed = 4;
                                    }
                                } else {
                                    isOver = true;
                                    isCompareSucceed = 3;
                                    break;
                                }
                            } else {
                                isOver = true;
                                isCompareSucceed = 3;
                                break;
                            }
                        }
                        while (!isOver);
                        if (isOver) {
                            // Maps loop outcomes to callbacks: 1 reports success, 2 (cancelled)
                            // only restores the heartbeat, 3 becomes abnormal code 6, and 4
                            // becomes abnormal code 4.
                            switch (isCompareSucceed) {
                                case 1:
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    mUpDateDeviceSoftWareCallback.onUpgradeSuccess();
                                    return;
                                case 2:
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                case 3:
                                    PrintLog.info(TAG, "", "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                                    mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                case 4:
                                    PrintLog.info(TAG, "", "SDK-功能测试-升级测试-固件校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                                    mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                default:
                                    break;
                            }
                        }

                    } else {
                        PrintLog.info(TAG, "", "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳："
                                + HeartBeatConstant.getInstance().isBeat());
                        HeartBeatConstant.getInstance().setBeat(true);
                        mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        return;
                    }
                } else {// 打印机crc校验失败
                    PrintLog.info(TAG, "", "SDK-功能测试-升级测试-打印机crc校验失败是否心跳："
                            + HeartBeatConstant.getInstance().isBeat());
                    mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
            } else {
                // Reached when no bytes arrived during the first wait, so the check below reports
                // code 6.
                isSuccess = false;// 打印机是否接收数据
            }
            if (!isSuccess) {
                PrintLog
                        .info(
                                TAG,
                                "",
                                "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳："
                                        + HeartBeatConstant.getInstance()
                                        .isBeat());
                HeartBeatConstant.getInstance().setBeat(true);
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.info(TAG, "", "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            HeartBeatConstant.getInstance().setBeat(true);
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * Validates a 13-byte chunk request. Bytes 0 to 2 must be 0x55 0x55 0x9A, bytes 11 and 12 must
     * be 0xAA, and bytes 7 to 10 must equal the CRC computed over bytes 2 to 6. It returns 0 if
     * more firmware remains after the requested offset, 1 if the final chunk is due, and -1 for
     * any invalid frame.
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] receiveData, int firmwaresize, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        if (receiveData.length < 13) {
            return -1;
        }
        byte crc[] = DataGenerator.generateCyclicRedundancyCheckInstruction(new byte[]{receiveData[2], receiveData[3], receiveData[4], receiveData[5], receiveData[6]});
        if (receiveData[0] == (byte) 0x55 && receiveData[1] == (byte) 0x55
                && receiveData[2] == (byte) 0x9A
                && receiveData[11] == (byte) 0xAA
                && receiveData[12] == (byte) 0xAA
                && receiveData[7] == crc[0]
                && receiveData[8] == crc[1]
                && receiveData[9] == crc[2]
                && receiveData[10] == crc[3]) {
            // The requested offset counts 200-byte units from bytes 3 and 4. For example, if
            // byte2int gives 0 and 5, length is 5 * 200 = 1000.
            int length = (ByteUtil.byte2int(receiveData[3]) * 256 + ByteUtil
                    .byte2int(receiveData[4])) * 200;
            double a1 = (double) length / (double) firmwaresize;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(a1);
            // The percentage is truncated toward zero. For example, 1000 / 3000 = 0.333 gives 33,
            // which is reported as the string "33" when it differs from the last value.
            int status = (int) (a1 * 100);
            if (mLastUpgradeProgress != status) {// 刷新固件进度
                mLastUpgradeProgress = status;
                mUpDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(status));
            }

            // Strictly less than the size means regular chunks continue. For example, with a
            // 4000-byte firmware, an offset of 1000 returns 0 and an offset of 4000 returns 1.
            if (length < firmwaresize) {// 可继续发送数据
                return 0;
            }
            // 发送最后数据
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Collects reply bytes until at least minLength bytes are held or TIME_OUT iterations pass.
     * Iterations that read data do not sleep but still count. The result can be shorter than
     * minLength, longer if more was available, or empty if nothing arrived. The count check skips
     * a -1 end-of-stream result.
     */
    private static byte[] readReply(InputStream in, int minLength) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int i = 0; i < TIME_OUT && reply.size() < minLength; i++) {
            int available = in.available();
            if (available > 0) {
                byte[] part = new byte[available];
                int count = in.read(part);
                if (count > 0) {
                    reply.write(part, 0, count);
                }
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return reply.toByteArray();
    }

    /**
     * Only raises the shared flag. The upgrade notices it before the request is sent or at the top
     * of the next chunk-loop pass, and no wait already in progress is interrupted.
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        isCancelUpdate = true;
    }

    /**
     * This printer family reports abnormal code 2 at once, without touching the streams or
     * starting a thread.
     */
    @Override
    public void setMainControlPanelUpgrade(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, String mSoftwareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        mUpDateDeviceSoftWareCallback.onUpdateAbnormal(2);
    }

    /**
     * Intentionally empty, since the main control panel upgrade above never starts anything to
     * cancel.
     */
    @Override
    public void cancelMainControlPanelUpgrade() {

    }

    /**
     * No local range check; the status goes straight to DataSend, and its result is returned.
     */
    @Override
    public int setDeviceVoice(int status, OutputStream mOutputStream, InputStream mInputStream) {
        return DataSend.setDeviceVoiceSend(status, mOutputStream, mInputStream);
    }

    /**
     * Same as setDeviceVoice, but sends the Bluetooth voice instruction.
     */
    @Override
    public int setBluetoothVoice(int status, OutputStream mOutputStream, InputStream mInputStream) {
        return DataSend.setBluetoothVoiceSend(status, mOutputStream, mInputStream);
    }

    /**
     * Unsupported here: returns -3 without any I/O. setAntiLevel, setPrinterLanguage and the other
     * setters below that only return -3 behave the same.
     */
    @Override
    public int setVolumeLevel(int vol, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        int res = -3;
        return res;
    }
    @Override
    public int setAntiLevel(int anti, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        return res;
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        return res;
    }

    /**
     * Only mode 1 is accepted, and it returns 0 without sending anything, since it is taken as the
     * mode already in use; every other type returns -3.
     */
    @Override
    public int setPrintMode(int type, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        if (type == 1)
        return 0;
        return res;
    }

    /**
     * 设置打印速度
     */
    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        return res;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        return res;
    }

    @Override
    public int setLabelMaterial(int type, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int res = -3;
        return res;
    }

}
