/*
 * Applies settings to a P1 printer and runs its firmware upgrade over a caller-supplied pair of
 * byte streams. Each setter either forwards its value to a DataSend instruction call and returns
 * that result, or returns -3 for an out-of-range value or a setting this model does not take. An
 * upgrade request resets the progress field and starts an UpgradeThread. That thread checks the
 * firmware, asks the printer for permission, exchanges the CRC, then sends packets in a loop
 * driven by the printer's replies, reporting progress, success or an error code through the
 * callback. A static volatile cancel flag, shared by every instance, is read between packets, and
 * each handled outcome of the upgrade ends by calling HeartBeatConstant's setBeat(true).
 */
package com.melbebex.www.jcprintersdk.printer.p1;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Streams are passed in on each call rather than held, so nothing keeps a stream between calls
 * except a running UpgradeThread.
 */
public class P1PrinterInfoSetter implements PrinterInfoSetter {

    private static final String TAG = "P1PrinterInfoSetter";

    /**
     * 延时操作时间
     */
    private static final int TIME_OUT = 100;

    /**
     * 需要设置透明纸的固件版本号
     */
    private static final double ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION = 1.11;

    /**
     * 最大语言类型
     */
    private static final int MAX_LANGUAGE_TYPE = 2;

    /**
     * 最小语言类型
     */
    private static final int MIN_LANGUAGE_TYPE = 1;

    /**
     * 最大标签类型
     */
    private static final int MAX_LABEL_TYPE = 1;

    /**
     * 最小标签类型
     */
    private static final int MIN_LABEL_TYPE = 1;

    /**
     * 最大打印浓度等级
     */
    private static final int MAX_PRINT_DENSITY_LEVEL = 5;

    /**
     * 最小打印浓度等级
     */
    private static final int MIN_PRINT_DENSITY_LEVEL = 1;

    /**
     * 最大自动关机时间
     */
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    /**
     * 最小自动关机时间
     */
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;

    /**
     * 连接协议
     */
    int protocol = -1;

    /**
     * 是否取消升级
     */
    private static volatile boolean isCancelUpdate = false;

    /**
     * 上次升级进度，用于区分更新进度
     */
    private int mLastUpgradeProgress;

    /**
     * P1打印机属性设置类
     */
    public P1PrinterInfoSetter(int protocol) {
        this.protocol = protocol;
    }

    /**
     * 设置 打印浓度
     *
     * @param densityNumber 打印浓度等级
     * @param inputStream   数据流
     */
    @Override
    public int setPrinterDensity(String address, int densityNumber, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int result;
        // Only levels 1 to 5 reach the printer; for example 0 or 6 returns -3 and nothing is
        // written to the stream.
        if (densityNumber <= MAX_PRINT_DENSITY_LEVEL && densityNumber >= MIN_PRINT_DENSITY_LEVEL) {
            result = DataSend.printerDensitySetterInstructionSend(densityNumber, outputStream, inputStream, callback, false);
        } else {
            result = -3;
        }
        return result;
    }

    /**
     * 设置 打印速度
     *
     * @param printerSpeed 打印速度
     */
    @Override
    public int setPrinterSpeed(int printerSpeed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No range check is done here, unlike density; the speed goes straight to DataSend and its
        // result is returned as is.
        return DataSend.printerSpeedSetterInstructionSend(printerSpeed, outputStream, inputStream, callback, false);
    }

