package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoGetter;

/**
 * P1 printer information: as K1PrinterInfoGetter.
 */
public class P1PrinterInfoGetter extends K1PrinterInfoGetter {
}
