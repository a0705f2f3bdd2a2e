/*
 * Settings for this model, inheriting all behaviour from B21C2BZXPrinterInfoSetter and passing
 * deviceType through.
 */
package com.melbebex.www.jcprintersdk.printer.b203;

import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoSetter;

public class B203PrinterInfoSetter extends B21C2BZXPrinterInfoSetter {
    public B203PrinterInfoSetter(int deviceType) {
        super(deviceType);
    }
}
