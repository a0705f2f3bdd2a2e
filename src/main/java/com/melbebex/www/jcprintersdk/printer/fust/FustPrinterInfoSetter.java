/*
 * Passes the protocol number to D11PrinterInfoSetter unchanged; Fust setting commands are the
 * inherited ones.
 */
package com.melbebex.www.jcprintersdk.printer.fust;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

/**
 * Fust printer settings: as D11PrinterInfoSetter.
 */
public class FustPrinterInfoSetter extends D11PrinterInfoSetter {

    public FustPrinterInfoSetter(int protocol) {
        super(protocol);
    }
}
