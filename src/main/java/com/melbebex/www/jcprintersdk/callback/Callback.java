/*
 * Receives printer connection and status events; DataCheck's heartbeat parsing calls the status
 * methods only when a status byte differs from the last value seen.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * Printer connection and status callback.
 */
public interface Callback {
    void onConnectSuccess(String deviceAddress, int connectType);

    void onDisConnect();

    /**
     * The value is the first heartbeat payload byte, 0 to 255.
     */
    void onElectricityChange(int electricity);

    void onCoverStatus(int coverStatus);

    void onPaperStatus(int paperStatus);

    void onRfidReadStatus(int rfidReadStatus);

    void onRibbonStatus(int ribbonStatus);

    void onRibbonRfidReadStatus(int ribbonRfidReadStatus);

    void onFirmErrors();

    void wifiRssi(int rssi);

    void onTemp(int temp);
}
