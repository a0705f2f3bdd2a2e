/*
 * Decodes printer status bytes. parseException scans a received buffer for an error frame and maps
 * its error byte to an int code. electricityChangeProcess passes a battery level to the callback.
 * A static set of ignored error bytes is shared by all callers and makes parseException skip
 * frames that carry those bytes.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.HashSet;

/**
 * <p>
 * Description: 数据处理
 *
 */
public class DataProcess {

    private static final String TAG = "DataProcess";

    private static HashSet<Byte> ignoredErrors = new HashSet<Byte>();

    /**
     * A null array leaves the current set as it is. Any other array replaces it, so an empty array
     * stops all ignoring.
     */
    public static void setIgnoredErrors(byte[] errors) {
        if (errors == null) return;
        ignoredErrors.clear();
        for (byte error : errors) {
            ignoredErrors.add(error);
        }
    }

    /**
     * <p>
     * Description:电量变化数据监听
     *
     * @param data:
     * @param callback:
     * @return: void
     */
    public static void electricityChangeProcess(byte[] data, Callback callback) {
        int electricity = DataCheck.checkPrinterInfo(0x09, data);
        // A result of -1 from DataCheck.checkPrinterInfo counts as no level, and the callback is
        // not called.
        if (electricity != -1) {
            callback.onElectricityChange(electricity);
        }
    }

    /**
     * 解析打印机错误信息
     *
     * @param data 打印机异常数据
     * @return 错误信息
     */
    public static int parseException(byte[] data) {
        if (data == null)
            return 1541;
        int len = data.length;
        // Each offset is tried as a frame start. The check i + 7 < len needs eight bytes from i,
        // so the scan never reads past the end.
        for (int i = 0; i < len; i++) {
            // 帧格式: 55 55 DB .. 错误码 校验 AA AA
            if (i + 7 < len && data[i] == 0x55 && data[i + 1] == 0x55
                    && data[i + 7 - 1] == (byte) 0xAA
                    && data[i + 7] == (byte) 0xAA && data[i + 2] == (byte) 0xDB
                    && data[i + 5] == DataCheck.getCheckData(data, i)
                    && data[i + 2] == (byte) 0xDB
                    && data[i + 5] == DataCheck.getCheckData(data, i)
                    && !ignoredErrors.contains(data[i + 4])) {
                // A byte with no case here falls through and the scan goes on. 0x0A and 0x0C both
                // give 5120. A valid frame at offset 0 with error byte 0x03 returns 768.
                switch (ByteUtil.byte2int(data[i + 4])) {
                    case 0X01:
                        return 256;
                    case 0X02:
                        return 512;
                    case 0X03:
                        return 768;
                    case 0X04:
                        return 1024;
                    case 0X05:
                        return 1280;
                    case 0X06:
                        return 1536;
                    case 0X07:
                        return 1792;
                    case 0X08:
                        return 2048;
                    case 0X0A:
                        return 5120;
                    case 0X0B:
                        return 6912;
                    case 0X0D:
                        return 7424;
                    case 0X0C:
                        return 5120;
                    case 0X0E:
                        return 3328;
                    case 0X0F:
                        return 3072;
                    case 0X11:
                        return 3840;
                    case 0X12:
                        return 3584;
                    case 0X14:
                        return 12800;
                    case 0X15:
                        return 13056;
                }
            }
        }
        // Reached when no frame matched, when each matching frame was ignored, or when its error
        // byte had no case.
        return 0;
    }
}
