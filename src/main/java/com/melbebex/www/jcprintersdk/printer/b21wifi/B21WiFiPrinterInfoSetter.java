package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * B21 settings over WiFi: the same commands as over Bluetooth (B21PrinterInfoSetter, protocol 1).
 */
public class B21WiFiPrinterInfoSetter extends B21PrinterInfoSetter {

    public B21WiFiPrinterInfoSetter() {
        super(1);
    }
}
