package com.melbebex.www.jcprintersdk.bean;

import java.util.Arrays;

/**
 * Heartbeat state. lastFreeOrBusy is reset to 0 (free) when a free/busy reply arrives;
 * lastValues holds the last reported status values (battery, cover, paper, RFID read, ribbon,
 * ribbon RFID read), -1 before the first report.
 */
public class HeartStatus {
    public static int lastFreeOrBusy = 0;

    public final int[] lastValues = new int[6];

    public HeartStatus() {
        Arrays.fill(lastValues, -1);
    }
}
