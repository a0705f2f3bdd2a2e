/*
 * Reads printer capability fields at fixed offsets from startIndex in a response buffer. Each
 * method returns a fixed default (0, 200 or 1) when the read fails, for example on an index past
 * the end. Two-byte fields are big-endian and unsigned. reslovePrinterConfig instead walks a
 * type-length-value list and fills a ConfigBean entry by entry.
 */
package com.melbebex.www.jcprintersdk.util;

import com.melbebex.www.jcprintersdk.bean.ConfigBean;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据位解析
 */

public class ByteResolveUtil {
    /**
     * 解析是否多色打印机
     **/
    public static int resloveSupportColor(byte[] dataBytes, int startIndex) {
        try {
            return ByteUtil.byte2int(dataBytes[startIndex + 14]);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 解析协议版本
     */
    public static int resloveProtocolVersion(byte[] dataBytes, int startIndex) {
        try {
            // The byte is signed, so values of 128 and above fail this test. The version is the
            // first byte times 100 plus the second: 2 and 5 give 205 and return 3, and 3 and 1
            // give 301 and return 4, while 300 or anything under 204 returns 0.
            if (dataBytes[startIndex + 3] > 10) {
                int version = ByteUtil.byte2int(dataBytes[startIndex + 15]) * 100 + ByteUtil.byte2int(dataBytes[startIndex + 16]);//例版本号 1.0.3 解析后： 103
                if (version >= 204 && version < 300) {
                    return 3;
                } else if (version >= 301) {
                    return 4;
                }
                return 0;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 解析单色打印机最大可缓存数据量
     **/
    public static int resloveSingleColorMaxCacheSize(byte[] dataBytes, int startIndex) {
        try {
            // Example: bytes 0x01 and 0x2C give 300.
            return (ByteUtil.byte2int(dataBytes[startIndex + 6]) << 8) + ByteUtil.byte2int(dataBytes[startIndex + 7]);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 解析包大小
     **/
    public static int reslovePacketSize(byte[] dataBytes, int startIndex) {
        try {
            return (ByteUtil.byte2int(dataBytes[startIndex + 8]) << 8) + ByteUtil.byte2int(dataBytes[startIndex + 9]);
        } catch (Exception e) {
        }
        return 200;
    }

    /**
     * 解析数据
     **/
    public static int resloveSendPacketLength(byte[] dataBytes, int startIndex) {
        try {
            return (ByteUtil.byte2int(dataBytes[startIndex + 10]) << 8) + ByteUtil.byte2int(dataBytes[startIndex + 11]);
        } catch (Exception e) {
        }
        return 200;
    }

    /**
     * 解析包间隔
     **/
    public static int reslovePacketInterval(byte[] dataBytes, int startIndex) {
        try {
            return ByteUtil.byte2int(dataBytes[startIndex + 12]);
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * 解析多色打印机最大可缓存包数
     **/
    public static int resloveDoubleColorMaxCacheSize(byte[] dataBytes, int startIndex) {
        try {
            return (ByteUtil.byte2int(dataBytes[startIndex + 17]) << 8) + ByteUtil.byte2int(dataBytes[startIndex + 18]);
        } catch (Exception e) {
        }
        return 0;
    }

    public static ConfigBean reslovePrinterConfig(byte[] data, int offset) {
        try {
            // The byte at offset + 3 is the list length, and entries start right after it. Each
            // entry is a type byte, a length byte l and l value bytes, so idx moves on by l + 2.
            // Example: length 5 followed by 01 03 a b c yields one entry of type 1 with value a b
            // c.
            int index = 3 + offset;
            int len = ByteUtil.byte2int(data[index]);
            Map<Integer, byte[]> map = new LinkedHashMap<>();
            int idx = 4 + offset;
            int end = idx + len;
            int index2 = 30;
            ConfigBean config = new ConfigBean();
            while (idx < end) {
                int index3 = idx + 1;
                int l = ByteUtil.byte2int(data[index3]);
                int index4 = index3 + 1;
                // copyOfRange pads with zeros when a value runs past the buffer end. It throws
                // when the value starts beyond the end, and the method then returns null.
                byte[] value = Arrays.copyOfRange(data, index4, index4 + l);
                map.put(ByteUtil.byte2int(data[idx]), value);
                ConfigBean.printConfig(config, ByteUtil.byte2int(data[idx]), value);
                idx += l + 2;
                // 最多解析31项配置
                if (--index2 < 0) {
                    break;
                }
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
