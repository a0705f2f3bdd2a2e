package com.melbebex.www.jcprintersdk.printer.c1;

import com.melbebex.www.jcprintersdk.printer.b18.B18PrinterInfoSetter;

/**
 * C1 setting printer information
 * <p>
 * Remark: inherits the B18 setter
 **/
public class C1PrinterInfoSetter extends B18PrinterInfoSetter {

    private static final String TAG = "C1PrinterInfoSetter";

    /**
     * Only passes the protocol version on. Every setting is handled by the B18 setter unchanged.
     */
    public C1PrinterInfoSetter(int protocolVersion) {
        super(protocolVersion);
    }
}
