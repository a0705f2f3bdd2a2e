/*
 * Forwards the protocol number to H10PrinterInfoGetter unchanged; H1 information requests are the
 * inherited ones.
 */
package com.melbebex.www.jcprintersdk.printer.h1;

import com.melbebex.www.jcprintersdk.printer.h10.H10PrinterInfoGetter;

/**
 * H1 printer information: as H10PrinterInfoGetter.
 */
public class H1PrinterInfoGetter extends H10PrinterInfoGetter {

    public H1PrinterInfoGetter(int protocol) {
        super(protocol);
    }
}
