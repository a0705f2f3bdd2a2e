/*
 * Forwards the protocol number to D11PrinterInfoSetter; D101 setting commands are exactly the
 * inherited ones.
 */
package com.melbebex.www.jcprintersdk.printer.d101;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

/**
 * D101 printer settings: as D11PrinterInfoSetter.
 */
public class D101PrinterInfoSetter extends D11PrinterInfoSetter {

    public D101PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
