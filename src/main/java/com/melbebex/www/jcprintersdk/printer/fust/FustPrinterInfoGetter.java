/*
 * Answers printer-information queries for one printer family by sending request instructions
 * through DataSend over the caller's streams and turning the replies into ints, strings or maps
 * with DataCheck. Several queries first read hardware or software version numbers from the static
 * JCPrinter.sPrinterInfo record, so that record must already hold the printer's versions before
 * those methods are called. For versions or features not handled here, methods return fixed codes
 * such as -3, "-3" or 1 without any stream traffic. The protocol value given at construction only
 * changes how version replies are parsed.
 */
package com.melbebex.www.jcprintersdk.printer.fust;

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
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FustPrinterInfoGetter implements PrinterInfoGetter {

    /**
     * Log tag for the hardware version messages below.
     */
    private static final String TAG = "D11PrinterInfoGetter";

    /**
     * Read only by the software and hardware version getters, which pass protocol < 2 to
     * DataCheck: protocol 1 passes true, protocol 2 passes false.
     */
    int protocol;
    public FustPrinterInfoGetter(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The DataSend result is returned as is, with no DataCheck step; density, speed and label
        // type all pass reply length 8 and flag false.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8,
                callback, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8,
                callback, false);
    }

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Hardware below 2 never queries: the heartbeat flag is set and 1 is returned, so 1.5
        // gives 1 with no stream traffic, while 2.0 sends the label-type instruction.
        if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() < 2) {
            HeartBeatConstant.getInstance().setBeat(true);
            return 1;
        } else if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() >= 2) {
            return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
    }

    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The raw reply goes straight into checkPrinterInfo with selector 6, which makes the int;
        // unlike density, the DataSend flag here is true.
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8,callback,true));
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // parseContainHeadData cuts the reply down by its success head, and a null from it becomes
        // "-1" rather than reaching checkPrinterSoftWareVersion.
        byte[] data = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, true);
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if(data == null) {
            return "-1";
        } else {
            // The boolean comes from the constructor's protocol, so the same reply bytes can be
            // read two ways.
            return DataCheck.checkPrinterSoftWareVersion(data, protocol < 2);
        }
    }

    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Same pattern as the auto shutdown getter, with selector 9 and flag false.
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream,
                inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8,callback,false));
    }

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Software below 2 returns "-3" before any I/O, the same code getPrinterBluetoothAddress
        // gives when the reply holds PRINTER_NOT_SUPPORTED.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2) {
            return "-3";
        }
        byte[] data = DataSend.printerSnGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, callback,true);
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if(data == null) {
            return "-1";
        } else {
            // The software version picks the parse mode: 7.9 passes true, 8.0 passes false.
            if(JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 8) {
                return DataCheck.checkPrinterSn(data, true);
            } else {
                return DataCheck.checkPrinterSn(data, false);
            }
        }
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] data = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, true);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtil.toHexLog(data));
        // The parsed bytes are kept apart from the raw reply, and only parsedData decides the
        // result; null gives "-1".
        byte[] parsedData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtil.toHexLog(data));
        if(parsedData == null) {
            return "-1";
        } else {
            return DataCheck.checkPrinterHardWareVersion(parsedData, protocol < 2);
        }
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream,
                                                           Callback callback, String softWareVersion) {
        // Used only by the fallback branch; capacity 7 fits the seven keys put there.
        HashMap<String, Object> rfidParamHashMap = new HashMap<>(7);
        // "3.1" becomes 3.1 and sends the RFID query, and "2.9" gives the defaults. A non-numeric
        // string makes Double.parseDouble throw NumberFormatException, and null throws
        // NullPointerException; neither is caught here.
        double printSoftWareVersion = Double.parseDouble(softWareVersion);
        if(printSoftWareVersion >= 3) {
            byte[] data = DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream,callback,true);
            return DataCheck.checkPrinterRfidParameter(data);
        } else {
            // Fallback values: empty strings for the text fields and -3 for the numeric fields.
            rfidParamHashMap.put("RfidUuid", "");
            rfidParamHashMap.put("RfidBarCode", "");
            rfidParamHashMap.put("RfidBatchSerialNumber", "");
            rfidParamHashMap.put("RfidAllPaperMetres", -3);
            rfidParamHashMap.put("RfidUsedPaperMetres", -3);
            rfidParamHashMap.put("RfidConsumablesType", -3);
            rfidParamHashMap.put("RfidDefaultState", -3);
            return rfidParamHashMap;
        }
    }

    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream,
                                                                  Callback callback, String softWareVersion) {
        // The single-map result is wrapped in a one-element list, so the multi-parameter call
        // always yields exactly one entry from one query.
        List<HashMap<String, Object>> printerRfidParameters = new ArrayList<>();
        HashMap<String, Object> rfidParamHashMap = getPrinterRfidParameter(outputStream, inputStream, callback, softWareVersion);
        printerRfidParameters.add(rfidParamHashMap);
        return printerRfidParameters;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // Fixed false; no I/O.
        return false;
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The list starts empty so the unsupported branch still puts a list under
        // "rfidHistoryMetres".
        ArrayList<PrintingHistoryData> historyList = new ArrayList<>();
        HashMap<String, Object> printHistory = new HashMap<>(2);
        //判断是否支持  FS版本 >= 3.2.7
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 3.27) {
            // Versions below 3.27 get status -3 and an empty list; 3.26 gives -3, while 3.27 sends
            // the history instruction.
            printHistory.put("rfidHistoryMetresStatusCode", -3);
            printHistory.put("rfidHistoryMetres", historyList);
        } else {
            // Only a non-empty reply is parsed. Status 0 needs at least one parsed record, so an
            // empty reply and a reply that parses to no records both give -1.
            byte[] data = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, true);
            if (data.length > 0) {
                historyList = DataCheck.printingHistoryData(data, callback, false);
            }
            if (historyList.size() > 0) {
                printHistory.put("rfidHistoryMetresStatusCode", 0);
            } else {
                printHistory.put("rfidHistoryMetresStatusCode", -1);
            }
            printHistory.put("rfidHistoryMetres", historyList);
        }
        return printHistory;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        //FS 版本支持 【3.29， 3.62）的情况 或 大于等于 3.64 以上获取（不包含3.62，3.63）
        if(isSupportGetPrinterSuccessRfid()) {
            // Sent only in the version ranges accepted by isSupportGetPrinterSuccessRfid; the
            // reply is parsed into the result map by DataCheck.
            byte[] data = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false);
            return DataCheck.getPrinterRfidSuccessTimes(data);
        } else {
            // Fallback map: state -3 and both counters -1, with no stream traffic.
            HashMap<String, Object> map = new HashMap<>(3);
            map.put("RfidDefaultState", -3);
            map.put("RfidReadTotalNumber", -1);
            map.put("RfidReadSuccessNumber", -1);
            return map;
        }
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        //判断是否支持  FS版本 >= 3.2.7
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 3.27;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double printSoftWareVersion = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        // Tracing the bounds: 3.28 false, 3.29 true, 3.61 true, 3.62 and 3.63 false, 3.64 true.
        return (printSoftWareVersion >= 3.29 && printSoftWareVersion < 3.62) || printSoftWareVersion >= 3.64;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Checks run in order: not supported gives "-3", busy gives "-2", and only after those is
        // the success head parsed, where null gives "-1".
        byte[] data = DataSend.getPrinterBluetoothAddress(outputStream, inputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13,
                callback, false);
        //如果包含无此指令返回 -3
        if(DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if(DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        //首先取出指令内容
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if(data == null) {
            return "-1";
        } else {
            return DataCheck.checkPrinterMacAddress(data);
        }
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No instruction is sent. The shared record is marked -3 for support of this query, and
        // that same static instance is returned, so the caller holds the object the other getters
        // read.
        JCPrinter.sPrinterInfo.setIsSupportGetPrinterInfo(-3);
        return JCPrinter.sPrinterInfo;
    }

    @Override
    public int getAreaCode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The result of parseContainHeadData, null included, is handed straight to checkAreaCode,
        // which alone decides the returned int.
        byte[] data = DataSend.printerAreaGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, callback, true);
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        return DataCheck.checkAreaCode(data);
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Fixed 1 with no I/O.
        return 1;
    }

    @Override
    public int getDeviceVoice(OutputStream outputStream, InputStream inputStream) {
        // No callback is taken. The reply is cut by GET_DEVICE_VOICE_HEADER, null gives -1, and
        // otherwise checkVoice reads the level.
        byte[] data = DataCheck.parseContainHeadData(DataSend.getDeviceVoiceSend(outputStream, inputStream),
                Constant.GET_DEVICE_VOICE_HEADER);
        if (data == null) {
            return -1;
        } else {
            return DataCheck.checkVoice(data);
        }
    }


    @Override
    public int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Fixed -3 with no I/O.
        return -3;
    }

    @Override
    public int getBluetoothVoice(OutputStream outputStream, InputStream inputStream) {
        // Same flow as getDeviceVoice with the Bluetooth voice header; both share checkVoice.
        byte[] data = DataCheck.parseContainHeadData(DataSend.getBluetoothVoiceSend(outputStream, inputStream),
                Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (data == null) {
            return -1;
        } else {
            return DataCheck.checkVoice(data);
        }
    }

    @Override
    public String getWifiConfig(OutputStream outputStream, InputStream inputStream, Callback response) {
        // Fixed "-3"; the streams and callback are unused.
        return "-3";
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback response) {
        // Fixed -3 with no I/O.
        return -3;
    }

    @Override
    public LogBean getPrinterLog(OutputStream outputStream, InputStream inputStream) {
        // Each call returns a new LogBean without touching the streams.
        return new LogBean();
    }

    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback response) {
        // Fixed -3 with no I/O.
        return -3;
    }

    @Override
    public String getAntiCounterfeiKey(OutputStream outputStream, InputStream inputStream) {
        // The key string is returned as DataSend produces it, with no DataCheck step.
        return DataSend.printerGetAntiFake(outputStream,inputStream);
    }

    @Override
    public int getTestPage(OutputStream outputStream, InputStream inputStream) {
        // Fixed -3 with no I/O.
        return -3;
    }
}
