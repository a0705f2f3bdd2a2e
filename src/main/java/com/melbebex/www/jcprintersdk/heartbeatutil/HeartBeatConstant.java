/*
 * Holds one process-wide on/off switch that the heartbeat loops read before each probe, so
 * heartbeats can be paused without stopping the thread.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

public class HeartBeatConstant {
    private static HeartBeatConstant INSTANCE;
    private static final String TAG = "HeartBeatConstant";
    /**
     * Volatile so a change from another thread reaches the polling loop without locking;
     * heartbeats start enabled.
     */
    private volatile boolean isBeat = true;

    public static synchronized HeartBeatConstant getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HeartBeatConstant();
        }
        return INSTANCE;
    }

    public void setBeat(boolean beat) {
        this.isBeat = beat;
    }

    public boolean isBeat() {
        return isBeat;
    }
}
