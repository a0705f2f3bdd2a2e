/*
 * Forwards the protocol number to B16PrinterInfoGetter, so B18 information requests follow the B16
 * ones exactly.
 */
package com.melbebex.www.jcprintersdk.printer.b18;

import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoGetter;

/**
 * B18 printer information: as B16PrinterInfoGetter.
 */
public class B18PrinterInfoGetter extends B16PrinterInfoGetter {

    public B18PrinterInfoGetter(int protocol) {
        super(protocol);
    }
}
