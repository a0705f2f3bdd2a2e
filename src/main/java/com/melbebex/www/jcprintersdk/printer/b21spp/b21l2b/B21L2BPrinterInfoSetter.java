/*
 * Passes the protocol number to B21PrinterInfoSetter unchanged; the L2B variant overrides none of
 * the inherited settings.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * B21 L2B printer settings: as B21PrinterInfoSetter.
 */
public class B21L2BPrinterInfoSetter extends B21PrinterInfoSetter {

    public B21L2BPrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
