package com.melbebex.www.jcprintersdk.printer.k1s;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoGetter;

/**
 * K1S printer information: as K1PrinterInfoGetter.
 */
public class K1SPrinterInfoGetter extends K1PrinterInfoGetter {
}
