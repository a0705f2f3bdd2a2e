/*
 * Carries out the printer-settings interface for this model and runs its firmware upgrade. Most
 * setters either check a range and forward to a DataSend instruction, or return a fixed code
 * without touching the streams. An upgrade runs on its own UpgradeThread, which moves through four
 * steps: check the inputs, send the upgrade request, do a checksum handshake, then send frames in
 * a loop. Each printer reply in that loop is parsed by updateFirmwareRequestProcessingWithCrc,
 * which also reports progress. Cancelling goes through the static volatile isCancelUpdate flag,
 * and each exit path calls setBeat(true) on HeartBeatConstant.
 */
package com.melbebex.www.jcprintersdk.printer.k1;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * K1打印机信息设置
 */

public class K1PrinterInfoSetter implements PrinterInfoSetter {
    protected final static String TAG = "K1PrinterInfoSetter";

    /**
     * Valid density levels are 1 to 5 inclusive. A value such as 0 or 6 returns -3 and nothing is
     * written to the printer.
     */
    private final static int MAX_PRINT_DENSITY_LEVEL = 5;
    private final static int MIN_PRINT_DENSITY_LEVEL = 1;

    /**
     * Valid auto shut-down levels are 1 to 4 inclusive, checked the same way as density.
     */
    private final static int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;
    private final static int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;


    /**
     * This is the number of polling rounds per wait, each 50 ms long, so every wait for a printer
     * reply lasts at most about 100 × 50 ms = 5 seconds.
     */
    private final static int TIME_OUT = 100;

    /**
     * Holds the last integer percentage passed to onUpgradeProgress, so the callback fires only
     * when the percentage changes. It is reset to 0 before each upgrade starts.
     */
    private int mLastUpgradeProgress = 0;

    /**
     * The flag is static, so a cancel applies to every instance. It is volatile so that the
     * upgrade thread sees a write made on the caller's thread.
     */
    private static volatile boolean isCancelUpdate = false;

    @Override
    public int setPrinterDensity(String printerModel, int printDensity, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // An out-of-range density returns -3 before any instruction is built.
        if (printDensity > MAX_PRINT_DENSITY_LEVEL || printDensity < MIN_PRINT_DENSITY_LEVEL) {
            return -3;
        } else {
            return DataSend.printerDensitySetterInstructionSend(printDensity, outputStream, inputStream, callback, false);
        }
    }

    @Override
    public int setLabelType(int labelType, String printerModel, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Unlike density, the label type is forwarded without a range check.
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int printModel, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only mode 1 is accepted. It returns 0 without sending anything, so the printer is never
        // told the mode.
        if(printModel == 1){
            return 0;
        }else{
            return -3;
        }
    }

