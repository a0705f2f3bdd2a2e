/*
 * Maps an integer type code to one of two PrinterInfoSetter implementations for this model,
 * building a fresh instance on every call.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21C3WPrinterInfoSetter {

    /**
     * 获取B21C3W标签机信息设置
     * <p>
     * type 为 0 时返回 B21 SPP 信息设置，否则返回 WiFi 信息设置
     */
    public static PrinterInfoSetter B21C3WPrinterInfoSetter(int type) {
        // Comparison is exact, so for example 1, 2 or -1 all select the WiFi setter.
        if (type == 0) {
            // Empty braces make an anonymous subclass that adds no behavior.
            return new B21PrinterInfoSetter(1) {
            };
        } else
            return new B21WiFiPrinterInfoSetter() {
            };
    }
}
