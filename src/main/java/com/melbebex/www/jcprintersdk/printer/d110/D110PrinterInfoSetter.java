/*
 * Forwards the protocol number unchanged to D11PrinterInfoSetter; D110 settings are exactly the
 * inherited ones.
 */
package com.melbebex.www.jcprintersdk.printer.d110;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

/**
 * D110 printer settings: as D11PrinterInfoSetter.
 */
public class D110PrinterInfoSetter extends D11PrinterInfoSetter {

    public D110PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
