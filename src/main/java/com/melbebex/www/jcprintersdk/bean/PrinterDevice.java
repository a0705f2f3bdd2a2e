package com.melbebex.www.jcprintersdk.bean;

/**
 * A printer found by a LAN search.
 */
public class PrinterDevice {
    public String name;
    public String ip;
}
