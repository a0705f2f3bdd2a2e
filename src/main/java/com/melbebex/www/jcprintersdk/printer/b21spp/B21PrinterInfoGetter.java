/*
 * Answers printer information queries for this model by sending a request through DataSend and
 * parsing the reply with DataCheck. String queries share one order of checks: a reply containing
 * Constant.PRINTER_NOT_SUPPORTED gives "-3", then one containing Constant.PRINTER_IS_BUSY gives
 * "-2", and a null result from header parsing gives "-1" before any field is decoded. Several
 * features are gated on the firmware version stored in JCPrinter.sPrinterInfo, so that version
 * must be read before these methods are called. Several methods return -3, "-3" or a default
 * object with no printer I/O.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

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

public class B21PrinterInfoGetter implements PrinterInfoGetter {
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Passes the density success header and 8 to DataSend and returns its result with no
        // DataCheck parsing, unlike most queries here.
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, printProgressListener,false);
    }

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, printProgressListener,false);
    }

    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // A busy check runs first and its -2 or -1 is returned as is. Only another result lets the
        // shutdown-time query run, and its reply is parsed as field 6.
        int status = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, printProgressListener, false);
        if (status == -2) {
            return -2;
        } else if (status == -1) {
            return -1;
        }
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, printProgressListener,false));
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        byte[] data = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, printProgressListener,false);
        // Not-supported is tested before busy, so a reply containing both markers yields "-3".
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        // A null result from header parsing maps to "-1". Otherwise the remaining bytes are
        // decoded as a version string.
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (data == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSoftWareVersion(data,false);
    }

    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Clears the heartbeat flag before the electricity query and leaves it cleared on return.
        // The reply is parsed as field 9.
        HeartBeatConstant.getInstance().setBeat(false);
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, printProgressListener,false));
    }

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        byte[] data = DataSend.printerSnGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, printProgressListener,false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (data == null) {
            return "-1";
        }
        // Firmware below 2.0 passes true to checkPrinterSn, so version 1.5 uses true and 2.0 uses
        // false.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2.0) {
            return DataCheck.checkPrinterSn(data,true);
        }
        return DataCheck.checkPrinterSn(data,false);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        byte[] data = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, printProgressListener,false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (data == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(data,false);
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback printProgressListener, String sn) {
        // The raw reply goes straight to checkPrinterRfidParameter with no busy or not-supported
        // check.
        byte[] data = DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, printProgressListener,false);
        return DataCheck.checkPrinterRfidParameter(data);
    }

    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback printProgressListener, String sn) {
        // Returns a single-element list here. B20PrinterInfoGetter overrides this to add a second
        // map.
        List<HashMap<String, Object>> hashMapList = new ArrayList<>();
        hashMapList.add(getPrinterRfidParameter(outputStream, inputStream, printProgressListener, sn));
        return hashMapList;
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {

        // The returned map always has both keys, rfidHistoryMetresStatusCode and
        // rfidHistoryMetres, with an empty list on every failure path.
        ArrayList<PrintingHistoryData> historyData = new ArrayList<>();
        HashMap<String, Object> dataHashMap = new HashMap<>(2);

        // Firmware below 1.19 returns -3 without sending anything. isSupportGetPrinterHistory uses
        // the same threshold.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 1.19) {
            dataHashMap.put("rfidHistoryMetresStatusCode", -3);
            dataHashMap.put("rfidHistoryMetres", historyData);
            return dataHashMap;
        }

        byte[] historyDatas = DataSend.printerPrintingHistorySend(outputStream, inputStream, printProgressListener, false);
        // Busy is checked before not-supported here, the reverse of the order in the string
        // queries above.
        if (DataCheck.isContainData(historyDatas, Constant.PRINTER_IS_BUSY)) {
            dataHashMap.put("rfidHistoryMetresStatusCode", -2);
            dataHashMap.put("rfidHistoryMetres", historyData);
            return dataHashMap;
        }
        if (DataCheck.isContainData(historyDatas, Constant.PRINTER_NOT_SUPPORTED)) {
            dataHashMap.put("rfidHistoryMetresStatusCode", -3);
            dataHashMap.put("rfidHistoryMetres", historyData);
            return dataHashMap;
        }
        // An empty reply gives -1. Any other reply that passed the checks is parsed into history
        // entries with status 0.
        if (historyDatas.length > 0) {
            historyData = DataCheck.printingHistoryData(historyDatas, printProgressListener, false);
            dataHashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            dataHashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        dataHashMap.put("rfidHistoryMetres", historyData);
        return dataHashMap;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // The heartbeat flag is cleared for the duration of the query and set again before the
        // reply is parsed.
        HeartBeatConstant.getInstance().setBeat(false);
        byte[] rfidTimesData = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, printProgressListener,false);
        HeartBeatConstant.getInstance().setBeat(true);
        return DataCheck.getPrinterRfidSuccessTimes(rfidTimesData);

    }

    @Override
    public int getTestPage(OutputStream outputStream, InputStream inputStream) {
        return -3;
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // From firmware 1.27 a busy query runs and only -2 is passed on, so -1 or any other result
        // reports 0. Below 1.27, for example 1.26, -3 is returned with no I/O.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.27) {
            int result = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, printProgressListener, false);
            if (result == -2) {
                return -2;
            }
            return 0;
        }
        return -3;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        // True exactly when getPrintingHistory will send its query rather than return -3.
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }


    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        // Uses the same 1.19 threshold as the history query.
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Follows the shared order of not-supported, busy, then header checks, with 13 as
        // DataSend's length argument.
        byte[] data = DataSend.getPrinterBluetoothAddress(outputStream, inputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, printProgressListener,false);
        if (DataCheck.isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        } else if (DataCheck.isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (data == null) {
            return "-1";
        }
        return DataCheck.checkPrinterMacAddress(data);
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // No query is sent. A new PrinterInfo is returned with its support flag set to -3 and its
        // other fields left unset.
        PrinterInfo info = new PrinterInfo();
        info.setIsSupportGetPrinterInfo(-3);
        return info;
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Fixed at 1 with no query. B20PrinterInfoGetter returns 2 instead.
        return 1;
    }

    @Override
    public int getAreaCode(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // There is no busy or not-supported check here: the header-parsed result, possibly null,
        // goes directly to checkAreaCode.
        byte[] data = DataSend.printerAreaGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, printProgressListener,false);
        data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        return DataCheck.checkAreaCode(data);
    }

    @Override
    public String getWifiConfig(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Wi-Fi config, language, speed, volume level and test page are not queried on this model
        // and return -3 or "-3" at once.
        return "-3";
    }

    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        return -3;
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        return -3;
    }

    @Override
    public int getDeviceVoice(OutputStream outputStream, InputStream inputStream) {
        byte[] deviceVoiceSend = DataSend.getDeviceVoiceSend(outputStream, inputStream);
        // A reply without the device voice header gives -1. Otherwise checkVoice decodes the
        // value.
        deviceVoiceSend = DataCheck.parseContainHeadData(deviceVoiceSend, Constant.GET_DEVICE_VOICE_HEADER);
        if (deviceVoiceSend == null) {
            return -1;
        }
        return DataCheck.checkVoice(deviceVoiceSend);
    }

    @Override
    public int getBluetoothVoice(OutputStream outputStream, InputStream inputStream) {
        byte[] bluetoothVoiceSend = DataSend.getBluetoothVoiceSend(outputStream, inputStream);
        // Works the same way as getDeviceVoice but with the Bluetooth voice header.
        bluetoothVoiceSend = DataCheck.parseContainHeadData(bluetoothVoiceSend, Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (bluetoothVoiceSend == null) {
            return -1;
        }
        return DataCheck.checkVoice(bluetoothVoiceSend);
    }

    @Override
    public LogBean getPrinterLog(OutputStream outputStream, InputStream inputStream) {
        // Returns an empty LogBean without contacting the printer.
        return new LogBean();
    }

    @Override
    public int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        return -3;
    }

    @Override
    public String getAntiCounterfeiKey(OutputStream outputStream, InputStream inputStream) {
        // Delegates to DataSend and returns its string unchanged, with no status checks.
        return DataSend.printerGetAntiFake(outputStream, inputStream);
    }
}
