/*
 * Declares the writes one printer model accepts: density, speed, label type, calibration, print
 * mode, shutdown time, language, reset, network setup, volumes, anti level and label material,
 * plus two firmware upgrade paths with their cancels. Every int setter takes both streams, and all
 * but setDeviceVoice and setBluetoothVoice also take a Callback.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes printer settings and runs firmware upgrades for one printer model.
 */
public interface PrinterInfoSetter {
    /**
     * The only setter that also takes the printer name, next to the density.
     */
    int setPrinterDensity(String printerName, int density, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * Takes both a numeric type and a label name.
     */
    int setLabelType(int type, String labelName, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPositioningCalibration(int type, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrintMode(int type, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterAutoShutDownTime(int type, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback);

    int setBluetoothDistributionNetwork(String name, String password, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * Returns nothing, so progress and outcome can only reach the caller through
     * UpDateDeviceSoftWareCallback. The firmware comes as a byte array with a check value and
     * version strings. FirmwareFileParsingUtil.FileParsing returns such an array, or null for a
     * missing, empty or unreadable file.
     */
    void setUpdateFirmwareRequest(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion, byte[] fileByte,
                                  String checkValue, OutputStream outputStream, InputStream inputStream,
                                  UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback);

    /**
     * Takes no arguments, so there is no handle to name which upgrade to cancel.
     */
    void cancelUpdateFirmwareRequest();

    /**
     * Same parameters as setUpdateFirmwareRequest, with its own cancel below.
     */
    void setMainControlPanelUpgrade(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion, byte[] fileByte,
                                    String checkValue, OutputStream outputStream, InputStream inputStream,
                                    UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback);

    void cancelMainControlPanelUpgrade();

    int setAntiLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setLabelMaterial(int material, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setDeviceVoice(int level, OutputStream outputStream, InputStream inputStream);

    int setVolumeLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setBluetoothVoice(int level, OutputStream outputStream, InputStream inputStream);
}
