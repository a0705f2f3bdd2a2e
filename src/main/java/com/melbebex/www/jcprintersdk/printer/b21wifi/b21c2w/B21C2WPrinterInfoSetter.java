/*
 * Picks, on each call, which existing PrinterInfoSetter implementation serves this model; nothing
 * is cached, so every call returns a new object.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21C2WPrinterInfoSetter {

    /**
     * 获取B21C2W标签机信息设置
     * <p>
     * type 为 0 时返回 B21 SPP 信息设置，否则返回 WiFi 信息设置
     */
    public static PrinterInfoSetter B21C2WPrinterInfoSetter(int type) {
        // Only exactly 0 takes this branch; any other value, negative ones included, falls through
        // to the WiFi setter.
        if (type == 0) {
            return new B21PrinterInfoSetter(1) {
            };
        } else
            return new B21WiFiPrinterInfoSetter() {
            };
    }
}
