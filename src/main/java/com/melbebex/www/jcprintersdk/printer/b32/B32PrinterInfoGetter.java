package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoGetter;

/**
 * B32 printer information: as K1PrinterInfoGetter.
 */
public class B32PrinterInfoGetter extends K1PrinterInfoGetter {
}
