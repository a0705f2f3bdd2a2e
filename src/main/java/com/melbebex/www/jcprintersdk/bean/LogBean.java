package com.melbebex.www.jcprintersdk.bean;

/**
 * Printer log read with GET_PRINTER_LOG: state and the log bytes as hex text.
 */
public class LogBean {
    public int state;
    public String logs;
}
