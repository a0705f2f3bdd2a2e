package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

/**
 * B21 C2B printer information: as B21PrinterInfoGetter.
 */
public class B21C2BPrinterInfoGetter extends B21PrinterInfoGetter {
}