    @Override
    public int setLabelMaterial(int labelMaterial, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This setter and the speed, language and network setters below return -3 without writing
        // to the streams.
        return -3;
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPositioningCalibration(int positioningCalibration, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(positioningCalibration, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterAutoShutDownTime(int autoShutDownTime, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Same bounds pattern as density. An out-of-range time returns -3 and is never sent.
        if (autoShutDownTime > MAX_AUTO_SHUT_DOWN_TIME_LEVEL || autoShutDownTime < MIN_AUTO_SHUT_DOWN_TIME_LEVEL){
            return -3;
        }else{
            return DataSend.printerAutoShutDownTimeSetterInstructionSend(autoShutDownTime, outputStream, inputStream, callback, false);
        }
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setVolumeLevel(int volumeLevel, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Reports success without sending any instruction.
        return 0;
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public void setUpdateFirmwareRequest(String deviceModel, String deviceSoftWareVersion, String deviceSeriesSoftWareVersion, byte[] updateFile, String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
       // Resets the progress so that the first percentage of a new upgrade is always reported. The
       // call returns at once, and all results arrive later through the callback.
       mLastUpgradeProgress = 0;
        new UpgradeThread(deviceModel, deviceSoftWareVersion, deviceSeriesSoftWareVersion, updateFile, fileMD5, outputStream, inputStream, updateDeviceSoftWareCallback).start();

    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only read at set checkpoints: before the upgrade request and at the top of each frame
        // loop iteration. A wait already in progress runs to its timeout first.
        isCancelUpdate = true;
    }

    @Override
    public void setMainControlPanelUpgrade(String deviceModel, String deviceSoftWareVersion, String deviceSeriesSoftWareVersion, byte[] updateFile, String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
        // Main control panel upgrade is not carried out here. The callback gets code 2 at once, on
        // the caller's thread.
        updateDeviceSoftWareCallback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelMainControlPanelUpgrade() {

    }

    @Override
    public int setAntiLevel(int antiType, OutputStream outputStream, InputStream inputStream, Callback callback) {
            // This call and the two voice setters below forward to DataSend with no range check
            // here.
            return DataSend.printerAntiSetterSend(antiType,outputStream,inputStream,callback);
    }

    @Override
    public int setDeviceVoice(int voice, OutputStream outputStream, InputStream inputStream) {
        return DataSend.setDeviceVoiceSend( voice,  outputStream,  inputStream);
    }

    @Override
    public int setBluetoothVoice(int voice, OutputStream outputStream, InputStream inputStream) {
        return DataSend.setBluetoothVoiceSend( voice,  outputStream,  inputStream);
    }

    /**
     * 更新固件接口
     *
     * @param deviceModel              设备型号
     * @param deviceSoftWareVersion    版本号
     * @param deviceSeriesSoftWareVersion    版本号
     * @param updateFile               更新文件数据
     * @param fileMD5                  更新文件校验值
     * @param outputStream             输出流
     * @param inputStream              输入流
     * @param updateDeviceSoftWareCallback 更新状态回调
     */
    private void setUpdateFirmwareRequestSync(String deviceModel, String deviceSoftWareVersion, String deviceSeriesSoftWareVersion, byte[] updateFile, String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
        // Cleared at the start of each upgrade, so only a cancel issued after this point can stop
        // this run.
        isCancelUpdate = false;
        //升级文件为空
        if (updateFile == null) {
            // The heartbeat is turned back on before the callback, on this and every other exit
            // path.
            HeartBeatConstant.getInstance().setBeat(true);
            updateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        // The request instruction depends on deviceModel. A null result means it could not be
        // built, and is reported with the same code 4 as a missing file.
        byte[] updateFirmwareInstruction = DataGenerator.generateUpdateFirmwareInstruction(false, deviceModel);
        //指令生成异常
        if (updateFirmwareInstruction == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            updateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(fileMD5, outputStream, inputStream, updateDeviceSoftWareCallback, updateFile, updateFirmwareInstruction);
    }

    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback, byte[] updateFile, byte[] updateFirmwareInstruction) {
        // A cancel here returns before any bytes are sent, and no callback is made.
        if (isCancelUpdate) {
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        //发送升级请求，获取反馈
        byte[] updateReceiveData = DataSend.updateDeviceSoftwareVersionInstructionSend(updateFirmwareInstruction, outputStream, inputStream);
        // The reply is checked in order against the accepted pattern (check 0), the rejected
        // pattern (check 1) and the busy constant. Anything else, including an empty reply, falls
        // to the final branch as code 6.
        if (DataCheck.isContainData(updateReceiveData, DataGenerator.generateUpdateFirmwareInstructionCheck(0, false))) {
            //请求被通过，准备发送文件
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(fileMD5, outputStream, inputStream, updateDeviceSoftWareCallback, updateFile);
        } else if (DataCheck.isContainData(updateReceiveData, DataGenerator.generateUpdateFirmwareInstructionCheck(1, false))) {
            //请求被打印机拒绝
            HeartBeatConstant.getInstance().setBeat(true);
            // Rejection and busy both map to code 5, so the caller cannot tell them apart.
            updateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else if (DataCheck.isContainData(updateReceiveData, Constant.PRINTER_IS_BUSY)) {
            HeartBeatConstant.getInstance().setBeat(true);
            updateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            //打印机无响应
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
            HeartBeatConstant.getInstance().setBeat(true);
            updateDeviceSoftWareCallback.onUpdateAbnormal(6);

        }
    }

    /**
     * 带CRC校验发送升级数据
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback, byte[] updateFile) {
        //进行文件校验
        int length = updateFile.length;
        // The local file is checked against fileMD5 before any frame is sent, ignoring case. A
        // mismatch ends the upgrade with code 4.
        if (!fileMD5.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(updateFile))) {
            //升级文件不一致
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            updateDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        try{
            int available = 0;
            boolean isHaveData = false;
            // This 20-byte buffer is used only if no reply arrives; otherwise it is replaced by a
            // buffer sized to the available byte count.
            byte[] printerReceiveData = new byte[20];
            //等待接受打印机回复
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    available = inputStream.available();
                    isHaveData = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isHaveData){
                if (available > 0) {
                    // The buffer is sized to exactly the bytes reported ready, so the read below
                    // takes just this reply.
                    printerReceiveData = new byte[available];
                }
                inputStream.read(printerReceiveData);
                PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(printerReceiveData));

                // The printer must first send its request-CRC frame. Any other first reply ends
                // with code 6 and no data sent.
                if (DataCheck.isContainData(printerReceiveData, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                    //发送基本信息，确认发送
                    DataSend.clearStream(inputStream, printerReceiveData);
                    // The base information sent to the printer is built from fileMD5.
                    byte[] baseInformationInstruction = DataGenerator.generateCyclicRedundancyCheckSendInstruction(fileMD5);
                    outputStream.write(baseInformationInstruction);
                    PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(baseInformationInstruction));
                    DataSend.clearStream(inputStream, printerReceiveData);
                    boolean isStateCodeReceive = false;
                    // Second wait, this time for the state reply that starts the frame exchange.
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (inputStream.available() > 0) {
                            available = inputStream.available();
                            isStateCodeReceive = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isStateCodeReceive) {
                        if (available > 0) {
                            printerReceiveData = new byte[available];
                        }
                        inputStream.read(printerReceiveData);
                        PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(printerReceiveData));
                        //0 发送中，1 升级完成，2 取消升级，3 通讯异常，4 固件校验失败
                        int updateState = 0;
                        // Each iteration parses the latest reply, writes the frame it asks for,
                        // and stores the printer's answer in printerReceiveData for the next
                        // iteration.
                        while (true) {
                            // Cancelling mid-transfer leaves the loop with state 2, which returns
                            // later without any callback.
                            if (isCancelUpdate) {
                                //取消更新，终止升级
                                updateState = 2;
                                break;
                            }
                            // Returns 0 while the printer's acknowledged byte count is below the
                            // file length, 1 once it reaches the length, and -1 for a malformed
                            // reply.
                            int updateState_int = updateFirmwareRequestProcessingWithCrc(printerReceiveData, length, updateDeviceSoftWareCallback);
                            if (updateState_int == 0) {
                                //发下一帧数据
                                List<Byte> bytes = DataGenerator.generateSendInstructionWithCrc(printerReceiveData, 0, updateFile, length);
                                int size = bytes.size();
                                byte[] send = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    send[i] = bytes.get(i);
                                }
                                // Clearing stale input before the write keeps the next read tied
                                // to this frame's reply.
                                DataSend.clearStream(inputStream, printerReceiveData);
                                outputStream.write(send);
                                PrintLog.debug(TAG, "sendUpdate0", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(send));
                                isHaveData = false;
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (inputStream.available() > 0) {
                                        isHaveData = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isHaveData) {
                                    // Reads into the existing buffer, whose size was set by an
                                    // earlier reply.
                                    inputStream.read(printerReceiveData);
                                    PrintLog.debug(TAG, "sendUpdate0", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(printerReceiveData));
                                } else {
                                    // No reply within about 5 seconds ends the transfer as a
                                    // communication failure.
                                    updateState = 3;
                                    break;
                                }
                            } else if (updateState_int == 1) {
                                //发最后一帧数据
                                List<Byte> bytes = DataGenerator.generateSendInstructionWithCrc(printerReceiveData, 1, updateFile, length);
                                int size = bytes.size();
                                byte[] send = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    send[i] = bytes.get(i);
                                }
                                DataSend.clearStream(inputStream, printerReceiveData);
                                outputStream.write(send);
                                PrintLog.debug(TAG, "sendUpdate1", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(send));
                                isHaveData = false;
                                for (int i = 0; i < TIME_OUT; i++) {
                                    if (inputStream.available() > 0) {
                                        isHaveData = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isHaveData){
                                    inputStream.read(printerReceiveData);
                                    PrintLog.debug(TAG, "sendUpdate1", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(printerReceiveData));
                                    //仔细检查是不是升级完成
                                    if (DataCheck.isContainData(printerReceiveData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                        //升级完成
                                        DataSend.clearStream(inputStream, printerReceiveData);
                                        // The acknowledgement is written before leaving the loop,
                                        // so the printer gets its confirmation before
                                        // onUpgradeSuccess is called.
                                        outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                        updateState = 1;
                                        break;
                                    } else if (DataCheck.isContainData(printerReceiveData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                        //升级失败
                                        updateState = 4;
                                        break;
                                    }
                                } else {
                                    updateState = 3;
                                    break;
                                }
                            } else {
                                //应答格式不正确
                                updateState = 3;
                                break;
                            }
                        }
                        // Maps the loop state to the outcome. 1 calls onUpgradeSuccess, 2 returns
                        // silently, 3 reports code 6, and any other state (4) reports code 4.
                        if (updateState == 1) {
                            //升级成功
                            HeartBeatConstant.getInstance().setBeat(true);
                            updateDeviceSoftWareCallback.onUpgradeSuccess();
                            return;
                        } else if (updateState == 2) {
                            //取消升级
                            HeartBeatConstant.getInstance().setBeat(true);
                            return;
                        } else if (updateState == 3) {
                            //发送升级数据异常
                            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳："+HeartBeatConstant.getInstance().isBeat());
                            updateDeviceSoftWareCallback.onUpdateAbnormal(6);
                            HeartBeatConstant.getInstance().setBeat(true);
                            return;
                        } else {
                            //固件校验失败
                            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-固件校验失败是否心跳："+HeartBeatConstant.getInstance().isBeat());
                            updateDeviceSoftWareCallback.onUpdateAbnormal(4);
                            HeartBeatConstant.getInstance().setBeat(true);
                            return;
                        }
                    }else {
                        //未接受到打印机回复
                        PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳："+HeartBeatConstant.getInstance().isBeat());
                        HeartBeatConstant.getInstance().setBeat(true);
                        updateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        return;
                    }
                }else {
                    //打印机crc校验失败
                    PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-打印机crc校验失败是否心跳："+HeartBeatConstant.getInstance().isBeat());
                    updateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
            }else {
                //超时前未接受到数据
                PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳："+HeartBeatConstant.getInstance().isBeat());
                HeartBeatConstant.getInstance().setBeat(true);
                updateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
        } catch(IOException e){
            e.printStackTrace();
            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳："+HeartBeatConstant.getInstance().isBeat());
            HeartBeatConstant.getInstance().setBeat(true);
            updateDeviceSoftWareCallback.onUpdateAbnormal(6);
            return;
        }
    }

    /**
     * 带CRC校验解析打印机应答
     *
     * @return 0 为继续升级，1为升级完成，-1为升级失败
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] receiveData, int updateFileLength, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
        // A reply shorter than 13 bytes is malformed, because indices 0 to 12 are read. Bytes 2 to 6
        // are the CRC input, and the result is compared with bytes 7 to 10.
        if (receiveData.length < 13) {
            return -1;
        }
        // Bytes 2 to 6 of the reply go through the CRC, and the result must equal bytes 7 to 10.
        // This means crc must hold at least 4 bytes.
        byte[] te = new byte[5];
        te[0] = receiveData[2];
        te[1] = receiveData[3];
        te[2] = receiveData[4];
        te[3] = receiveData[5];
        te[4] = receiveData[6];
        byte[] crc = DataGenerator.generateCyclicRedundancyCheckInstruction(te);
        //符合回复格式
        if (receiveData[0] == (byte) 0x55 && receiveData[1] == (byte) 0x55 && receiveData[2] == (byte) 0x9a && receiveData[11] == (byte) 0xaa && receiveData[12] == (byte) 0xaa
                && receiveData[7] == crc[0] && receiveData[8] == crc[1] && receiveData[9] == crc[2] && receiveData[10] == crc[3]) {
            //符合应答格式
            int packetNumber = ByteUtil.byte2int(receiveData[4]) + ByteUtil.byte2int(receiveData[3]) * 256;
            //总字节数
            int totalBytes = packetNumber * 200;
            DecimalFormat df = new DecimalFormat("#.00");
            // With 60000 bytes acknowledged and a 120000-byte file, percent is 0.5, i is 50, and
            // "50" is reported if it differs from the last value.
            double percent = (double) totalBytes / updateFileLength;
            String format = df.format(percent);
            // Casting truncates, so 0.499 becomes 49, not 50.
            int i = (int) (percent * 100);
            if (mLastUpgradeProgress != i){
                mLastUpgradeProgress = i;
                updateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(i));
            }
            // Once the counted bytes reach or pass the file length, the caller switches to sending
            // the final frame.
            if (totalBytes < updateFileLength) {
                //升级未完成，继续发送数据
                return 0;
            } else {
                //升级完成
                return 1;
            }
        } else {
            //升级失败
            return -1;
        }
    }

    /**
     * Holds the upgrade arguments so the whole blocking exchange runs off the caller's thread.
     * Each request starts a new thread.
     */
    class UpgradeThread extends Thread{
        private final String mDeviceModel;
        private final String mDeviceSoftWareVersion;
        private final String mDeviceSeriesSoftWareVersion;
        private byte[] updateFile;
        private final String mFileMD5;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

       UpgradeThread(String deviceModel, String deviceSoftWareVersion, String deviceSeriesSoftWareVersion, byte[] updateFile, String fileMD5, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
            mDeviceModel = deviceModel;
            mDeviceSoftWareVersion = deviceSoftWareVersion;
            mDeviceSeriesSoftWareVersion = deviceSeriesSoftWareVersion;
            this.updateFile = updateFile;
            mFileMD5 = fileMD5;
            mOutputStream = outputStream;
            mInputStream = inputStream;
            mUpDateDeviceSoftWareCallback = updateDeviceSoftWareCallback;

        }

        @Override
        public void run() {
            // No Runnable was passed to the constructor, so super.run() does nothing, and all the
            // work happens in setUpdateFirmwareRequestSync.
            super.run();
            setUpdateFirmwareRequestSync(mDeviceModel,mDeviceSoftWareVersion ,mDeviceSeriesSoftWareVersion ,updateFile ,mFileMD5 ,mOutputStream ,mInputStream ,mUpDateDeviceSoftWareCallback );
        }
    }



}
