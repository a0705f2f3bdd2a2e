/*
 * Holds a printer's capability values decoded from raw reply bytes. printConfig is called once per
 * item with a code from 1 to 22; each code fills one field from the start of the byte array and
 * logs it, and any other code changes nothing. Flag items become strings of 0/1 characters through
 * getBinaryString plus a reversal, counts become ints, and min/max pairs become two-element
 * arrays. toString reports every field, but only after supportGetPauseTime (code 21) is non-empty.
 */
package com.melbebex.www.jcprintersdk.bean;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

/**
 * Fields stay null or 0 until printConfig receives their code, so an int of 0 can simply mean the
 * item was never reported.
 */
public class ConfigBean{

    public String language;            //打印机语言
    public String printerModel;        //打印模式
    public String superRfid;           //超高频rfid
    public String rfidSupport;         //支持的rfid
    public int cutHeight;              //标签高度与缝隙
    /**
     * For each pair array, index 0 holds the first reply byte, which the log labels maximum, and
     * index 1 holds the second, labelled minimum.
     */
    public int[] electric;             //最大/小电量
    public int[] density;              //最大/小浓度
    public int[] speed;                //最大/小速度
    public int printerDpi;             //打印分辨率
    public int printerWidth;           //打印头宽
    public int printerHeight;          //最大打印高度
    public int testPageMaxTime;        //测纸
    public int printerPosition;        //打印头位置
    public String voiceSupport;        //打印机音量
    public String styleSupport;        //打印主机
    public String supportProtocol;     //打印协议
    public int[] supportAutoClose;     //最大/小关机时间
    public String lableType;           //支持的纸张类型
    public String slicer;              //切刀
    public int[] slicerHigh;           //切刀深度
    public String printerControl;      //打印控制
    public String supportGetPauseTime; //暂停时间

