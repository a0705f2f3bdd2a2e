package com.melbebex.www.jcprintersdk.search;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;

import java.util.ArrayList;

/**
 * LAN printer search run for timeoutMs, adding what it finds to devices. This build has no LAN
 * search: no datagram is sent and the list stays as it is.
 */
public class SendUdpRunnable implements Runnable {

    private final int timeoutMs;
    private final ArrayList<PrinterDevice> devices;

    public SendUdpRunnable(int timeoutMs, ArrayList<PrinterDevice> devices) {
        this.timeoutMs = timeoutMs;
        this.devices = devices;
    }

    @Override
    public void run() {
    }
}
