package com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

/**
 * B21 L2B printer information: as B21PrinterInfoGetter.
 */
public class B21L2BPrinterInfoGetter extends B21PrinterInfoGetter {
}