    /**
     * config must be non-null for codes 1 to 22, and bytes must hold at least as many entries as
     * the branch reads (one, two or four), or the array access throws. A repeated code overwrites
     * the earlier value.
     */
    public static void printConfig(ConfigBean config, int conf, byte[] bytes) {
        if (conf == 1) {
            // Byte 0x05 gives "00000101", which reverses to "10100000", so character i is bit i
            // with the lowest bit first.
            config.language = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印机语言   " + config.language);
        } else if (conf == 2) {
            config.printerModel = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印模式   " + config.printerModel);
        } else if (conf == 3) {
            config.superRfid = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "超高频rfid：" + config.superRfid);
        } else if (conf == 4) {
            // Big-endian 16-bit value: the first byte times 256 plus the second. If byte2int
            // yields unsigned values, bytes 0x01 and 0x2C give 256 + 44 = 300.
            config.printerDpi = ByteUtil.byte2int(bytes[0]) * 256 + ByteUtil.byte2int(bytes[1]);
            PrintLog.info("ConfigBean", "printConfig", "打印头DPI：" + config.printerDpi);
        } else if (conf == 5) {
            config.rfidSupport = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "支持的rfid：" + config.rfidSupport);
        } else if (conf == 6) {
            config.electric = new int[]{
                    ByteUtil.byte2int(bytes[0]),
                    ByteUtil.byte2int(bytes[1])
            };
            PrintLog.info("ConfigBean", "printConfig", "最大电量：" + config.electric[0] + "最小电量：" + config.electric[1]);
        } else if (conf == 7) {
            config.density = new int[]{
                    ByteUtil.byte2int(bytes[0]),
                    ByteUtil.byte2int(bytes[1])
            };
            PrintLog.info("ConfigBean", "printConfig", "最大浓度：" + config.density[0] + "最小浓度：" + config.density[1]);
        } else if (conf == 8) {
            config.speed = new int[]{
                    ByteUtil.byte2int(bytes[0]),
                    ByteUtil.byte2int(bytes[1])
            };
            PrintLog.info("ConfigBean", "printConfig", "最大速度：" + config.speed[0] + "最小速度：" + config.speed[1]);
        } else if (conf == 9) {
            // The four 8-character strings are joined before a single reversal, so index 0 is bit
            // 0 of bytes[3], index 8 is bit 0 of bytes[2], and index 31 is the top bit of
            // bytes[0].
            config.lableType = new StringBuffer(getBinaryString(bytes[0]) + getBinaryString(bytes[1]) + getBinaryString(bytes[2]) + getBinaryString(bytes[3])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "支持的纸张类型：" + config.lableType);
        } else if (conf == 10) {
            config.printerWidth = ByteUtil.byte2int(bytes[0]) * 256 + ByteUtil.byte2int(bytes[1]);
            PrintLog.info("ConfigBean", "printConfig", "打印头宽度：" + config.printerWidth);
        } else if (conf == 11) {
            config.printerHeight = ByteUtil.byte2int(bytes[0]) * 256 + ByteUtil.byte2int(bytes[1]);
            PrintLog.info("ConfigBean", "printConfig", "最大打印高度：" + config.printerHeight);
        } else if (conf == 12) {
            config.cutHeight = ByteUtil.byte2int(bytes[0]);
            PrintLog.info("ConfigBean", "printConfig", "标签高度与缝隙：" + config.cutHeight);
        } else if (conf == 13) {
            config.printerPosition = ByteUtil.byte2int(bytes[0]);
            PrintLog.info("ConfigBean", "printConfig", "打印头位置：" + config.printerPosition);
        } else if (conf == 14) {
            config.voiceSupport = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印机音量：" + config.voiceSupport);
        } else if (conf == 15) {
            config.styleSupport = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印主机：" + config.styleSupport);
        } else if (conf == 16) {
            config.supportProtocol = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印协议：" + config.supportProtocol);
        } else if (conf == 17) {
            config.supportAutoClose = new int[]{
                    ByteUtil.byte2int(bytes[0]),
                    ByteUtil.byte2int(bytes[1])
            };
            PrintLog.info("ConfigBean", "printConfig", "最大关机时间：" + config.supportAutoClose[0] + "最小关机时间：" + config.supportAutoClose[1]);
        } else if (conf == 18) {
            config.slicer = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "切刀功能：" + config.slicer);
        } else if (conf == 19) {
            // The raw signed bytes are stored without byte2int, so a byte of 0xC8 is kept as -56
            // rather than 200.
            config.slicerHigh = new int[]{
                    bytes[0],
                    bytes[1]
            };
            PrintLog.info("ConfigBean", "printConfig", "最大切刀深度：" + config.slicerHigh[0] + "最小切刀深度：" + config.slicerHigh[1]);
        } else if (conf == 20) {
            config.printerControl = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "打印控制：" + config.printerControl);
        } else if (conf == 21) {
            config.supportGetPauseTime = new StringBuffer(getBinaryString(bytes[0])).reverse().toString();
            PrintLog.info("ConfigBean", "printConfig", "暂停时间：" + config.supportGetPauseTime);
        } else if (conf == 22) {
            config.testPageMaxTime = ByteUtil.byte2int(bytes[0]);
            PrintLog.info("ConfigBean", "printConfig", "测纸功能：" + config.testPageMaxTime);
        }
    }

    /**
     * Always returns eight characters, most significant bit first. Masking with 0xFF maps a
     * negative byte to 0..255, adding 0x100 forces a ninth leading 1 that keeps the leading zeros,
     * and substring(1) drops it. For example, (byte) -1 gives 255 + 256 = 511, which is
     * "111111111" and then "11111111".
     */
    public static String getBinaryString(byte value) {
        return Integer.toBinaryString((value & 0xFF) + 0x100).substring(1);
    }

    /**
     * Returns the text "null" for an array printConfig has not set, so toString can print pairs
     * without throwing. index must be 0 or 1, because printConfig only creates two-element arrays.
     */
    private static String item(int[] values, int index) {
        return values == null ? "null" : String.valueOf(values[index]);
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty treats both null and "" as empty, so until code 21 arrives the whole
        // report is the failure text, even if other fields are filled.
        if (TextUtils.isEmpty(supportGetPauseTime)) {
            return "获取失败";
        } else {
            return "打印机语言   " + language + '\n' +
                    "打印模式   " + printerModel + '\n' +
                    "超高频rfid：" + superRfid + '\n' +
                    "打印头DPI：" + printerDpi + '\n' +
                    "支持的rfid：" + rfidSupport + '\n' +
                    "最大电量：" + item(electric, 0) + "最小电量：" + item(electric, 1) + '\n' +
                    "最大浓度：" + item(density, 0) + "最小浓度：" + item(density, 1) + '\n' +
                    "最大速度：" + item(speed, 0) + "最小速度：" + item(speed, 1) + '\n' +
                    "支持的纸张类型：" + lableType + '\n' +
                    "打印头宽度：" + printerWidth + '\n' +
                    "最大打印高度：" + printerHeight + '\n' +
                    "标签高度与缝隙：" + cutHeight + '\n' +
                    "打印头位置：" + printerPosition + '\n' +
                    "打印机音量：" + voiceSupport + '\n' +
                    "打印主机：" + styleSupport + '\n' +
                    "打印协议：" + supportProtocol + '\n' +
                    "最大关机时间：" + item(supportAutoClose, 0) + "最小关机时间：" + item(supportAutoClose, 1) + '\n' +
                    "切刀功能：" + slicer + '\n' +
                    "最大切刀深度：" + item(slicerHigh, 0) + "最小切刀深度：" + item(slicerHigh, 1) + '\n' +
                    "打印控制：" + printerControl + '\n' +
                    "暂停时间：" + supportGetPauseTime + '\n' +
                    "测纸功能：" + testPageMaxTime + '\n';
        }
    }
}
