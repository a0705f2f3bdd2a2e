package com.melbebex.www.jcprintersdk.callback;

/**
 * Receiver of a WiFi printer search (UdpUtil.search).
 */
public interface ScanCallback {
}
