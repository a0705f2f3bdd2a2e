/*
 * Hands the protocol number unchanged to D11PrinterInfoSetter and keeps every inherited setting
 * command as it is.
 */
package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

/**
 * B16 printer settings: as D11PrinterInfoSetter.
 */
public class B16PrinterInfoSetter extends D11PrinterInfoSetter {

    public B16PrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
