/*
 * Answers status queries for a B3s-family printer over a pair of byte streams, implementing the
 * PrinterInfoGetter contract. Most queries send one instruction through DataSend, then hand the
 * raw reply to DataCheck, which strips the expected success head and decodes the payload. Failure
 * comes back as a negative number or a negative numeric string such as "-1", "-2" or "-3". Several
 * methods first read the shared JCPrinter.sPrinterInfo software or hardware version number and
 * return "-3" with no I/O when that version is too low. The RFID, history, log and capability
 * methods never touch the streams and return fixed placeholder values.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so each call depends only on its streams, its callback and the shared
 * JCPrinter.sPrinterInfo; the ZX subclass overrides individual queries.
 */
public class B3sPrinterInfoGetter implements PrinterInfoGetter {
    /**
     * 查询打印机浓度
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int    查询失败时会返回负数 {@link Constant}
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The int from DataSend is returned unchanged with no DataCheck pass, so a negative
        // failure code from the send step reaches the caller as is.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 查询打印机材质
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int    查询失败时会返回负数 {@link Constant}
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * 获取打印机语言系统
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int   查询失败时会返回负数 {@link Constant}
     */
    @Override
    public int getPrinterLanguage(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        // checkPrinterInfo is called with 5 here, 6 in getAutoShutDownTime and 9 in
        // getPrinterElectricity; that first argument is what differs between these three decodes,
        // so a new query built on this pattern needs its own value.
        return DataCheck.checkPrinterInfo(5, DataSend.printerLanguageGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 查询打印机设置自动关机参数值
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int 查询失败时会返回负数 {@link Constant}
     */
    @Override
    public int getAutoShutDownTime(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 查询打印软件版本号
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return String 查询失败时会返回负数 {@link Constant}
     */
    @Override
    public String getPrinterSoftWareVersion(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        byte[] returnData = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        // The not-supported marker is checked on the raw reply before the head is parsed, so an
        // unsupported printer yields "-3" rather than the "-1" that a missing success head gives.
        if (DataCheck.isContainData(returnData, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        byte[] versionBytes = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (versionBytes == null) {
            return "-1";
        }
        // Reached only when the success head was found; the payload extracted for that head is
        // formatted into the version string.
        return DataCheck.checkPrinterSoftWareVersion(versionBytes, false);
    }

    /**
     * 查询当前打印的电量
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return int   查询失败时会返回负数 {@link Constant}
     */
    @Override
    public int getPrinterElectricity(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false));
    }

    /**
     * 获取打印机序列号
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return String 返回打印机序列号，查询失败时会返回负数 {@link Constant}
     */
    @Override
    public String getPrinterSn(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        // Gate on the cached software version: below 2 the instruction is never sent and "-3" is
        // returned, so a printer reporting 1.5 stops here.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2) {
            return "-3";
        }
        byte[] returnData = DataSend.printerSnGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, callback, false);
        if (DataCheck.isContainData(returnData, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        byte[] snBytes = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (snBytes == null) {
            return "-1";
        }
        // The second checkPrinterSn argument again depends on the cached software version: from 2
        // up to below 5 (say 3) it is true, and from 5 upward it is false. The ZX subclass drops
        // this branch.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 5) {
            return DataCheck.checkPrinterSn(snBytes, true);
        } else {
            return DataCheck.checkPrinterSn(snBytes, false);
        }
    }

    /**
     * 获取打印机硬件版本号
     *
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return String 打印机硬件版本号 查询失败时会返回负数 {@link Constant}
     */
    @Override
    public String getPrinterHardWareVersion(final OutputStream outputStream, final InputStream inputStream, Callback callback) {
        byte[] returnData = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        // No not-supported check is made here, unlike the software-version query, so any reply
        // without the success head ends as "-1".
        byte[] versionBytes = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (versionBytes == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(versionBytes, false);
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String powerLevel) {
        // Fixed placeholder with seven entries, matching the capacity of 7, built without stream
        // access. Text fields are empty strings and numeric fields hold -3, the value this class
        // uses for an unsupported feature. powerLevel is not read.
        HashMap<String, Object> rfidMap = new HashMap<>(7);
        rfidMap.put("RfidUuid", "");
        rfidMap.put("RfidBarCode", "");
        rfidMap.put("RfidBatchSerialNumber", "");
        rfidMap.put("RfidAllPaperMetres", -3);
        rfidMap.put("RfidUsedPaperMetres", -3);
        rfidMap.put("RfidConsumablesType", -3);
        rfidMap.put("RfidDefaultState", -3);
        return rfidMap;
    }

    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback callback, String powerLevel) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        // Wraps the single placeholder map, so the list has exactly one element and no printer I/O
        // happens.
        HashMap<String, Object> rfidMap = getPrinterRfidParameter(outputStream, inputStream, callback, powerLevel);
        list.add(rfidMap);
        return list;
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        List<HashMap<String, Integer>> list = new ArrayList<>();
        // The status code is -3 and the history list is empty, so the status code is the only
        // information this map carries.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("rfidHistoryMetresStatusCode", -3);
        map.put("rfidHistoryMetres", list);
        return map;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("RfidDefaultState", -3);
        map.put("RfidReadTotalNumber", -3);
        map.put("RfidReadSuccessNumber", -3);
        return map;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Gated on the hardware version number: below 4.01 returns "-3" without sending, so 4.0
        // stops here while 4.01 proceeds. The ZX subclass removes this gate.
        if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() < 4.01) {
            return "-3";
        }
        byte[] returnData = DataSend.getPrinterBluetoothAddress(outputStream, inputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
        // Markers are checked in a fixed order: not-supported gives "-3", busy gives "-2", and a
        // missing success head gives "-1". A reply carrying a marker is therefore reported by that
        // marker before parsing is tried.
        if (DataCheck.isContainData(returnData, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(returnData, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        byte[] responseData = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (responseData == null) {
            return "-1";
        }
        return DataCheck.checkPrinterMacAddress(responseData);
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This gate reads the software version, unlike the Bluetooth query's hardware gate. At
        // 4.01 and above the request is sent; anything lower falls through to a PrinterInfo
        // flagged -3 with no I/O.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 4.01) {
            PrinterInfo printerInfo = new PrinterInfo();
            byte[] returnData = DataSend.getPrinterInformation(outputStream, inputStream, callback, false);
            if (DataCheck.isContainData(returnData, Constant.PRINTER_NOT_SUPPORTED)) {
                printerInfo.setIsSupportGetPrinterInfo(-3);
                return printerInfo;
            }
            if (DataCheck.isContainData(returnData, Constant.PRINTER_IS_BUSY)) {
                printerInfo.setIsSupportGetPrinterInfo(-2);
                return printerInfo;
            }
            // Only a reply with neither marker gets full decoding, and that decode produces the
            // PrinterInfo returned here.
            return DataCheck.checkPrinterInformation(returnData, false);
        }
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setIsSupportGetPrinterInfo(-3);
        return printerInfo;
    }

    @Override
    public int getAreaCode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This is the only DataSend call in the class whose last argument is true; the result
        // comes straight from checkAreaCode.
        byte[] returnData = DataSend.printerAreaGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, callback, true);
        byte[] areaBytes = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        return DataCheck.checkAreaCode(areaBytes);
    }

    @Override
    public int getDeviceVoice(OutputStream outputStream, InputStream inputStream) {
        byte[] result = DataSend.getDeviceVoiceSend(outputStream, inputStream);
        // Takes no callback. A reply without GET_DEVICE_VOICE_HEADER gives -1; otherwise
        // checkVoice decodes it. getBluetoothVoice uses the same decoder with its own header.
        byte[] voiceData = DataCheck.parseContainHeadData(result, Constant.GET_DEVICE_VOICE_HEADER);
        if (voiceData == null) {
            return -1;
        }
        return DataCheck.checkVoice(voiceData);
    }

    @Override
    public int getBluetoothVoice(OutputStream outputStream, InputStream inputStream) {
        byte[] result = DataSend.getBluetoothVoiceSend(outputStream, inputStream);
        byte[] voiceData = DataCheck.parseContainHeadData(result, Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (voiceData == null) {
            return -1;
        }
        return DataCheck.checkVoice(voiceData);
    }

    @Override
    public LogBean getPrinterLog(OutputStream outputStream, InputStream inputStream) {
        // Returns an empty LogBean without touching the streams.
        return new LogBean();
    }

    @Override
    public String getAntiCounterfeiKey(OutputStream outputStream, InputStream inputStream) {
        // The anti-fake result is passed through unchanged, with no DataCheck step.
        return DataSend.printerGetAntiFake(outputStream, inputStream);
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        // Returns false, matching the placeholder returned by getPrintingHistory;
        // isSupportGetPrinterSuccessRfid likewise matches getPrinterRfidSuccessTimes.
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return false;
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Fixed print mode 1, returned without a query; unlike the neighbouring stubs it is not a
        // failure code.
        return 1;
    }

    @Override
    public int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This and the remaining queries return -3 (or "-3" for the Wi-Fi string) without I/O.
        return -3;
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public String getWifiConfig(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return "-3";
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int getTestPage(OutputStream outputStream, InputStream inputStream) {
        return -3;
    }
}
