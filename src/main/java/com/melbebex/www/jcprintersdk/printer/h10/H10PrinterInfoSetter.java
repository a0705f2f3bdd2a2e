/*
 * Setting handler for H10 printers that keeps B16 behaviour except for the volume command.
 */
package com.melbebex.www.jcprintersdk.printer.h10;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class H10PrinterInfoSetter extends B16PrinterInfoSetter {

    public H10PrinterInfoSetter(int printerClass) {
        super(printerClass);
    }

    /**
     * Passes the level to DataSend without range checking and returns its status code as is.
     */
    @Override
    public int setVolumeLevel(int volume, OutputStream os, InputStream is, Callback callback) {
        return DataSend.printerVolumeSetterSend(volume, os, is, callback);
    }
}
