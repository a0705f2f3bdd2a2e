/*
 * Sends printer settings and runs a firmware upgrade over a pair of printer streams. Most setters
 * check the requested value against capability data in the ConfigBean supplied by setConfig. They
 * return -1 when that data is missing, -3 when the model does not support the value, and otherwise
 * the result of a DataSend call. The upgrade runs on a background UpgradeThread, which sends an
 * upgrade instruction, checks the local CRC against the expected value, exchanges the CRC with the
 * printer, then streams chunks and parses each reply for progress until the printer confirms the
 * file. Outcomes reach the caller only through UpDateDeviceSoftWareCallback. A static volatile
 * cancel flag, shared by all instances, is polled between steps, and the upgrade's outcome paths
 * call setBeat(true) on the heartbeat singleton.
 */
package com.melbebex.www.jcprintersdk.printer.common;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.ConfigBean;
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

public class CommonPrinterInfoSetter implements PrinterInfoSetter {

    protected static final String TAG = "K1PrinterInfoSetter";
    /**
     * 是否取消升级
     */
    private static volatile boolean isCancelUpdate;
    /**
     * Capability data for the connected model; until setConfig is called it is null, and every
     * setter that consults it returns -1 without sending anything.
     */
    ConfigBean configBean;
    /**
     * Number of 50 ms polls each upgrade wait loop makes before giving up, so one wait lasts
     * roughly 100 × 50 ms = 5 seconds plus read overhead.
     */
    private static final int TIME_OUT = 100;
    /**
     * Last percentage passed to onUpgradeProgress; updateFirmwareRequestProcessingWithCrc compares
     * against it so a callback fires only when the whole-percent value changes.
     */
    private int mLastUpgradeProgress;

