/*
 * Runs the ZX variant of the B3s query set, inheriting every query except the ones overridden
 * here. The serial-number, Bluetooth-address and printer-information overrides repeat the parent's
 * send, marker-check and parse steps but drop some version gates on JCPrinter.sPrinterInfo. The
 * Bluetooth and information requests are sent for any version. The serial number is decoded one
 * way for every software version of 2 and above.
 */
package com.melbebex.www.jcprintersdk.printer.b3s_zx;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;

public class B3sZXPrinterInfoGetter extends B3sPrinterInfoGetter {

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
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
        // checkPrinterSn always gets false here, whereas the parent passes true for software
        // versions below 5.
        return DataCheck.checkPrinterSn(snBytes, false);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Same steps as the inherited hardware-version query: there is no not-supported check, and
        // a reply without the success head gives "-1".
        byte[] returnData = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        byte[] versionBytes = DataCheck.parseContainHeadData(returnData, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (versionBytes == null) {
            return "-1";
        }
        return DataCheck.checkPrinterHardWareVersion(versionBytes, false);
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No hardware-version gate, so the request goes out for every printer. Markers are still
        // checked in order: not-supported, then busy, then head.
        byte[] returnData = DataSend.getPrinterBluetoothAddress(outputStream, inputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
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
        // No software-version gate: the request is always sent, and only a not-supported (-3) or
        // busy (-2) marker skips full decoding.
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
        return DataCheck.checkPrinterInformation(returnData, false);
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }
}
