/*
 * Passes the protocol number straight to the D11PrinterInfoGetter constructor; nothing is
 * overridden or added here.
 */
package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;

/**
 * B16 printer information: as D11PrinterInfoGetter.
 */
public class B16PrinterInfoGetter extends D11PrinterInfoGetter {

    public B16PrinterInfoGetter(int protocol) {
        super(protocol);
    }
}
