/*
 * Passes the protocol number unchanged to D11PrinterInfoGetter; D101 information requests add
 * nothing of their own.
 */
package com.melbebex.www.jcprintersdk.printer.d101;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;

/**
 * D101 printer information: as D11PrinterInfoGetter.
 */
public class D101PrinterInfoGetter extends D11PrinterInfoGetter {

    public D101PrinterInfoGetter(int protocol) {
        super(protocol);
    }
}
