/*
 * Gives the protocol number to B21PrinterInfoSetter unchanged; the C2B variant overrides none of
 * its setting commands.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * B21 C2B printer settings: as B21PrinterInfoSetter.
 */
public class B21C2BPrinterInfoSetter extends B21PrinterInfoSetter {

    public B21C2BPrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
