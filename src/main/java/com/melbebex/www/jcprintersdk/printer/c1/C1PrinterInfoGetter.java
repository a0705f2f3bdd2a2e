package com.melbebex.www.jcprintersdk.printer.c1;

import com.melbebex.www.jcprintersdk.printer.b18.B18PrinterInfoGetter;

/**
 * C1 get printer information
 * <p>
 * Remark: inherits the B18 getter
 **/

public class C1PrinterInfoGetter extends B18PrinterInfoGetter {

    private static final String TAG = "C1PrinterInfoGetter";

    /**
     * Only passes the protocol version on. Every read behaves as in the B18 getter.
     */
    public C1PrinterInfoGetter(int protocolVersion) {
        super(protocolVersion);
    }
}
