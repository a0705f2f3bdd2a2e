/*
 * Forwards the protocol number to P1PrinterInfoSetter and adds no setting commands or overrides of
 * its own.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoSetter;

/**
 * B32 printer settings: as P1PrinterInfoSetter.
 */
public class B32PrinterInfoSetter extends P1PrinterInfoSetter {

    public B32PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