    @Override
    public int setLabelType(int labelType, String address, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, false);
    }

    /**
     * 设置打印 定位校准
     *
     * @param positioningCalibration 定位校准
     * @param inputStream            数据流
     * @return 设置结果
     */
    @Override
    public int setPositioningCalibration(int positioningCalibration, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(positioningCalibration, outputStream, inputStream, callback, false);
    }

    @Override
    public int setLabelMaterial(int labelMaterial, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Label material is not supported on P1, so the call returns -3 without touching the
        // streams.
        return -3;
    }

    /**
     * 设置打印机 语言
     *
     * @param language 语言
     */
    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLanguageSetterInstructionSend(language, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int printMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        //仅支持模式2
        if (printMode == 2) {
            // Mode 2 is accepted without sending anything to the printer, so a 0 here does not
            // mean an instruction was acknowledged.
            return 0;
        } else {
            return -3;
        }
    }

    /**
     * 重置打印机
     */
    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    /**
     * 升级固件版本
     *
     * @param updateDeviceSoftWareVersion 版本号
     * @param outputStream                输出流
     * @param inputStream                 输入流
     */
    @Override
    public void setUpdateFirmwareRequest(String updateDeviceSoftWareVersion, String hardWareVersion, String softWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // The progress baseline is reset before the thread starts, so the first progress value
        // other than 0 is reported; Thread.start makes this write visible to the new thread.
        mLastUpgradeProgress = 0;
        // The upgrade runs off the caller's thread because it polls the stream with sleeps for
        // seconds at a time; this method returns before any callback fires.
        UpgradeThread upgradeThread = new UpgradeThread(false, updateDeviceSoftWareVersion, hardWareVersion, softWareVersion, firmware, checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback);
        upgradeThread.start();
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Sets the static flag, so it cancels an upgrade started from any instance; it only takes
        // effect after the thread has passed its reset in setUpdateFirmwareRequestSync and reaches
        // a later check.
        isCancelUpdate = true;
    }

    /**
     * Main模块固件升级
     *
     * @param updateDeviceSoftWareVersion 更新版本号
     * @param hardWareVersion             硬件版本
     * @param softWareVersion             软件版本
     * @param firmware                    固件数据
     * @param checkValue                  校验值
     * @param outputStream                输出流
     * @param inputStream                 输入流
     * @param callback                    回调
     */
    @Override
    public void setMainControlPanelUpgrade(String updateDeviceSoftWareVersion, String hardWareVersion, String softWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        mLastUpgradeProgress = 0;
        // Same flow as setUpdateFirmwareRequest, differing only in the true flag, which selects
        // the main-board form of the start instruction and of the agree and refuse replies.
        UpgradeThread upgradeThread = new UpgradeThread(true, updateDeviceSoftWareVersion, hardWareVersion, softWareVersion, firmware, checkValue, outputStream, inputStream, callback);
        upgradeThread.start();
    }

    @Override
    public void cancelMainControlPanelUpgrade() {
        isCancelUpdate = true;
    }

    @Override
    public int setAntiLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Unsupported on P1: returns -3 without touching the streams, as do setVolumeLevel,
        // setBluetoothDistributionNetwork and setPrinterAutoShutDownTime below.
        return -3;
    }

    /**
     * 设置机器音量
     *
     * @param level        等级
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @return 设置结果
     */
    @Override
    public int setDeviceVoice(int level, OutputStream outputStream, InputStream inputStream) {
        int result;
        // The level goes to DataSend unchecked and its result is returned; this setter has no
        // callback.
        result = DataSend.setDeviceVoiceSend(level, outputStream, inputStream);
        return result;
    }

    @Override
    public int setVolumeLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setBluetoothVoice(int level, OutputStream outputStream, InputStream inputStream) {
        int result;
        // Like setDeviceVoice, the level is passed through unchecked and the DataSend result
        // returned.
        result = DataSend.setBluetoothVoiceSend(level, outputStream, inputStream);
        return result;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterAutoShutDownTime(int shutoffTime, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    /**
     * CRC同步传输下载数据
     */
    private void setUpdateFirmwareRequestSync(boolean isMainControlPanel, String updateDeviceSoftWareVersion, String hardWareVersion, String softWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Clears any earlier cancel so each upgrade starts uncancelled; a cancel made before this
        // line runs is therefore lost.
        isCancelUpdate = false;
        // Null firmware ends with code 4 before any byte is sent.
        if (firmware == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        byte[] updateDeviceSoftWareInstruction;
        // The start instruction depends on the main-board flag and the version string; a null
        // result also ends with code 4.
        updateDeviceSoftWareInstruction = DataGenerator.generateUpdateFirmwareInstruction(isMainControlPanel, updateDeviceSoftWareVersion);
        if (updateDeviceSoftWareInstruction == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        // A null or empty check value ends with code 4, because the later steps compare it with
        // the firmware CRC and send it to the printer.
        if (checkValue != null && !checkValue.isEmpty()) {
            setUpdateFirmwareRequestWithCyclicRedundancyCheck(isMainControlPanel, checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware, updateDeviceSoftWareInstruction);
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
        }
    }

    /**
     * 固件升级CRC传输
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(boolean isMainControlPanel, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware, byte[] updateDeviceSoftWareInstruction) {
        // A cancel seen here ends without any callback; only the heartbeat is restored.
        if (isCancelUpdate) {
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        int showUpdateDeviceSoftWareCode;
        byte[] showDeviceSoftWareInstruction;
        // The reply to the start instruction lands in receiveBytes, and that same array is reused
        // for every later read, so its length bounds every reply in the transfer.
        byte[] receiveBytes = DataSend.updateDeviceSoftwareVersionInstructionSend(updateDeviceSoftWareInstruction, outputStream, inputStream);
        // 0：同意升级，1：拒绝升级
        showDeviceSoftWareInstruction = DataGenerator.generateUpdateFirmwareInstructionCheck(0, isMainControlPanel);
        // An agree reply (0) leads to the data transfer, a refuse reply (1) gives code 5, and any
        // other reply gives code 6.
        if (DataCheck.isContainData(receiveBytes, showDeviceSoftWareInstruction)) {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware, receiveBytes);
        } else {
            if (DataCheck.isContainData(receiveBytes, DataGenerator.generateUpdateFirmwareInstructionCheck(1, isMainControlPanel))) {
                showUpdateDeviceSoftWareCode = 5;
            } else {
                showUpdateDeviceSoftWareCode = 6;
            }
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(showUpdateDeviceSoftWareCode);
        }
    }

    /**
     * 数据分装发送
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware, byte[] receiveBytes) {
        boolean isSend;
        int firmwareLength = firmware.length;
        // The caller's check value must equal the firmware's own CRC, ignoring case, before
        // anything is sent; a mismatch gives code 4.
        if (!checkValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware))) {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        try {
            DataSend.clearStream(inputStream, receiveBytes);
            isSend = false;
            // Polls up to TIME_OUT (100) times with 50 ms sleeps, about 5 seconds, for any
            // incoming byte; nothing in that time is reported as code 6.
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    isSend = true;
                    break;
                }
                try {
                    Thread.sleep(50);//线程暂停50ms
                } catch (InterruptedException e) {
                    // An interrupt is only logged; catching it clears the interrupt flag, so
                    // polling continues for the remaining tries.
                    e.printStackTrace();
                }
            }
            if (isSend) {
                // One read takes at most receiveBytes.length bytes into the reused array.
                inputStream.read(receiveBytes);
                PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—接收数据:" + ByteUtil.toHexLog(receiveBytes));
                // The printer must first ask for the CRC; any other first message ends with code
                // 4.
                if (DataCheck.isContainData(receiveBytes, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                    DataSend.clearStream(inputStream, receiveBytes);
                    // Sends the check value, already proven equal to the firmware CRC, inside the
                    // CRC send instruction.
                    byte[] data = DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue);
                    outputStream.write(data);
                    PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—发送数据:" + ByteUtil.toHexLog(data));
                    DataSend.clearStream(inputStream, receiveBytes);
                    isSend = false;
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (inputStream.available() > 0) {
                            isSend = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);//线程暂停50ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isSend) {
                        inputStream.read(receiveBytes);
                        PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级-接收数据:" + ByteUtil.toHexLog(receiveBytes));
                        // 升级步骤结果：0 进行中，1 成功，2 已取消，3 指令错误，4 校验失败
                        int updateStepRes = 0;
                        // Each pass parses the latest reply, then sends the packet it asks for.
                        // The loop stops on step 1, 3 or 4, and a cancel breaks out with 2; a step
                        // left at 0 repeats with the reply just read.
                        do {
                            // Cancel is checked once per pass, so an upgrade stops between
                            // packets, never in the middle of a write.
                            if (isCancelUpdate) {
                                updateStepRes = 2;
                                break;
                            }
                            // 0 means the printer wants more data and 1 that its requested
                            // position has reached the firmware length; -1, a bad or short frame,
                            // falls to the else branch as step 3.
                            int updateFirmwareResponse = updateFirmwareRequestProcessingWithCrc(receiveBytes, firmwareLength, upDateDeviceSoftWareCallback);
                            if (updateFirmwareResponse == 0) {
                                // The packet is built from the printer's reply, mode 0 and the
                                // firmware; the Byte list is unboxed into an array because
                                // OutputStream.write takes byte[].
                                List<Byte> list = DataGenerator.generateSendInstructionWithCrc(receiveBytes, 0, firmware, firmwareLength);
                                int bytesForList = list.size();
                                byte[] bytes = new byte[bytesForList];
                                for (int j = 0; j < bytesForList; j++) {
                                    bytes[j] = list.get(j);
                                }
                                DataSend.clearStream(inputStream, receiveBytes);
                                outputStream.write(bytes);
                                PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—发送数据:" + ByteUtil.toHexLog(bytes));
                                isSend = false;
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (inputStream.available() > 0) {
                                        isSend = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);//线程暂停50ms
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isSend) {
                                    inputStream.read(receiveBytes);
                                    PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—接收数据:" + ByteUtil.toHexLog(receiveBytes));
                                } else {
                                    // No reply to a data packet ends the loop with step 3,
                                    // reported as code 6.
                                    updateStepRes = 3;
                                }
                            } else if (updateFirmwareResponse == 1) {
                                // Mode 1 is chosen once the requested position is at or past the
                                // end of the firmware, so this is the closing packet.
                                List<Byte> list = DataGenerator.generateSendInstructionWithCrc(receiveBytes, 1, firmware, firmwareLength);
                                int bytesForList = list.size();
                                byte[] bytes = new byte[bytesForList];
                                for (int j = 0; j < bytesForList; j++) {
                                    bytes[j] = list.get(j);
                                }
                                DataSend.clearStream(inputStream, receiveBytes);
                                outputStream.write(bytes);
                                PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—发送数据:" + ByteUtil.toHexLog(bytes));
                                isSend = false;
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (inputStream.available() > 0) {
                                        isSend = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);//线程暂停50ms
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isSend) {
                                    inputStream.read(receiveBytes);
                                    PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—接收数据:" + ByteUtil.toHexLog(receiveBytes));
                                    // A success reply is confirmed and ends with step 1, and a
                                    // fail reply gives step 4. Any other reply leaves the step at
                                    // 0, so the next pass runs it through the frame check.
                                    if (DataCheck.isContainData(receiveBytes, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                        DataSend.clearStream(inputStream, receiveBytes);
                                        // Reuses the data variable from the CRC send for the
                                        // receipt confirmation.
                                        data = DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC);
                                        outputStream.write(data);
                                        PrintLog.info(TAG, "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-P1固件升级—升级完成发送数据:" + ByteUtil.toHexLog(data));
                                        updateStepRes = 1;
                                    } else {
                                        if (DataCheck.isContainData(receiveBytes, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                            updateStepRes = 4;
                                        }
                                    }
                                } else {
                                    updateStepRes = 3;
                                }
                            } else {
                                updateStepRes = 3;
                            }
                        } while (updateStepRes != 1 && updateStepRes != 3 && updateStepRes != 4);
                        // Step 1 reports success, and step 2 (cancel) sends no callback. Step 3
                        // maps to code 6; step 4, the only other value reaching here, maps to code
                        // 4.
                        switch (updateStepRes) {
                            case 1:
                                upDateDeviceSoftWareCallback.onUpgradeSuccess();
                                break;
                            case 2:
                                break;
                            case 3:
                                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                                break;
                            default:
                                upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                                break;
                        }
                        // The heartbeat is restored after every loop outcome, cancel included.
                        HeartBeatConstant.getInstance().setBeat(true);
                    } else {
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        HeartBeatConstant.getInstance().setBeat(true);
                    }
                } else {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            } else {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } catch (IOException e) {
            // A stream error at any stage of the transfer is reported as code 6.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 升级CRC返回码处理
     *
     * @param receiveBytes                     CRC接收数据
     * @param firmwareLength                   固件长度
     * @param upDateDeviceSoftWareCallback     回调
     * @return -1 校验失败，0 继续发送，1 数据发送完成
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] receiveBytes, int firmwareLength, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        int crcCheckOfusefulData;
        // Bytes 2 to 6 of the reply (the command byte plus four bytes) are the input to the CRC,
        // which is expected in bytes 7 to 10. A reply shorter than 13 bytes returns -1, which the
        // caller treats as a communication failure.
        if (receiveBytes.length < 13) {
            return -1;
        }
        byte[] updateDeviceSoftWareResponseMid = new byte[5];
        updateDeviceSoftWareResponseMid[0] = receiveBytes[2];
        updateDeviceSoftWareResponseMid[1] = receiveBytes[3];
        updateDeviceSoftWareResponseMid[2] = receiveBytes[4];
        updateDeviceSoftWareResponseMid[3] = receiveBytes[5];
        updateDeviceSoftWareResponseMid[4] = receiveBytes[6];

        byte[] crcCheckInstructionArray = DataGenerator.generateCyclicRedundancyCheckInstruction(updateDeviceSoftWareResponseMid);
        // 帧头 0x55 0x55，命令 0x9A，帧尾 0xAA 0xAA，中间 4 字节为 CRC
        if (!(receiveBytes[0] == 85 && receiveBytes[1] == 85
                && receiveBytes[2] == -102 && receiveBytes[11] == -86
                && receiveBytes[12] == -86 && receiveBytes[7] == crcCheckInstructionArray[0]
                && receiveBytes[8] == crcCheckInstructionArray[1] && receiveBytes[9] == crcCheckInstructionArray[2]
                && receiveBytes[10] == crcCheckInstructionArray[3])) {
            crcCheckOfusefulData = -1;
            return crcCheckOfusefulData;
        }

        // Bytes 3 and 4, read through ByteUtil.byte2int with byte 3 as the high byte, are scaled
        // by 200. For 0x01 and 0x02 that is (1 × 256 + 2) × 200 = 51600.
        int currentUpgrade = (ByteUtil.byte2int(receiveBytes[3]) * 256 + ByteUtil.byte2int(receiveBytes[4])) * 200;
        double currentUpgradeDouble = currentUpgrade;
        // The fraction of the firmware covered: 51600 of 103200 bytes gives 0.5, and ×100 with
        // truncation gives progress 50; 0.4999 would give 49.
        double percent = currentUpgradeDouble / firmwareLength;
        DecimalFormat df = new DecimalFormat("#.00");
        df.format(percent);
        int progress = (int) (percent * 100);
        // Progress is sent only when the whole-number value changes, so a repeated request for the
        // same position, or a step below one percent, sends nothing.
        if (mLastUpgradeProgress != progress) {
            mLastUpgradeProgress = progress;
            upDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(progress));
        }

        // With a 1000-byte firmware, a count of 4 gives 800 and returns 0 (keep sending), while a
        // count of 5 gives 1000 and returns 1 (send the closing packet).
        if (currentUpgrade < firmwareLength) {
            crcCheckOfusefulData = 0;
        } else {
            crcCheckOfusefulData = 1;
        }
        return crcCheckOfusefulData;
    }

    /**
     * Carries the upgrade arguments to a background thread. As an inner class it calls the
     * enclosing instance's sync method, so the progress it tracks belongs to that instance and the
     * cancel flag to the class.
     */
    class UpgradeThread extends Thread {
        private final boolean mIsMainControlBoard;
        private final String mUpdateDeviceSoftWareVersion;
        private final String mHardWareVersion;
        private final String mSoftWareVersion;
        private byte[] firmware;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(boolean isMainControlBoard, String updateDeviceSoftWareVersion, String hardWareVersion, String softWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            this.mIsMainControlBoard = isMainControlBoard;
            this.mUpdateDeviceSoftWareVersion = updateDeviceSoftWareVersion;
            this.mHardWareVersion = hardWareVersion;
            this.mSoftWareVersion = softWareVersion;
            this.firmware = firmware;
            this.mCheckValue = checkValue;
            this.mOutputStream = outputStream;
            this.mInputStream = inputStream;
            this.mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread created without a Runnable, so all the work is
            // the call below.
            super.run();
            setUpdateFirmwareRequestSync(mIsMainControlBoard, mUpdateDeviceSoftWareVersion, mHardWareVersion, mSoftWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }
}
