/*
 * Answers printer-information queries for the D11 by sending a query command through DataSend over
 * the given streams and extracting the field from the reply with DataCheck. Several methods first
 * read version numbers from the shared static JCPrinter.sPrinterInfo to decide whether to query at
 * all or return a fixed code, so that object must already hold the device's versions. The protocol
 * chosen at construction only changes how version strings are parsed. Queries this model does not
 * answer return a constant such as -3 or "-3" without touching the streams.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 获取D11的信息
 */
public class D11PrinterInfoGetter implements PrinterInfoGetter {

    protected static final String TAG = D11PrinterInfoGetter.class.getSimpleName();
    /**
     * Default of 1 is replaced by the constructor; only the two version parsers read it, passing
     * protocol < 2 as their flag.
     */
    int protocol = 1;
    public D11PrinterInfoGetter(int protocol) {
        this.protocol = protocol;
    }



    @Override
    public int getPrinterDensity(OutputStream os, final InputStream is, Callback callback) {
        // The int produced by DataSend is returned unchanged; no reply parsing happens in this
        // class.
        int printerDensity = DataSend.printerDensityGetterInstructionSend(os, is, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);

        return printerDensity;
    }

    @Override
    public int getPrinterSpeed(OutputStream os, final InputStream is, Callback callback) {
        int printerSpeedInstructionSend = DataSend.printerSpeedGetterInstructionSend(os, is, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback, false);
        return printerSpeedInstructionSend;
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        // Hardware below version 2 sends nothing: it sets the heartbeat flag and reports label
        // type 1; version 2 or higher asks the printer.
        if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() < 2) {
            HeartBeatConstant.getInstance().setBeat(true);
            return 1;
        }else if (JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() >= 2) {

            return DataSend.printerLabelGetterInstructionSend(os, is, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
        }
        // Reached only when neither version comparison above holds.
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, final InputStream is, Callback callback) {
        byte[] printerAutoShutDownTimeGetterInstructionSend = DataSend.printerAutoShutDownTimeGetterInstructionSend(os, is, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, true);

        // The raw reply goes straight to DataCheck.checkPrinterInfo, with no header check in this
        // method.
        return DataCheck.checkPrinterInfo(6,printerAutoShutDownTimeGetterInstructionSend);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        byte[] instructionSendData = DataSend.printerSoftWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, true);
        // parseContainHeadData yields null when the reply lacks the expected success header, which
        // is reported as "-1".
        byte[] resultData = DataCheck.parseContainHeadData(instructionSendData, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (resultData == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSoftWareVersion(resultData, protocol < 2);
    }

    @Override
    public int getPrinterElectricity(OutputStream os, final InputStream is, Callback callback) {
        byte[] printerElectricityGetterInstructionSend = DataSend.printerElectricityGetterInstructionSend(os, is, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false);
        // A reply equal to twenty zero bytes counts as no answer and returns -1 before any
        // parsing.
        if (Arrays.equals(printerElectricityGetterInstructionSend, new byte[20])) {
            return -1;
        }
        return DataCheck.checkPrinterInfo(9,printerElectricityGetterInstructionSend);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        // Software below version 2 returns "-3" without sending the serial-number command.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2) {
            return "-3";
        }
        byte[] instructionSendData = DataSend.printerSnGetterInstructionSend(os, is, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, callback, true);
        byte[] resultData = DataCheck.parseContainHeadData(instructionSendData, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (resultData == null) {
            return "-1";
        }
        // The parse flag depends on firmware: for example version 5 passes true and version 8 or
        // above passes false to checkPrinterSn.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 8) {
            return DataCheck.checkPrinterSn(resultData, true);
        }
        return DataCheck.checkPrinterSn(resultData, false);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        byte[] instructionSendData = DataSend.printerHardWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, true);

        byte[] resultData = DataCheck.parseContainHeadData(instructionSendData, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);

