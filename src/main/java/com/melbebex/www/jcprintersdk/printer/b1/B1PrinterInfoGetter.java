package com.melbebex.www.jcprintersdk.printer.b1;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

/**
 * B1 printer information: as B21PrinterInfoGetter.
 */
public class B1PrinterInfoGetter extends B21PrinterInfoGetter {
}
