/*
 * Overrides three settings for this printer model: label type and positioning calibration are
 * forwarded to DataSend, and only one print mode is accepted.
 */
package com.melbebex.www.jcprintersdk.printer.b18;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * B18打印机独有功能设置
 */
public class B18PrinterInfoSetter extends B16PrinterInfoSetter {
    private static final String TAG = "B18PrinterInfoSetter";

    public B18PrinterInfoSetter(int deviceType) {
        super(deviceType);
    }

    @Override
    public int setLabelType(int labelType, String labelJsonData, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // labelJsonData is ignored and only labelType is sent, with the final flag true where the
        // calibration call passes false.
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, printProgressListener, true);
    }

    @Override
    public int setPositioningCalibration(int paper, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(paper, outputStream, inputStream, printProgressListener,false);
    }


    @Override
    public int setPrintMode(int printMode, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Mode 2 is the only accepted value and returns 0 without sending anything. Any other mode
        // returns -3.
        if (printMode == 2) {
            return 0;
        } else {
            return -3;
        }
    }
}