        if (resultData == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(resultData, protocol < 2);
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }


    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String printerSoftVersion) {
        HashMap<String, Object> rfidInfoMap = new HashMap<>(7);
        // Double.parseDouble throws on a null or non-numeric version string, so callers must pass
        // a number such as "3.1". At 3 or above the map built by DataCheck is returned; below 3,
        // for example "2.9", no command is sent and a placeholder map with empty strings and -3
        // values is returned.
        if(Double.parseDouble(printerSoftVersion) >= 3){
            byte[] bytes = DataSend.printerRFIDInfoGetterInstructionSend(os, is, callback, true);
            return DataCheck.checkPrinterRfidParameter(bytes);
        }else {
            rfidInfoMap.put("RfidUuid", "");
            rfidInfoMap.put("RfidBarCode", "");
            rfidInfoMap.put("RfidBatchSerialNumber", "");
            rfidInfoMap.put("RfidAllPaperMetres", -3);
            rfidInfoMap.put("RfidUsedPaperMetres", -3);
            rfidInfoMap.put("RfidConsumablesType", -3);
            rfidInfoMap.put("RfidDefaultState", -3);
        }
        return rfidInfoMap;
    }

    @Override
    public List<HashMap<String,Object>> getPrinterRfidParameters(OutputStream os,InputStream is,Callback callback, String printerSoftVersion){
        List<HashMap<String, Object>> totalRfidInfoList = new ArrayList<>();
        // Always a list of exactly one map, built from the single-parameter query.
        HashMap<String, Object> rfidInfo = getPrinterRfidParameter(os, is, callback, printerSoftVersion);
        totalRfidInfoList.add(rfidInfo);
        return totalRfidInfoList;
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        List<PrintingHistoryData> printingHistoryDataList = new ArrayList<>();
        final HashMap<String, Object> printingHistoryDataListResult = new HashMap<>(2);
        // Same 3.27 threshold as isSupportGetPrinterHistory; older firmware gets status -3 and an
        // empty list without any command being sent.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 3.27) {
            printingHistoryDataListResult.put("rfidHistoryMetresStatusCode", -3);
            printingHistoryDataListResult.put("rfidHistoryMetres", printingHistoryDataList);
            return printingHistoryDataListResult;
        }

        final byte[] result = DataSend.printerPrintingHistorySend(os, is, callback, true);
        // An empty reply skips parsing, leaving the list empty so the status below becomes -1.
        if (result.length > 0) {
            printingHistoryDataList = DataCheck.printingHistoryData(result, callback, false);
        }

        // Status 0 only when at least one history record was parsed; both keys are always present
        // in the result.
        if(printingHistoryDataList.size() > 0){
            printingHistoryDataListResult.put("rfidHistoryMetresStatusCode", 0);
        }else {
            printingHistoryDataListResult.put("rfidHistoryMetresStatusCode", -1);
        }
        printingHistoryDataListResult.put("rfidHistoryMetres", printingHistoryDataList);
        return printingHistoryDataListResult;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        // Outside the supported firmware window the counts are reported as -1 with state -3, and
        // no command is sent.
        if (!isSupportGetPrinterSuccessRfid()) {
            HashMap<String, Object> resultData = new HashMap<>(3);
            resultData.put("RfidDefaultState", -3);
            resultData.put("RfidReadTotalNumber", -1);
            resultData.put("RfidReadSuccessNumber", -1);
            return resultData;
        }
        return DataCheck.getPrinterRfidSuccessTimes(DataSend.getPrinterRfidSuccessTimes(os, is, callback, false));
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 3.27;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double softwareVersionNumber = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        // Supported from 3.29 up to but not including 3.62, then again from 3.64: for example 3.30
        // and 3.64 give true, while 3.62 and 3.63 give false.
        return (softwareVersionNumber >= 3.29 && softwareVersionNumber < 3.62) || softwareVersionNumber >= 3.64;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        try {
            // The software version is fetched again from the device rather than read from
            // sPrinterInfo, and always parsed with the flag set to true regardless of protocol; a
            // value below 9 returns "-3".
            byte[] bytesSend = DataSend.printerSoftWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, true);
            byte[] softWareVersionData = DataCheck.parseContainHeadData(bytesSend, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
            if (softWareVersionData == null) {
                return "-1";
            }
            float version = Float.parseFloat(DataCheck.checkPrinterSoftWareVersion(softWareVersionData, true));
            if (version < 9) {
                return "-3";
            }
            final byte[] instructionSendData = DataSend.getPrinterBluetoothAddress(os, is, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
            // The not-supported marker is checked before the busy marker, so a reply containing
            // both yields "-3".
            if (DataCheck.isContainData(instructionSendData, Constant.PRINTER_NOT_SUPPORTED)) {
                return "-3";
            }
            if (DataCheck.isContainData(instructionSendData, Constant.PRINTER_IS_BUSY)) {
                return "-2";
            }

            final byte[] result = DataCheck.parseContainHeadData(instructionSendData, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
            if (result == null) {
                return "-1";
            }

            return DataCheck.checkPrinterMacAddress(result);
        } catch (Exception exc) {
            return "-3";
        }

    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        // No command is sent; the shared info is marked with -3 and the same shared object is
        // returned, so changes the caller makes to it also change JCPrinter.sPrinterInfo.
        JCPrinter.sPrinterInfo.setIsSupportGetPrinterInfo(-3);
        return JCPrinter.sPrinterInfo;
    }


    @Override
    public int getAreaCode(OutputStream os, InputStream is, Callback callback) {
        byte[] bytesSend = DataSend.printerAreaGetterInstructionSend(os, is, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, callback, true);
        byte[] result = DataCheck.parseContainHeadData(bytesSend, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        // Unlike the sibling methods, a null from parseContainHeadData is passed straight to
        // checkAreaCode instead of producing -1 here.
        return DataCheck.checkAreaCode(result);
    }

    @Override
    public int getDeviceVoice(OutputStream os, InputStream is) {
        // The voice queries take no callback; a reply without the expected header returns -1.
        byte[] bytesSend = DataSend.getDeviceVoiceSend(os, is);
        byte[] result = DataCheck.parseContainHeadData(bytesSend, Constant.GET_DEVICE_VOICE_HEADER);
        if (result == null) {
            return -1;
        }
        return DataCheck.checkVoice(result);
    }

    @Override
    public int getBluetoothVoice(OutputStream os, InputStream is) {
        byte[] bytesSend = DataSend.getBluetoothVoiceSend(os, is);
        byte[] result = DataCheck.parseContainHeadData(bytesSend, Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (result == null) {
            return -1;
        }
        return DataCheck.checkVoice(result);
    }

    @Override
    public LogBean getPrinterLog(OutputStream os, InputStream is) {
        // Returns an empty LogBean without talking to the printer.
        return new LogBean();
    }

    @Override
    public String getAntiCounterfeiKey(OutputStream os, InputStream is) {
        // The DataSend result is returned as is, with no header parsing in this class.
        return DataSend.printerGetAntiFake(os, is);
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        // Fixed -3 with no I/O, as for the network, volume, Wi-Fi and test-page queries below.
        return -3;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public String getWifiConfig(OutputStream os, InputStream is, Callback callback) {
        return "-3";
    }

    @Override
    public int getTestPage(OutputStream os, InputStream is) {
        return -3;
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        // Always reports print mode 1 without querying the device.
        return 1;
    }
}
