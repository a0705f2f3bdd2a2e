/*
 * Hands the protocol number to B21PrinterInfoSetter unchanged and overrides none of its setting
 * commands.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

/**
 * D11 printer settings: as B21PrinterInfoSetter.
 */
public class D11PrinterInfoSetter extends B21PrinterInfoSetter {

    public D11PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
