/*
 * Forwards the protocol number to B21PrinterInfoSetter unchanged; the C2B-ZX variant keeps all of
 * its inherited setting commands.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * B21 C2B-ZX printer settings: as B21PrinterInfoSetter.
 */
public class B21C2BZXPrinterInfoSetter extends B21PrinterInfoSetter {

    public B21C2BZXPrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
