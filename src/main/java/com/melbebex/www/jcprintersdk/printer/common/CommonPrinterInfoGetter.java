/*
 * Answers printer queries in two ways: most methods write an instruction to the output stream,
 * read the reply through DataSend and parse it with DataCheck, while others answer from the
 * capability strings in configBean without any I/O. Screened replies follow one code scheme: -3
 * when the reply carries the not-supported marker or configBean turns the feature off, -2 when it
 * carries the busy marker, -1 when the expected header is missing or no config is set. Until
 * setConfig is called, config-dependent methods return their no-config fallbacks.
 */
package com.melbebex.www.jcprintersdk.printer.common;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.ConfigBean;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;
import com.melbebex.www.jcprintersdk.util.RfidDataUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Get printer information
 * <p>
 * Remark: use to get printer information
 **/
public class CommonPrinterInfoGetter implements PrinterInfoGetter {

    /**
     * Read on every call and never cached, so a later setConfig changes the config-dependent
     * answers at once; null selects each method's fallback.
     */
    ConfigBean configBean;

    public void setConfig(ConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * The int comes straight from DataSend with no busy or not-supported screening here; the speed
     * and label-type getters below follow the same pattern.
     */
    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
        /*GET printing density*/
        return DataSend.printerDensityGetterInstructionSend(os, is, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
        /*GET printing speed*/
        return DataSend.printerSpeedGetterInstructionSend(os, is, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        /*GET Label type*/
        return DataSend.printerLabelGetterInstructionSend(os, is, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    /**
     * Decided from the first two characters of printerModel, with no I/O: a '1' first gives 1,
     * else a '1' second gives 2, else 1. E.g. "11" gives 1, "01" gives 2, "00" gives 1; no config
     * or an empty model also gives 1.
     */
    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        int printMode = 1;
        if (this.configBean != null && !TextUtils.isEmpty(this.configBean.printerModel)) {
            if (this.configBean.printerModel.charAt(0) == '1') {
                printMode = 1;
            } else if (this.configBean.printerModel.charAt(1) == '1') {
                printMode = 2;
            }
        }
        return printMode;
    }

    /**
     * The raw reply goes to DataCheck.checkPrinterInfo with the selector 6; the language getter
     * below does the same with 5.
     */
    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
        /*GET Shutdown time*/
        byte[] autoShutDownTimeData = DataSend.printerAutoShutDownTimeGetterInstructionSend(os, is, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false);
        return DataCheck.checkPrinterInfo(6, autoShutDownTimeData);
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        /*GET Printer language*/
        byte[] languageData = DataSend.printerLanguageGetterInstructionSend(os, is, Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, callback, false);
        return DataCheck.checkPrinterInfo(5, languageData);
    }

    /**
     * Not-supported is tested before busy, so a reply with both markers yields "-3"; then the
     * success header is stripped and a missing header yields "-1". The serial-number,
     * hardware-version and Bluetooth-address getters use the same order.
     */
    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        /*GET printing SoftWareVersion*/
        byte[] values = DataSend.printerSoftWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        if (DataCheck.isContainData(values, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(values, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        values = DataCheck.parseContainHeadData(values, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (values == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSoftWareVersion(values, false);
    }

    /**
     * Switches the heartbeat flag off before the query; unlike getPrinterRfidSuccessTimes, this
     * method does not switch it back on.
     */
    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
        /*GET printing Electricity*/
        HeartBeatConstant.getInstance().setBeat(false);
        byte[] values = DataSend.printerElectricityGetterInstructionSend(os, is, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false);
        return DataCheck.checkPrinterInfo(9, values);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        /*GET printing SerialNumber*/
        byte[] snData = DataSend.printerSnGetterInstructionSend(os, is, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, callback, false);
        if (DataCheck.isContainData(snData, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(snData, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        snData = DataCheck.parseContainHeadData(snData, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (snData == null) {
            return "-1";
        }
        return DataCheck.checkPrinterSnStr(snData);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        /*GET printing HardWareVersion*/
        byte[] values = DataSend.printerHardWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        if (DataCheck.isContainData(values, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(values, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        values = DataCheck.parseContainHeadData(values, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (values == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(values, false);
    }

    /**
     * List size depends on rfidSupport. "00" gives two defaults built with false. "11" gives two
     * queried entries: the first via getPrinterRfidParameter, the second from the RFID2
     * instruction. Any other pair gives one queried entry. No config gives two defaults built with
     * true.
     */
    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream os, InputStream is, Callback callback, String device) {
        List<HashMap<String, Object>> rfidParList = new ArrayList<>();

        if (this.configBean != null && !TextUtils.isEmpty(this.configBean.rfidSupport)) {
            if (this.configBean.rfidSupport.charAt(0) == '0' && this.configBean.rfidSupport.charAt(1) == '0') {
                rfidParList.add(RfidDataUtil.getDefaultRfidParam(false));
                rfidParList.add(RfidDataUtil.getDefaultRfidParam(false));
            } else if (this.configBean.rfidSupport.charAt(0) == '1' && this.configBean.rfidSupport.charAt(1) == '1') {
                rfidParList.add(getPrinterRfidParameter(os, is, callback, device));
                byte[] values = DataSend.printerRFID2InfoGetterInstructionSend(os, is, callback, false);
                HashMap<String, Object> rfid2 = DataCheck.checkPrinterRfidParameter2(values);
                // The second slot is scaled by ten whenever its default state is 0, with no
                // consumables-type test and no catch around the casts; e.g. 25 metres become 250.
                if (rfid2.containsKey("RfidDefaultState") && (int) (rfid2.get("RfidDefaultState")) == 0) {
                    if (rfid2.containsKey("RfidAllPaperMetres")) {
                        rfid2.put("RfidAllPaperMetres", (int) (rfid2.get("RfidAllPaperMetres")) * 10);
                    }
                    if (rfid2.containsKey("RfidUsedPaperMetres")) {
                        rfid2.put("RfidUsedPaperMetres", (int) (rfid2.get("RfidUsedPaperMetres")) * 10);
                    }
                }
                rfidParList.add(rfid2);
            } else {
                rfidParList.add(getPrinterRfidParameter(os, is, callback, device));
            }
            return rfidParList;
        } else {
            rfidParList.add(RfidDataUtil.getDefaultRfidParam(true));
            rfidParList.add(RfidDataUtil.getDefaultRfidParam(true));
            return rfidParList;
        }
    }

    /**
     * A "00" rfidSupport returns the false default without I/O, any other non-empty value queries
     * the printer, and no config returns the true default.
     */
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String device) {
        if (this.configBean != null && !TextUtils.isEmpty(this.configBean.rfidSupport)) {
            if (this.configBean.rfidSupport.charAt(0) == '0' && this.configBean.rfidSupport.charAt(1) == '0') {
                return RfidDataUtil.getDefaultRfidParam(false);
            }
            byte[] values = DataSend.printerRFIDInfoGetterInstructionSend(os, is, callback, false);
            HashMap<String, Object> rFid = DataCheck.checkPrinterRfidParameter(values);
            try {
                // Metre counts are multiplied by ten only for default state 0 with consumables
                // type 6; e.g. RfidUsedPaperMetres 7 becomes 70. A failing cast lands in the
                // catch.
                if (rFid.containsKey("RfidDefaultState") && (int) (rFid.get("RfidDefaultState")) == 0 && rFid.containsKey("RfidConsumablesType") && (int) (rFid.get("RfidConsumablesType")) == 6) {
                    if (rFid.containsKey("RfidAllPaperMetres")) {
                        rFid.put("RfidAllPaperMetres", (int) (rFid.get("RfidAllPaperMetres")) * 10);
                    }
                    if (rFid.containsKey("RfidUsedPaperMetres")) {
                        rFid.put("RfidUsedPaperMetres", (int) (rFid.get("RfidUsedPaperMetres")) * 10);
                    }
                }
            } catch (Exception e) {
                // keep the unscaled values
            }
            return rFid;
        } else {
            return RfidDataUtil.getDefaultRfidParam(true);
        }
    }

    /**
     * Returns a two-key map, rfidHistoryMetresStatusCode and rfidHistoryMetres; the list is empty
     * on every path except a parsed non-empty reply.
     */
    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream os, InputStream is, Callback callback) {

        ArrayList<PrintingHistoryData> historyDataList = new ArrayList<>();
        HashMap<String, Object> returnHashMap = new HashMap<>(2);
        /*GET Printinghistory*/
        byte[] values = DataSend.printerPrintingHistorySend(os, is, callback, false);
        // Busy is tested before not-supported here, the reverse of the string getters, so a reply
        // with both markers gives -2.
        if (DataCheck.isContainData(values, Constant.PRINTER_IS_BUSY)) {
            returnHashMap.put("rfidHistoryMetresStatusCode", -2);
            returnHashMap.put("rfidHistoryMetres", historyDataList);
            return returnHashMap;
        }
        if (DataCheck.isContainData(values, Constant.PRINTER_NOT_SUPPORTED)) {
            returnHashMap.put("rfidHistoryMetresStatusCode", -3);
            returnHashMap.put("rfidHistoryMetres", historyDataList);
            return returnHashMap;
        }
        // A non-empty reply is parsed and coded 0; an empty one gives -1 with the empty list.
        if (values.length > 0) {
            historyDataList = DataCheck.printingHistoryData(values, callback, false);
            returnHashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            returnHashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        returnHashMap.put("rfidHistoryMetres", historyDataList);
        return returnHashMap;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        // The heartbeat flag is off only for the exchange and is turned back on before the reply
        // is parsed.
        HeartBeatConstant.getInstance().setBeat(false);
        /*GET Printingsuccessrfid*/
        byte[] values = DataSend.getPrinterRfidSuccessTimes(os, is, callback, false);
        HeartBeatConstant.getInstance().setBeat(true);
        HashMap<String, Object> printingHistoryMap = DataCheck.getPrinterRfidSuccessTimes(values);
        return printingHistoryMap;
    }

    /**
     * Read from the static printer info on JCPrinter, not from configBean.
     */
    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return JCPrinter.sPrinterInfo.isPrinterSupportrWriteRfid();
    }

    /**
     * True when either of the first two rfidSupport characters is '1', e.g. "10" or "01"; the
     * success-RFID check below uses the identical rule.
     */
    @Override
    public boolean isSupportGetPrinterHistory() {
        if (this.configBean == null || TextUtils.isEmpty(this.configBean.rfidSupport)) {
            return false;
        }
        return this.configBean.rfidSupport.charAt(0) == '1' || this.configBean.rfidSupport.charAt(1) == '1';
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        if (this.configBean == null || TextUtils.isEmpty(this.configBean.rfidSupport)) {
            return false;
        }
        return this.configBean.rfidSupport.charAt(0) == '1' || this.configBean.rfidSupport.charAt(1) == '1';
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        /*GET printing BluetoothAddress*/
        byte[] addressData = DataSend.getPrinterBluetoothAddress(os, is, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
        if (DataCheck.isContainData(addressData, Constant.PRINTER_NOT_SUPPORTED)) {
            return "-3";
        }
        if (DataCheck.isContainData(addressData, Constant.PRINTER_IS_BUSY)) {
            return "-2";
        }
        addressData = DataCheck.parseContainHeadData(addressData, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        if (addressData == null) {
            return "-1";
        }
        return DataCheck.checkPrinterMacAddress(addressData);
    }

    /**
     * Unlike the string getters, there is no busy or not-supported screening; the header-stripped
     * reply goes straight to checkAreaCode.
     */
    @Override
    public int getAreaCode(OutputStream os, InputStream is, Callback callback) {
        /*GET Area*/
        byte[] getAreaCode = DataSend.printerAreaGetterInstructionSend(os, is, Constant.GET_PRINTER_AREA_SUCCESS_HEAD, 9, callback, false);
        getAreaCode = DataCheck.parseContainHeadData(getAreaCode, Constant.GET_PRINTER_AREA_SUCCESS_HEAD);
        return DataCheck.checkAreaCode(getAreaCode);
    }

    /**
     * On not-supported or busy, a fresh PrinterInfo is returned holding only the support code set
     * here; otherwise DataCheck builds it from the full reply.
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] infoData = DataSend.getPrinterInformation(os, is, callback, false);
        if (DataCheck.isContainData(infoData, Constant.PRINTER_NOT_SUPPORTED)) {
            printerInfo.setIsSupportGetPrinterInfo(-3);
            return printerInfo;
        }
        if (DataCheck.isContainData(infoData, Constant.PRINTER_IS_BUSY)) {
            printerInfo.setIsSupportGetPrinterInfo(-2);
            return printerInfo;
        }
        return DataCheck.checkPrinterInformation(infoData, false);
    }

    /**
     * Returns -1 with no config or when the voice header is missing, -3 when the first
     * voiceSupport character is '0', else checkVoice's value. getBluetoothVoice applies the same
     * checks to the same character.
     */
    @Override
    public int getDeviceVoice(OutputStream os, InputStream is) {
        // GET Voice
        if (this.configBean == null || TextUtils.isEmpty(this.configBean.voiceSupport)) {
            return -1;
        }
        if (this.configBean.voiceSupport.charAt(0) == '0') {
            return -3;
        }
        byte[] infoData = DataSend.getDeviceVoiceSend(os, is);
        infoData = DataCheck.parseContainHeadData(infoData, Constant.GET_DEVICE_VOICE_HEADER);
        if (infoData == null) {
            return -1;
        }
        return DataCheck.checkVoice(infoData);
    }

    @Override
    public int getBluetoothVoice(OutputStream os, InputStream is) {
        // GET Bluetooth voice
        if (this.configBean == null || TextUtils.isEmpty(this.configBean.voiceSupport)) {
            return -1;
        }
        if (this.configBean.voiceSupport.charAt(0) == '0') {
            return -3;
        }
        byte[] infoData = DataSend.getBluetoothVoiceSend(os, is);
        infoData = DataCheck.parseContainHeadData(infoData, Constant.GET_BLUETOOTH_VOICE_HEADER);
        if (infoData == null) {
            return -1;
        }
        return DataCheck.checkVoice(infoData);
    }

    /**
     * Needs a third styleSupport character; a '0' there gives "-3" without I/O.
     */
    @Override
    public String getWifiConfig(OutputStream os, InputStream is, Callback callback) {
        // GET Wifi configuration file
        String configStr = "-1";
        if (this.configBean == null || TextUtils.isEmpty(this.configBean.styleSupport)) {
            return configStr;
        }
        if (this.configBean.styleSupport.charAt(2) == '0') {
            return "-3";
        }
        byte[] infoData = DataSend.getConfigurationWifi(os, is);
        // The byte three past the header start holds the payload length, and the text starts one
        // byte later. E.g. header at 0, a 20-byte reply, length byte 30: available is 16, so 16
        // bytes are decoded with the platform default charset. A length of 0 or 1, or a byte of
        // 0x80 or more (negative as a Java byte), leaves "-1".
        int index = DataResloveUtil.getByteIndexOf(infoData, Constant.GET_PRINTER_CONFIGURATION_WIFI_HEADER);
        if (index != -1 && index + 3 < infoData.length) {
            if (infoData[index + 3] > 1) {
                int end = infoData[index + 3];
                int available = infoData.length - (index + 4);
                configStr = new String(infoData, index + 4, Math.min(end, available));
            }
        }
        return configStr;
    }

    /**
     * Returns -1 with no config and -3 when testPageMaxTime is 0. Otherwise it polls until a reply
     * of -2, 0 or 1, or until testPageMaxTime seconds pass (5 gives a 5000 ms window), and returns
     * the last reply seen.
     */
    @Override
    public int getTestPage(OutputStream os, InputStream is) {
        //GET Test Page
        if (this.configBean == null) {
            return -1;
        }
        if (this.configBean.testPageMaxTime == 0) {
            return -3;
        }
        long start = System.currentTimeMillis();
        int infoData = 0;
        // A negative limit skips the loop, so 0 is returned without any I/O.
        while ((System.currentTimeMillis() - start) < (this.configBean.testPageMaxTime) * 1000) {
            infoData = DataSend.getTestPage(os, is);
            if (infoData == -2 || infoData == 0 || infoData == 1) {
                break;
            }
        }
        return infoData;
    }


    /**
     * This and getAntiCounterfeiKey pass straight through to DataSend with no screening.
     */
    @Override
    public LogBean getPrinterLog(OutputStream os, InputStream is) {
        return DataSend.getPrinterLog(os, is);
    }


    @Override
    public String getAntiCounterfeiKey(OutputStream os, InputStream is) {
        return DataSend.printerGetAntiFake(os, is);
    }

    /**
     * Fixed answers with no I/O: material setting is reported unsupported, and the network-state
     * and volume getters return -3, the code used elsewhere for not supported.
     */
    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }
}
