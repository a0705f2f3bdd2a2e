/*
 * Passes the protocol number straight to D11PrinterInfoGetter; D110 adds no information requests
 * of its own.
 */
package com.melbebex.www.jcprintersdk.printer.d110;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;

/**
 * D110 printer information: as D11PrinterInfoGetter.
 */
public class D110PrinterInfoGetter extends D11PrinterInfoGetter {

    public D110PrinterInfoGetter(int protocol) {
        super(protocol);
    }
}
