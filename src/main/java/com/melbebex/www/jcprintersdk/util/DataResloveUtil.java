package com.melbebex.www.jcprintersdk.util;

/**
 * Reply parsing helpers.
 */
public class DataResloveUtil {

    /**
     * First index at which sub occurs in src, or -1 (also for null or empty arrays).
     */
    public static int getByteIndexOf(byte[] src, byte[] sub) {
        return getByteIndexOf(src, sub, 0);
    }

    /**
     * First index at or after from at which sub occurs in src, or -1 (also for null or empty arrays).
     */
    public static int getByteIndexOf(byte[] src, byte[] sub, int from) {
        if (src == null || sub == null || sub.length == 0) {
            return -1;
        }
        for (int i = from; i + sub.length <= src.length; i++) {
            int j = 0;
            while (j < sub.length && src[i + j] == sub[j]) {
                j++;
            }
            if (j == sub.length) {
                return i;
            }
        }
        return -1;
    }
}
