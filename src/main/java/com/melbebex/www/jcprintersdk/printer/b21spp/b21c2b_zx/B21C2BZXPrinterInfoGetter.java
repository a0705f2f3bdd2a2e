package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

/**
 * B21 C2B-ZX printer information: as B21PrinterInfoGetter.
 */
public class B21C2BZXPrinterInfoGetter extends B21PrinterInfoGetter {
}
