/*
 * Splits a burst of received bytes into reply frames and keeps the command byte and payload of
 * each frame.
 */
package com.melbebex.www.jcprintersdk.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One reply frame 55 55 cmd len payload chk AA AA.
 */
public class IxlebexSppPacket {
    public byte cmd;
    public byte[] payload;

    public IxlebexSppPacket(byte cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload;
    }

    /**
     * Reads the bytes now available and returns every complete frame in them, in order.
     */
    public static IxlebexSppPacket[] readFromInputStream(InputStream inputStream) throws IOException {
        // Only the bytes available right now are read, so a frame whose tail has not arrived yet
        // is not returned by this call.
        byte[] data = new byte[inputStream.available()];
        int n = DataSend.readData(inputStream, data);
        List<IxlebexSppPacket> packets = new ArrayList<>();
        int i = 0;
        // Seven bytes is the smallest frame, one with a zero-length payload.
        while (i + 7 <= n) {
            int len = data[i + 3] & 0xFF;
            // The check byte is not verified; the 55 55 head and the AA AA tail decide. With len 2
            // at i, the tail is at i+7 and i+8 and the next scan starts at i+9.
            if (data[i] == 0x55 && data[i + 1] == 0x55 && i + len + 7 <= n
                    && data[i + len + 5] == (byte) 0xAA && data[i + len + 6] == (byte) 0xAA) {
                byte[] payload = new byte[len];
                System.arraycopy(data, i + 4, payload, 0, len);
                packets.add(new IxlebexSppPacket(data[i + 2], payload));
                i += len + 7;
            } else {
                // With no frame at i, the scan moves one byte to find the next head.
                i++;
            }
        }
        return packets.toArray(new IxlebexSppPacket[0]);
    }
}
