package com.melbebex.www.jcprintersdk.printer.k1s;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoSetter;

/**
 * K1S printer settings: as K1PrinterInfoSetter.
 */
public class K1SPrinterInfoSetter extends K1PrinterInfoSetter {
}
