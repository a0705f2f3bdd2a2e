package com.melbebex.www.jcprintersdk.printer.b203;

import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoGetter;

/**
 * B203 printer information: as B21C2BZXPrinterInfoGetter.
 */
public class B203PrinterInfoGetter extends B21C2BZXPrinterInfoGetter {
}
