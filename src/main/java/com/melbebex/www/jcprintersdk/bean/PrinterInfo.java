/*
 * Mutable holder for one connection's printer versions and feature flags. refreshData resets it by
 * copying a fresh default instance through setData, so every holder of this same object sees the
 * reset. The number getters parse the version strings on each call.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * Cached printer information. Versions are "-1" until read; isSupportGetPrinterInfo is 0 when the
 * printer answered the information query, -3 when it does not support it, -2 busy, -1 unknown.
 */
public class PrinterInfo {
    private String printerSoftwareVersion = "-1";
    private String printerHardwareVersion = "-1";
    private int isSupportGetPrinterInfo = -1;
    private boolean supportRfid;
    private boolean supportWriteRfid;

    /**
     * Back to the state before any query, for a new connection.
     */
    public void refreshData() {
        // The defaults come from the field initializers of the new instance.
        setData(new PrinterInfo());
    }

    /**
     * Copies all five fields into this object; info must not be null.
     */
    public void setData(PrinterInfo info) {
        printerSoftwareVersion = info.printerSoftwareVersion;
        printerHardwareVersion = info.printerHardwareVersion;
        isSupportGetPrinterInfo = info.isSupportGetPrinterInfo;
        supportRfid = info.supportRfid;
        supportWriteRfid = info.supportWriteRfid;
    }

    public String getPrinterSoftwareVersion() {
        return printerSoftwareVersion;
    }

    public void setPrinterSoftwareVersion(String printerSoftwareVersion) {
        this.printerSoftwareVersion = printerSoftwareVersion;
    }

    public String getPrinterHardwareVersion() {
        return printerHardwareVersion;
    }

    public void setPrinterHardwareVersion(String printerHardwareVersion) {
        this.printerHardwareVersion = printerHardwareVersion;
    }

    /**
     * The software version as a number, -1 when it is not one.
     */
    public double getPrinterSoftwareVersionNumber() {
        return toNumber(printerSoftwareVersion);
    }

    public double getPrinterHardwareVersionNumber() {
        return toNumber(printerHardwareVersion);
    }

    public int getIsSupportGetPrinterInfo() {
        return isSupportGetPrinterInfo;
    }

    public void setIsSupportGetPrinterInfo(int isSupportGetPrinterInfo) {
        this.isSupportGetPrinterInfo = isSupportGetPrinterInfo;
    }

    public boolean isSupportRfid() {
        return supportRfid;
    }

    public void setSupportRfid(boolean supportRfid) {
        this.supportRfid = supportRfid;
    }

    /**
     * Reads supportWriteRfid, which only setSupportWriteRfid or setData change.
     */
    public boolean isPrinterSupportrWriteRfid() {
        return supportWriteRfid;
    }

    public void setSupportWriteRfid(boolean supportWriteRfid) {
        this.supportWriteRfid = supportWriteRfid;
    }

    private static double toNumber(String version) {
        try {
            // Leading and trailing spaces are trimmed, so " 2.0 " gives 2.0. The default "-1"
            // gives -1.0, while "1.2.3", "V1.2" or null give -1 via the catch, so an unread
            // version and an unparsable one look the same.
            return Double.parseDouble(version.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
