/*
 * Declares the reads one printer model answers: settings such as density, speed, label type and
 * shutdown time, versions and serial, RFID data, history and network state. Most methods take an
 * output stream, an input stream and a Callback. getDeviceVoice, getBluetoothVoice, getTestPage,
 * getPrinterLog and getAntiCounterfeiKey take only the two streams, and the four boolean support
 * checks take nothing.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Reads printer settings and information for one printer model.
 */
public interface PrinterInfoGetter {
    int getPrinterDensity(OutputStream os, InputStream is, Callback callback);

    int getPrinterSpeed(OutputStream os, InputStream is, Callback callback);

    int getLabelType(OutputStream os, InputStream is, Callback callback);

    int getPrintMode(OutputStream os, InputStream is, Callback callback);

    int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback);

    int getPrinterLanguage(OutputStream os, InputStream is, Callback callback);

    String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback);

    int getPrinterElectricity(OutputStream os, InputStream is, Callback callback);

    String getPrinterSn(OutputStream os, InputStream is, Callback callback);

    String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback);

    /**
     * The plural form takes a device string besides the streams and gives a list of maps. The
     * singular form gives one map of the same HashMap type that RfidDataUtil.getDefaultRfidParam
     * builds.
     */
    List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream os, InputStream is, Callback callback, String device);

    HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String device);

    HashMap<String, Object> getPrintingHistory(OutputStream os, InputStream is, Callback callback);

    HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback);

    /**
     * Unlike the reads around them, these checks and isSupportSetMaterial below take no streams or
     * callback.
     */
    boolean isPrinterSupportrWriteRfid();

    boolean isSupportGetPrinterHistory();

    boolean isSupportGetPrinterSuccessRfid();

    String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback);

    int getAreaCode(OutputStream os, InputStream is, Callback callback);

    /**
     * One call that returns a whole PrinterInfo rather than a single value.
     */
    PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback);

    int getDeviceVoice(OutputStream os, InputStream is);

    int getBluetoothVoice(OutputStream os, InputStream is);

    String getWifiConfig(OutputStream os, InputStream is, Callback callback);

    int getTestPage(OutputStream os, InputStream is);

    LogBean getPrinterLog(OutputStream os, InputStream is);

    String getAntiCounterfeiKey(OutputStream os, InputStream is);

    boolean isSupportSetMaterial();

    int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback);

    int getVolumeLevel(OutputStream os, InputStream is, Callback callback);
}