    @Override
    public int setPrinterDensity(String printerName, int bright, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Forwards the density value with no range check and no config lookup.
        return DataSend.printerDensitySetterInstructionSend(bright, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Needs speed range data; the array's first element is the maximum and its second the
        // minimum.
        if (configBean == null || configBean.speed == null) {
            return -1;
        }
        //判断是否在打印机的打印速度范围
        if (speed > configBean.speed[0] || speed < configBean
                .speed[1]) {
            // Example: with speed {5, 1}, a request of 3 is sent, while 6 or 0 returns -3 without
            // writing to the stream.
            return -3;
        }
        return DataSend.printerSpeedSetterInstructionSend(speed, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setLabelType(int type, String LabelName, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // lableType holds one character per label type, where '0' means unsupported; a null or
        // empty string means no data and gives -1.
        if (configBean == null || TextUtils.isEmpty(configBean.lableType)) {
            return -1;
        }
        try {
            //判断打印机是否支持该标签类型
            if (type > configBean.lableType.length()) {
                return -3;
            }
            // Types are 1-based: with lableType "1101", type 3 reads charAt(2) = '0' and returns
            // -3, and type 5 exceeds the length 4 and returns -3 above.
            if (configBean.lableType.charAt(type - 1) == '0') {
                return -3;
            }
        } catch (Exception e) {
            // Type 0 or a negative type makes charAt throw; the catch turns that into the same -3
            // unsupported result.
            return -3;
        }
        return DataSend.printerLabelSetterInstructionSend(type, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration
            (int type, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(type, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPrintMode(int type
            , OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (configBean == null || TextUtils.isEmpty(configBean.printerModel)) {
            return -1;
        }
        // The command goes out only when the first two characters of printerModel are both '1', so
        // the string needs at least two characters here.
        if (configBean.printerModel.charAt(0) == '1'
                && configBean.printerModel.charAt(1) == '1') {
            return DataSend.setPrintMode(type, mOutputStream, mInputStream, callback);
        }
        // Any other model value returns 0 without a command being sent.
        return 0;
    }

    @Override
    public int setPrinterAutoShutDownTime(int type
            , OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (configBean == null || configBean.supportAutoClose == null) {
            return -1;
        }
        // A first element of 0 marks auto shutdown as unsupported for this model.
        if (configBean.supportAutoClose[0] == 0) {
            return -3;
        }
        // Otherwise the first element is the upper bound and the second the lower; with {4, 1},
        // type 2 is sent and type 5 returns -3.
        if (type > configBean.supportAutoClose[0] || type < configBean.supportAutoClose[1]) {
            return -3;
        }
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(type, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPrinterLanguage(int language
            , OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Language support uses the same 1-based flag-string scheme as setLabelType, including -3
        // for an index of 0 through the caught exception.
        if (configBean == null || TextUtils.isEmpty(configBean.language)) {
            return -1;
        }
        try {
            //判断打印机是否支持该语言
            if (language > configBean.language.length()) {
                return -3;
            }
            if (configBean.language.charAt(language - 1) == '0') {
                return -3;
            }
        } catch (Exception e) {
            return -3;
        }
        return DataSend.printerLanguageSetterInstructionSend(language, mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setPrinterReset(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Reset is sent whether or not configBean is set.
        return DataSend.printerResetSetterInstructionSend(mOutputStream, mInputStream, callback, false);
    }

    @Override
    public int setBluetoothDistributionNetwork(String name, String psw, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        if (configBean == null || TextUtils.isEmpty(configBean.styleSupport)) {
            return -1;
        }
        // The third character of styleSupport flags network setup support, so styleSupport must
        // have at least three characters.
        if (configBean.styleSupport.charAt(2) == '0') {
            return -3;
        }
        // The boolean from DataSend becomes 0 on success and -1 on failure, so -1 here can mean
        // either missing config or a failed send.
        return DataSend.printerSetterWifiNameAndWifiPasswordSend(mOutputStream, mInputStream, name, psw) ? 0
                : -1;
    }

    @Override
    public void setUpdateFirmwareRequest(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion, byte[] fileByte, String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Cleared before each upgrade so progress from an earlier run does not hold back this
        // run's reports; a first computed value of 0 is not reported because it equals this reset
        // value.
        mLastUpgradeProgress = 0;
        UpgradeThread upgradeThread = new UpgradeThread(updateDeviceSoftWareVersion, hardWareVersion, softwareVersion, fileByte, checkValue, mOutputStream
                , mInputStream, upDateDeviceSoftWareCallback);
        // Returns at once; the blocking stream exchange and every outcome happen on the new thread
        // and reach the caller through the callback.
        upgradeThread.start();
    }

    /**
     * 取消升级指令
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        // The flag is static, so this reaches an upgrade started by any instance. It is polled
        // before the upgrade instruction is sent and at the top of each chunk-sending pass, and a
        // cancelled upgrade ends with no callback.
        isCancelUpdate = true;
    }

    @Override
    public void setMainControlPanelUpgrade(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion, byte[] fileByte, String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Reports abnormal code 2 at once and sends nothing to the printer.
        upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelMainControlPanelUpgrade() {

    }

    @Override
    public int setAntiLevel(int level, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Anti level is forwarded without any config check.
        return DataSend.printerAntiSetterSend(level, mOutputStream, mInputStream, callback);
    }

    @Override
    public int setLabelMaterial(int material, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Label material is always reported as unsupported.
        return -3;
    }

    @Override
    public int setDeviceVoice(int level, OutputStream mOutputStream, InputStream mInputStream) {
        if (configBean == null || TextUtils.isEmpty(configBean.voiceSupport)) {
            return -1;
        }
        if (configBean.voiceSupport.charAt(0) == '0') {
            return -3;
        }
        // Device voice is sent only when the first voiceSupport character is not '0'.
        return DataSend.setDeviceVoiceSend(level, mOutputStream, mInputStream);
    }

    @Override
    public int setVolumeLevel(int level, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Returns 0 without writing to the stream.
        return 0;
    }

    @Override
    public int setBluetoothVoice(int level, OutputStream mOutputStream, InputStream mInputStream) {
        if (configBean == null || TextUtils.isEmpty(configBean.voiceSupport)) {
            return -1;
        }
        if (configBean.voiceSupport.charAt(0) == '0') {
            return -3;
        }
        // Uses the same first-character voiceSupport check as setDeviceVoice before sending the
        // Bluetooth voice level.
        return DataSend.setBluetoothVoiceSend(level, mOutputStream, mInputStream);
    }


    /**
     * 发送升级数据
     *
     * @param updateDeviceSoftWareVersion 目标版本号
     * @param hardWareVersion             硬件版本号
     * @param softwareVersion             当前版本号
     * @param fileByte                    文件数据
     * @param checkValue                  效验值
     * @param mOutputStream               打印机流
     * @param mInputStream                接收打印机流
     */
    private void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion, byte[] fileByte, String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Clearing the shared cancel flag here means a cancel requested before the upgrade thread
        // reached this point is discarded.
        isCancelUpdate = false;
        //如果文件格式出错，返回用户对应的状态
        if (fileByte == null) {
            // Each early return and outcome branch of the upgrade flow, here and in the methods it
            // calls, calls setBeat(true) next to the callback.
            HeartBeatConstant.getInstance().setBeat(true);
            // Code 4 is also the value reported for a local CRC mismatch and for a
            // printer-reported transfer failure.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        //获取升级固件的指令
        byte[] data = DataGenerator.generateUpdateFirmwareInstruction(false, updateDeviceSoftWareVersion);
        //判断当前指令是否为空
        if (data == null) {
            // A null instruction from DataGenerator is treated like a missing file and reported
            // with code 4.
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        // From here all further sending, including the firmware chunks, happens in the CRC-based
        // flow.
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, mOutputStream, mInputStream, upDateDeviceSoftWareCallback, fileByte, data);
    }

    /**
     * 发送升级固件请求
     * @param checkValue                        CRC校验值
     * @param mOutputStream                     写入流
     * @param mInputStream                      读取流
     * @param upDateDeviceSoftWareCallback      升级回调
     * @param fileByte                          升级固件内容
     * @param data                              升级固件指令
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileByte, byte[] data) {
        //判断是否取消升级
        if (isCancelUpdate) {
            // A cancel before the instruction is sent exits with setBeat(true) and no callback.
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // Sends the upgrade instruction and returns the reply bytes read; the reply is then
        // matched against three known patterns in order.
        byte[] readData = DataSend.updateDeviceSoftwareVersionInstructionSendNew(data, mOutputStream, mInputStream);
        //升级指令应返回的校验是否等于接收到的数据
        boolean flag;
        // A reply containing check variant 0 is the acknowledgment that lets the data transfer
        // begin.
        flag = DataCheck.isContainData(readData, DataGenerator.generateUpdateFirmwareInstructionCheck(0, false));
        if (flag) {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, mOutputStream, mInputStream, upDateDeviceSoftWareCallback, fileByte);
        } else if (DataCheck.isContainData(readData, DataGenerator.generateUpdateFirmwareInstructionCheck(1, false))) {
            //打印机固件升级状态错误
            HeartBeatConstant.getInstance().setBeat(true);
            // Check variant 1 and the busy reply both map to abnormal code 5.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        }
        //打印机正在打印，提醒用户正在打印
        else if (DataCheck.isContainData(readData, Constant.PRINTER_IS_BUSY)) {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        }
        //打印机通信超时
        else {
            // A reply matching none of the three patterns is reported as a communication timeout
            // with code 6.
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * 发送升级固件内容净荷数据指令
     *
     * @param checkValue                   校验值
     * @param mOutputStream                目标输出流
     * @param mInputStream                 目标输入流
     * @param upDateDeviceSoftWareCallback 升级状态回调接口
     * @param fileByte                     固件数据
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileByte) {
        // The file length drives both the progress percentage and the end-of-file test in
        // updateFirmwareRequestProcessingWithCrc.
        int fileLength = fileByte.length;
        //计算固件数据的校验码
        String crcStr = DataGenerator.generateCyclicRedundancyCheckValue(fileByte);
        // The caller's check value must match the CRC computed over fileByte, ignoring letter
        // case; otherwise no firmware data is sent and code 4 is reported.
        if (!checkValue.equalsIgnoreCase(crcStr)) {
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        byte[] instruction;
        try {
            //返回消息-数组
            byte[] backMsg = new byte[20];
            //等待时间
            int waitTime = 0;
            //可读取长度
            int availableLength = 0;
            //是否读取到数据
            boolean isRead = false;
            //处理超时
            while (waitTime < TIME_OUT) {
                //获取流数据
                if (mInputStream.available() <= 0) {
                    // Polls instead of blocking on read: each empty check sleeps 50 ms and counts
                    // toward TIME_OUT, so the wait for the printer's first message ends after
                    // about 5 seconds.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace; the wait continues and the
                        // tick is still counted.
                        e.printStackTrace();
                    }
                    waitTime++;
                    continue;
                }
                isRead = true;
                // available() is read again here so the buffer below is sized to the bytes pending
                // at this moment.
                availableLength = mInputStream.available();
                break;
            }
            //判断读取流是否成功
            if (isRead) {
                if (availableLength > 0) {
                    // The 20-byte default is replaced by a buffer sized to the available length.
                    backMsg = new byte[availableLength];
                }
                //读取流
                mInputStream.read(backMsg);
                PrintLog.debug("K1PrinterInfoSetter", "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(backMsg));
                //打印机是否请求crc校验值
                if (DataCheck.isContainData(backMsg, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                    // The printer must first request the CRC. The stream is cleared through
                    // DataSend.clearStream before the CRC instruction is written and again right
                    // after, before waiting for the answer.
                    DataSend.clearStream(mInputStream, backMsg);
                    //发送升级CRC指令
                    instruction = DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue);
                    //写入流数据
                    mOutputStream.write(instruction);
                    PrintLog.debug("K1PrinterInfoSetter", "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(instruction));
                    DataSend.clearStream(mInputStream, backMsg);
                    // isRead and the poll counter are reset so the second wait gets its own full
                    // TIME_OUT budget.
                    isRead = false;
                    int time = 0;
                    //处理超时
                    while (time < TIME_OUT) {
                        //获取流长度
                        if (mInputStream.available() <= 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            time++;
                            continue;
                        }
                        isRead = true;
                        availableLength = mInputStream.available();
                        break;
                    }
                    //判断是否读取成功
                    if (isRead) {
                        if (availableLength > 0) {
                            // This buffer, sized to the reply to the CRC instruction, is the array
                            // the send loop below reuses for every later read.
                            backMsg = new byte[availableLength];
                        }
                        //读取流
                        mInputStream.read(backMsg);
                        // This reply is the first input to updateFirmwareRequestProcessingWithCrc,
                        // so it must already carry the printer's position report.
                        PrintLog.debug("K1PrinterInfoSetter", "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(backMsg));
                        //升级流程
                        int type = 0;
                        //循环发送数据
                        while (true) {
                            // type records how the loop ended: 1 success, 2 cancelled, 3 timeout
                            // or unparseable reply, 4 printer-reported failure; it is examined
                            // after the loop.
                            if (isCancelUpdate) {
                                type = 2;
                                break;
                            }
                            //处理打印机的回复
                            int flag = updateFirmwareRequestProcessingWithCrc(backMsg, fileLength, upDateDeviceSoftWareCallback);
                            //判断是否继续发送升级数据或升级结束指令
                            if (flag == 0) {
                                //发送升级数据
                                List<Byte> list = DataGenerator.generateSendInstructionWithCrc
                                        (backMsg, 0, fileByte, fileLength);
                                // flag 0 means the printer accepted the last chunk and wants more;
                                // DataGenerator builds the next chunk from the position in
                                // backMsg, and the List<Byte> is unboxed into an array for the
                                // write.
                                int l = list.size();
                                byte[] writeData = new byte[l];
                                for (int i = 0; i < list.size(); i++) {
                                    byte b = list.get(i);
                                    writeData[i] = b;
                                }
                                DataSend.clearStream(mInputStream, backMsg);
                                //写入流数据
                                mOutputStream.write(writeData);
                                PrintLog.debug("K1PrinterInfoSetter", "sendUpdate0", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(writeData));
                                isRead = false;
                                // Each chunk's reply gets a fresh TIME_OUT budget.
                                time = 0;
                                //处理超时
                                while (time < TIME_OUT) {
                                    //获取流长度
                                    if (mInputStream.available() <= 0) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        time++;
                                        continue;
                                    }
                                    isRead = true;
                                    break;
                                }
                                //读取流
                                if (isRead) {
                                    // The reply is read into the existing backMsg, so its length
                                    // stays that of the CRC-stage reply, and the next pass parses
                                    // it as a position report.
                                    mInputStream.read(backMsg);
                                    PrintLog.debug("K1PrinterInfoSetter", "sendUpdate0", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(backMsg));
                                } else {
                                    //转为超时类型
                                    type = 3;
                                    // No reply within about 5 seconds ends the loop as a timeout.
                                    break;
                                }
                            } else if (flag == 1) {
                                //发送升级结束指令
                                List<Byte> list = DataGenerator.generateSendInstructionWithCrc
                                        (backMsg, 1, fileByte, fileLength);
                                // flag 1 means the reported position has reached the file length;
                                // the same generator with mode 1 builds the end-of-transfer
                                // instruction.
                                int l = list.size();
                                byte[] writeData = new byte[l];
                                for (int i = 0; i < list.size(); i++) {
                                    byte b = list.get(i);
                                    writeData[i] = b;
                                }
                                DataSend.clearStream(mInputStream, backMsg);
                                //写入流数据
                                mOutputStream.write(writeData);
                                PrintLog.debug("K1PrinterInfoSetter", "sendUpdate1", "SDK-功能测试-升级测试-发送升级数据通讯-write打印机数据:" + ByteUtil.toHexLog(writeData));
                                isRead = false;
                                time = 0;
                                //处理超时
                                while (time < TIME_OUT) {
                                    //获取流长度
                                    if (mInputStream.available() <= 0) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        time++;
                                        continue;
                                    }
                                    isRead = true;
                                    break;

                                }
                                //读取流
                                if (isRead) {
                                    // If the reply matches neither completion pattern, the loop
                                    // repeats and this same reply goes back through
                                    // updateFirmwareRequestProcessingWithCrc.
                                    mInputStream.read(backMsg);
                                    PrintLog.debug("K1PrinterInfoSetter", "sendUpdate1", "SDK-功能测试-升级测试-发送升级数据通讯-read打印机数据:" + ByteUtil.toHexLog(backMsg));
                                    //判断是否升级成功
                                    if (DataCheck.isContainData(backMsg, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                        // On the success pattern the confirmation instruction is
                                        // written and the loop ends with type 1 without waiting
                                        // for any reply to that write.
                                        DataSend.clearStream(mInputStream, backMsg);
                                        //发送确认打印机接受数据完毕指令
                                        byte[] confirmData = DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC);
                                        PrintLog.debug("K1PrinterInfoSetter", "sendUpdate1", "SDK-功能测试-升级测试-发送92完成:" + ByteUtil.toHexLog(confirmData));
                                        mOutputStream.write(confirmData);
                                        type = 1;
                                        break;
                                    } else if (DataCheck.isContainData(backMsg, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                        // The failure pattern ends the loop with type 4, reported
                                        // below as code 4.
                                        type = 4;
                                        break;
                                    }
                                } else {
                                    //转为超时类型
                                    type = 3;
                                    break;
                                }
                            } else {
                                // A reply that fails parsing (flag -1) ends the upgrade as a
                                // communication error.
                                type = 3;
                                break;
                            }
                        }
                        //判断升级是否成功
                        if (type == 1) {
                            //升级成功
                            HeartBeatConstant.getInstance().setBeat(true);
                            // Success is the only outcome reported through onUpgradeSuccess.
                            upDateDeviceSoftWareCallback.onUpgradeSuccess();
                        } else if (type == 2) {

                            // A cancelled upgrade calls setBeat(true) but no callback method.
                            HeartBeatConstant.getInstance().setBeat(true);
                        } else if (type == 3) {
                            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳：" + HeartBeatConstant.getInstance().isBeat());

                            // Timeouts and unparseable replies reach the caller as code 6.
                            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                            HeartBeatConstant.getInstance().setBeat(true);
                        } else {
                            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-固件校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());

                            // Only type 4 reaches this branch, since every break in the loop sets
                            // type to 1, 2, 3 or 4.
                            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                            HeartBeatConstant.getInstance().setBeat(true);
                        }
                    } else {
                        //未接受到打印机数据，发送通信超时消息
                        PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());

                        // The CRC instruction got no reply within the wait, which is reported as
                        // code 6.
                        HeartBeatConstant.getInstance().setBeat(true);
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    }
                } else {
                    //打印机crc校验失败，发送通信超时消息
                    PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-打印机crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                    // The printer's first message was not a CRC request; this is also reported as
                    // code 6.
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            } else {
                //未接受到打印机数据发送通信超时消息
                PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                // The printer sent nothing within about 5 seconds after the upgrade
                // acknowledgment.
                HeartBeatConstant.getInstance().setBeat(true);
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.debug(TAG, "sendUpdate", "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳：" + HeartBeatConstant.getInstance().isBeat());

            // Any stream IOException during the exchange ends the upgrade as code 6.
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * 开启新线程升级固件用于处理阻塞操作
     */
    class UpgradeThread extends Thread {
        /**
         * 新版本号
         */
        private final String mUpdateDeviceSoftWareVersion;
        /**
         * 打印机版本号
         */
        private final String mSoftwareVersion;
        /**
         * 硬件版本号
         */
        private final String mHardWareVersion;
        /**
         * 固件文件
         */
        private byte[] firmware;
        /**
         * CRC校验值
         */
        private final String mCheckValue;
        /**
         * 连接打印机写入流
         */
        private final OutputStream mOutputStream;
        /**
         * 连接打印机接收流
         */
        private final InputStream mInputStream;
        /**
         * 升级回调
         */
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        /**
         * 初始化
         *
         * @param newVersion                   新版本号
         * @param hardWareVersion              硬件版本号
         * @param printVersion                 打印机版本号
         * @param firmware                     固件文件
         * @param crcCheckValue                CRC校验值
         * @param outputStream                 连接打印机写入流
         * @param inputStream                  连接打印机接收流
         * @param upDateDeviceSoftWareCallback 升级回调
         */
        UpgradeThread(String newVersion, String hardWareVersion, String printVersion
                , byte[] firmware, String crcCheckValue, OutputStream outputStream
                , InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            // The arguments are stored as given; the firmware array is held by reference, not
            // copied.
            this.mUpdateDeviceSoftWareVersion = newVersion;
            this.mSoftwareVersion = printVersion;
            this.mHardWareVersion = hardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = crcCheckValue;
            this.mOutputStream = outputStream;
            this.mInputStream = inputStream;
            this.mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // super.run() does nothing here because the thread was built without a Runnable; the
            // real work is the synchronous upgrade that follows.
            super.run();
            // As an inner class, the thread shares its outer instance's mLastUpgradeProgress as
            // well as the static cancel flag.
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, mSoftwareVersion
                    , firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    /**
     * 处理发送升级数据指令的回复
     *
     * @param receive      接收数据
     * @param fileLength   文件长度
     * @param upDateDevice 升级进度回调
     * @return 结果
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] receive, int fileLength, UpDateDeviceSoftWareCallback upDateDevice) {
        // receive must hold at least 13 bytes, because indexes up to 12 are read here and below; a
        // shorter reply returns -1, which the caller treats as a communication failure.
        if (receive.length < 13) {
            return -1;
        }
        // Bytes 2 to 6 of the reply are copied out and fed to the CRC generator, and bytes 7 to 10
        // of the reply must equal the first four bytes of that result.
        byte[] result = new byte[5];
        result[0] = receive[2];
        result[1] = receive[3];
        result[2] = receive[4];
        result[3] = receive[5];
        result[4] = receive[6];
        //判断是否传输成功
        //计算校验值
        byte[] crcInstruction = DataGenerator.generateCyclicRedundancyCheckInstruction(result);
        // A valid reply also has fixed values at bytes 0, 1, 2, 11 and 12; any mismatch, including
        // a wrong CRC, returns -1.
        if (receive[0] == 0x55 && receive[1] == 0x55 && receive[2] == (byte) 0x9A
                && receive[11] == (byte) 0xAA && receive[12] == (byte) 0xAA && receive[7] == crcInstruction[0]
                && receive[8] == crcInstruction[1] && receive[9] == crcInstruction[2] && receive[10] == crcInstruction[3]
        ) {
            // Bytes 3 and 4 are combined high byte first and multiplied by 200 to give a position
            // in the file. Example: bytes 0x01 and 0x02 give 258 × 200 = 51600, and with a
            // 100000-byte file the progress is 0.516.
            int pageIndex = (ByteUtil.byte2int(receive[3]) * 256 + ByteUtil.byte2int(receive[4])) * 200;
            double progress = (double) pageIndex / (double) fileLength;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.format(progress);
            // The cast truncates, so 0.516 reports 51 and 0.999 reports 99.
            int upgradeProgress = (int) (progress * 100);
            // The callback fires only when the whole percentage differs from the last one sent, so
            // repeated replies at the same position do not repeat the report.
            if (mLastUpgradeProgress != upgradeProgress) {
                mLastUpgradeProgress = upgradeProgress;
                upDateDevice.onUpgradeProgress(String.valueOf(upgradeProgress));
            }
            // Once the position reaches or passes the file length, the caller sends the end
            // instruction. With a 1000-byte file, a count of 5 gives 1000 and returns 1, while a
            // count of 4 gives 800 and returns 0.
            if (pageIndex >= fileLength) {//文件已发送完，发送升级结束指令
                return 1;
            } else {//此次数据发送成功，继续下一组数据发送
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * 设置机型配置信息
     * @param configBean 机型通讯文件对象
     */
    public void setConfig(ConfigBean configBean) {
        // Must be called before the config-gated setters; the object is stored as given and read
        // again on each setter call.
        this.configBean = configBean;
    }
}
