/*
 * Gives B1 printers the B21 settings, passing the protocol number through unchanged.
 */
package com.melbebex.www.jcprintersdk.printer.b1;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * B1 printer settings: as B21PrinterInfoSetter.
 */
public class B1PrinterInfoSetter extends B21PrinterInfoSetter {

    public B1PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
