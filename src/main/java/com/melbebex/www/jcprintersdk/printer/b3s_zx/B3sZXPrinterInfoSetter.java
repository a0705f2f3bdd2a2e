/*
 * Applies settings for the ZX variant of the B3s printer, reusing the parent setter's protocol
 * level, cancel flag and CRC-checked upgrade path. setLabelType rejects some values on older
 * protocols before anything is sent. Calibration is forwarded as is. The synchronous firmware
 * upgrade checks its inputs, builds the upgrade instruction, then hands off to the inherited CRC
 * upgrade method.
 */
package com.melbebex.www.jcprintersdk.printer.b3s_zx;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class B3sZXPrinterInfoSetter extends B3sPrinterInfoSetter {

    private static final String TAG = "B3sZXPrinterInfoSetter";

    /**
     * Passes the protocol level to the parent; setLabelType later reads the inherited protocol
     * field.
     */
    public B3sZXPrinterInfoSetter(int protocol) {
        super(protocol);
    }

    /**
     * 设置打印机材质
     *
     * @param labelValue   材质
     * @param labelProduct 材质厂商
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int   不支持的材质返回 -3
     */
    @Override
    public int setLabelType(int labelValue, String labelProduct, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The range check applies only below protocol 2. Values 1, 2, 3 and 5 are sent, while 4,
        // anything below 1 and anything above 5 return -3 with nothing sent. So protocol 1 with
        // labelValue 4 gives -3, but protocol 2 with labelValue 4 is sent. labelProduct is not
        // read.
        if (protocol < 2) {
            if (labelValue == 4) {
                return -3;
            } else if (labelValue > 5) {
                return -3;
            } else if (labelValue < 1) {
                return -3;
            }
        }
        return DataSend.printerLabelSetterInstructionSend(labelValue, outputStream, inputStream, callback, false);
    }

    /**
     * 设置标签检测标定
     *
     * @param calibrationType   定位校准类型
     * @param outputStream      OutputStream
     * @param inputStream       InputStream
     * @return int 设置标签检测标定执行结果
     */
    @Override
    public int setPositioningCalibration(int calibrationType, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Forwards calibrationType with no range check.
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(calibrationType, outputStream, inputStream, callback, false);
    }


    /**
     * 设置打印机升级 Sync同步
     *
     * @param softwareVersion 固件版本
     * @param deviceModel  设备型号
     * @param firmwareName 固件名称
     * @param software     固件数据
     * @param cyclicRedundancyCheck    CRC校验值
     * @param outputStream      OutputStream
     * @param inputStream       InputStream
     * @param callback          可处理进度 错误码 升级过程进度见 {@link UpDateDeviceSoftWareCallback}
     */
    @Override
    public void setUpdateFirmwareRequestSync(String softwareVersion, String deviceModel, String firmwareName,
                                             byte[] software, String cyclicRedundancyCheck, OutputStream outputStream,
                                             InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // Cleared first so that a cancel left over from an earlier upgrade does not stop this one.
        isCancelUpdate = false;
        // Both early exits set the heartbeat flag to true before calling onUpdateAbnormal(4).
        // Failure is reported only through the callback; nothing is thrown.
        if (software == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            callback.onUpdateAbnormal(4);
            return;
        }

        //升级指令
        byte[] updateFirmwareInstructionValue = DataGenerator.generateUpdateFirmwareInstruction(false, softwareVersion);
        if (updateFirmwareInstructionValue == null) {
            HeartBeatConstant.getInstance().setBeat(true);
            callback.onUpdateAbnormal(4);
            return;
        }

        // Reached only with non-null firmware bytes and a generated instruction; the CRC string is
        // passed on unchecked.
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(cyclicRedundancyCheck, outputStream, inputStream, callback,
            software, updateFirmwareInstructionValue);
    }
}
