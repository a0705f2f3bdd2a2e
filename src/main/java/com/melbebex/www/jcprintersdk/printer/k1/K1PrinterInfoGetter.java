/*
 * Answers printer-information queries for K1 printers, implementing PrinterInfoGetter directly
 * with no parent getter. Most queries write one command through DataSend on the given streams and
 * pass the reply to DataCheck for decoding. String results use "-3" for not supported, "-2" for
 * busy and "-1" for a missing reply header. Some features are answered locally with fixed values.
 * RFID support comes from the shared JCPrinter.sPrinterInfo, which must already be filled in. The
 * electricity and RFID success-count queries switch the heartbeat flag off, and only the latter
 * switches it back on.
 */
package com.melbebex.www.jcprintersdk.printer.k1;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class K1PrinterInfoGetter implements PrinterInfoGetter {
    /**
     * 获取浓度
     */
    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
        // Returns DataSend's integer directly, with no DataCheck decoding step; the speed and
        // label-type queries below follow the same pattern.
        return DataSend.printerDensityGetterInstructionSend(os, is, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取打印机打印速度
     */
    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(os, is, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取打印机标签类型
     */
    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(os, is, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取打印机自动关机时间
     */
    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
        // The raw reply goes to DataCheck.checkPrinterInfo together with 6, and that call's result
        // is returned as is.
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(os, is, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 获取打印机电量
     */
    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
        // Heartbeat is switched off before the query and is not switched back on here, so it stays
        // off after this returns until other code resets it.
        HeartBeatConstant.getInstance().setBeat(false);
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(os, is, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 获取打印机硬件版本
     *
     * @return 成功时返回硬件版本信息 -1 获取失败 -2 表示繁忙 -3 表示打印机不支持
     */
    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        byte[] info = DataSend.printerHardWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        // Not-supported is tested before busy, so a reply containing both markers yields "-3".
        if (DataCheck.isContainData(info, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(info, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        byte[] temp = DataCheck.parseContainHeadData(info, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        // Reached only when neither marker matched and the success header is absent from the
        // reply.
        if (temp == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(temp, false);
    }

    /**
     * 获取打印机软件版本
     *
     * @return 成功时返回软件版本信息 -1 获取失败 -2 表示繁忙 -3 表示打印机不支持
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        // Same marker order and fallback codes as the hardware-version query, decoded by the
        // software-version check instead.
        byte[] info = DataSend.printerSoftWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        if (DataCheck.isContainData(info, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(info, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        byte[] temp = DataCheck.parseContainHeadData(info, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (temp == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSoftWareVersion(temp, false);
    }

    /**
     * 获取打印机序列号
     *
     * @return 成功时返回序列号 -1 获取失败 -2 表示繁忙 -3 表示打印机不支持
     */
    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        // Unlike the other version queries, no length value is passed here; the marker order and
        // fallback codes match them.
        byte[] info = DataSend.printerSnGetterInstructionSend(os, is, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, callback, false);
        if (DataCheck.isContainData(info, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(info, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        byte[] temp = DataCheck.parseContainHeadData(info, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (temp == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSn(temp, false);
    }

    /**
     * 获取打印机RFID参数集合
     *
     * @return 只含单个RFID参数的列表
     */
    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream os, InputStream is, Callback callback, String batchSn) {
        // Always returns a one-element list wrapping the single query below, with batchSn passed
        // through unchanged.
        List<HashMap<String, Object>> rfidList = new ArrayList<>();
        HashMap<String, Object> data = getPrinterRfidParameter(os, is, callback, batchSn);
        rfidList.add(data);
        return rfidList;
    }

    /**
     * 获取打印机RFID参数
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String batchSerialNumber) {
        // Without RFID support no command is sent: the three string fields are empty and the four
        // numeric fields are -3.
        if (!JCPrinter.sPrinterInfo.isSupportRfid()) {
            HashMap<String, Object> data = new HashMap<>(7);
            data.put("RfidUuid", "");
            data.put("RfidBarCode", "");
            data.put("RfidBatchSerialNumber", "");
            data.put("RfidAllPaperMetres", -3);
            data.put("RfidUsedPaperMetres", -3);
            data.put("RfidConsumablesType", -3);
            data.put("RfidDefaultState", -3);
            return data;
        }
        byte[] rfidInfo = DataSend.printerRFIDInfoGetterInstructionSend(os, is, callback, false);
        // DataCheck builds the whole result map from the raw reply, so the keys and failure values
        // it returns depend on that parser.
        HashMap<String, Object> data = DataCheck.checkPrinterRfidParameter(rfidInfo);
        return data;
    }

    /**
     * 获取打印历史数据
     *
     * @return 状态码 0 成功 -1 失败 -2 打印机繁忙 -3 表示打印机不支持
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        // The result holds two keys, a status code and a list; the list stays empty unless a reply
        // is parsed.
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        HashMap<String, Object> returnData = new HashMap<>(2);

        //获取打印历史数据
        byte[] historyData = DataSend.printerPrintingHistorySend(os, is, callback, false);
        //状态码：成功 0，失败 -1，繁忙 -2，不支持 -3
        int printerHistoryStatusCode = 0;
        //判断是否处于繁忙  是否支持获取打印历史数据
        boolean flat = DataCheck.isContainData(historyData, Constant.PRINTER_IS_BUSY);
        // Busy is tested before not-supported here, the reverse of the version queries, so a reply
        // containing both markers yields -2.
        if (flat) {//打印机繁忙
            printerHistoryStatusCode = -2;
            returnData.put("rfidHistoryMetresStatusCode", printerHistoryStatusCode);
            returnData.put("rfidHistoryMetres", printingHistoryData);
            return returnData;
        }

        boolean notSupport = DataCheck.isContainData(historyData, Constant.PRINTER_NOT_SUPPORTED);
        if (notSupport) { //不支持获取打印历史数据
            printerHistoryStatusCode = -3;
            returnData.put("rfidHistoryMetresStatusCode", printerHistoryStatusCode);
            returnData.put("rfidHistoryMetres", printingHistoryData);
            return returnData;
        }

        //发送数据成功
        if (historyData.length > 0) {
            // Reached only for a non-empty reply carrying neither marker; the status is set to 0
            // whatever the parser returns.
            printingHistoryData = DataCheck.printingHistoryData(historyData, callback, false);
            returnData.put("rfidHistoryMetresStatusCode", 0);
        } else {
            //发送数据失败
            returnData.put("rfidHistoryMetresStatusCode", -1);
        }
        // Put after both branches, so an empty reply also returns the empty list alongside status
        // -1.
        returnData.put("rfidHistoryMetres", printingHistoryData);
        return returnData;

    }

    /**
     * Support is claimed without asking the printer.
     */
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        // The heartbeat flag is off only while the request runs and is set back on before the
        // reply is decoded.
        HeartBeatConstant.getInstance().setBeat(false);
        byte[] successTimes = DataSend.getPrinterRfidSuccessTimes(os, is, callback, false);
        HeartBeatConstant.getInstance().setBeat(true);
        return DataCheck.getPrinterRfidSuccessTimes(successTimes);
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // Reads the flag from the shared printer info filled in elsewhere, without querying the
        // device.
        return JCPrinter.sPrinterInfo.isPrinterSupportrWriteRfid();
    }


    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        // Follows the same not-supported, busy and missing-header order as the version queries,
        // then formats the payload as a MAC address.
        byte[] info = DataSend.getPrinterBluetoothAddress(os, is, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
        if (DataCheck.isContainData(info, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(info, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        byte[] temp = DataCheck.parseContainHeadData(info, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (temp == null) {
            return "-1";
        }
        return DataCheck.checkPrinterMacAddress(temp);

    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] info = DataSend.getPrinterInformation(os, is, callback, false);
        if (DataCheck.isContainData(info, Constant.PRINTER_NOT_SUPPORTED)) {
            // For not-supported or busy replies a blank PrinterInfo is returned, carrying only the
            // status code.
            printerInfo.setIsSupportGetPrinterInfo(-3);
            return printerInfo;
        }
        if (DataCheck.isContainData(info, Constant.PRINTER_IS_BUSY)) {
            printerInfo.setIsSupportGetPrinterInfo(-2);
            return printerInfo;
        }
        // Any other reply, including one without the expected header, is left to DataCheck to
        // decode or reject.
        return DataCheck.checkPrinterInformation(info, false);
    }

    @Override
    public int getAreaCode(OutputStream os, InputStream is, Callback callback) {
        byte[] areaCode = DataSend.printerAreaGetterInstructionSend(os, is, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, callback, false);
        // The header parse result may be null and is passed on unchecked; checkAreaCode decides
        // the returned value in that case.
        areaCode = DataCheck.parseContainHeadData(areaCode, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        return DataCheck.checkAreaCode(areaCode);
    }

    @Override
    public int getDeviceVoice(OutputStream os, InputStream is) {
        byte[] data = DataSend.getDeviceVoiceSend(os, is);
        // Returns -1 when the voice header is absent; otherwise checkVoice decodes the payload.
        // This query takes no callback.
        byte[] parseContainHeadData = DataCheck.parseContainHeadData(data, Constant.GET_DEVICE_VOICE_HEADER);
        if (parseContainHeadData == null) {
            return -1;
        }
        return DataCheck.checkVoice(parseContainHeadData);
    }

    @Override
    public int getBluetoothVoice(OutputStream os, InputStream is) {
        byte[] data = DataSend.getBluetoothVoiceSend(os, is);
        // Same flow as the device voice query, using the Bluetooth voice command and header.
        byte[] parseContainHeadData = DataCheck.parseContainHeadData(data, Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (parseContainHeadData == null) {
            return -1;
        }
        return DataCheck.checkVoice(parseContainHeadData);
    }

    @Override
    public String getWifiConfig(OutputStream os, InputStream is, Callback callback) {
        // Fixed not-supported answer; no command is sent. The language, network-state, test-page
        // and volume queries below answer -3 the same way.
        return "-3";
    }

    @Override
    public LogBean getPrinterLog(OutputStream os, InputStream is) {
        // Returns an empty LogBean without querying the device.
        return new LogBean();
    }

    @Override
    public String getAntiCounterfeiKey(OutputStream os, InputStream is) {
        // Returns DataSend's string unchanged, with no marker or header checks.
        return DataSend.printerGetAntiFake(os, is);
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getTestPage(OutputStream os, InputStream is) {
        return -3;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public boolean isSupportSetMaterial() {
        // Material setting is reported as unsupported without asking the printer.
        return false;
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        // Always reports print mode 1 without asking the device.
        return 1;
    }

}
