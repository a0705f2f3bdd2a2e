/*
 * Printer-setting handler for H1 printers that keeps all H10 setting behaviour and replaces only
 * how the label type is sent.
 */
package com.melbebex.www.jcprintersdk.printer.h1;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.h10.H10PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class H1PrinterInfoSetter extends H10PrinterInfoSetter {

    public H1PrinterInfoSetter(int printerClass) {
        super(printerClass);
    }

    /**
     * Ignores bleIdentify, sends the label type through DataSend with the trailing flag set to
     * true, and returns that call's status code unchanged.
     */
    @Override
    public int setLabelType(int labelType, String bleIdentify, OutputStream os, InputStream is, Callback callback) {
        return DataSend.printerLabelSetterInstructionSend(labelType, os, is, callback, true);
    }
}
