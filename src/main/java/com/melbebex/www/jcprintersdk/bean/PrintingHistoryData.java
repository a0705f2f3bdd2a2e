package com.melbebex.www.jcprintersdk.bean;

/**
 * One print history record: the payload of one 55 55 62 reply frame.
 */
public class PrintingHistoryData {
    public byte[] data;

    public PrintingHistoryData(byte[] data) {
        this.data = data;
    }
}
