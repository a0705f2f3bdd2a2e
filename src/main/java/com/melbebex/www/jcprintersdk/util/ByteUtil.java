package com.melbebex.www.jcprintersdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers.
 */
public class ByteUtil {

    public static int byte2int(byte b) {
        return b & 0xFF;
    }

    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] int2ByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Upper-case hex digits without separators; null gives "".
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Hex digits separated by spaces, for log lines.
     */
    public static String toHexLog(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            builder.append(String.format("%02X ", b & 0xFF));
        }
        return builder.toString().trim();
    }

    /**
     * An RFID (EPC) given as hex text, two digits a byte. Throws NumberFormatException on other
     * text.
     */
    public static byte[] convertRFIDStringToBytes(String rfid) {
        if (rfid.length() % 2 != 0) {
            throw new NumberFormatException("odd hex length: " + rfid);
        }
        byte[] bytes = new byte[rfid.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(rfid.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String convertRFIDBytesToString(byte[] rfid) {
        return toHex(rfid);
    }

    /**
     * Packs an array of 0/1 values, eight at a time with the first one as the high bit, into the
     * values of the resulting bytes. A short last group is filled with 0 bits.
     */
    public static List<Integer> getString(byte[] bits) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < bits.length; i += 8) {
            int value = 0;
            for (int j = 0; j < 8; j++) {
                value <<= 1;
                if (i + j < bits.length && bits[i + j] != 0) {
                    value |= 1;
                }
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Eight ARGB colours to one byte, the first colour as the high bit; a dark pixel (mean of red,
     * green and blue below 128) is a 1 bit.
     */
    public static byte pixelsToByte(int[] pixels) {
        int value = 0;
        for (int i = 0; i < 8; i++) {
            int color = pixels[i];
            int gray = (((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF)) / 3;
            value = (value << 1) | (gray < 128 ? 1 : 0);
        }
        return (byte) value;
    }
}
