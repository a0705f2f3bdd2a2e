/*
 * Static factory returning a PrinterInfoSetter for this model, choosing between two existing
 * setter classes by a type code and keeping no state between calls.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21l2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21L2WPrinterInfoSetter {

    /**
     * 获取B21L2W标签机信息设置
     * <p>
     * type 为 0 时返回 B21 SPP 信息设置，否则返回 WiFi 信息设置
     */
    public static PrinterInfoSetter getB21L2WPrinterInfoSetter(int type) {
        // Anything but 0, such as 1 or -1, yields the WiFi setter.
        if (type == 0) {
            // The argument 1 is passed unchanged to the parent constructor.
            return new B21PrinterInfoSetter(1) {
            };
        } else
            return new B21WiFiPrinterInfoSetter() {
            };
    }
}
