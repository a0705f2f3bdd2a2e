/*
 * Holds the SDK's shared constants: status and RFID key strings, numeric result codes, printer
 * model identifiers, error codes, prebuilt protocol frames and firmware-version thresholds. It
 * also holds a few non-final static fields that act as process-wide state. Most byte arrays are
 * either a complete frame or a short prefix to match against the start of incoming data; most open
 * with two 0x55 bytes, and full frames end with two FRAME_END bytes. The nested ErrorCode class
 * keeps a category in each code's high byte, and its two helpers classify a status by masking off
 * the low byte. The mutable statics (isExceptionExitPrint, DT_PRINTER_CLOSE_TYPE, the Wi-Fi header
 * bytes, the heartbeat lengths and heartStatus) are read and written directly by any caller in the
 * process.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.bean.HeartStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is static and is read as Constant.NAME; the nested error-code class and annotation
 * are reached as Constant.ErrorCode and Constant.LabelType.
 */
public class Constant {

    /**
     * Process-wide mutable flag that starts false. Because it is static, a value set during one
     * print session stays in place for the next until some code resets it.
     */
    public static boolean isExceptionExitPrint = false;

    /**
     * The string values are the keys themselves, with mixed case and underscore styles
     * (CoverOpened against No_Paper). Renaming a constant is harmless, but editing its text
     * changes the key.
     */
    public static final String COVER_OPENED = "CoverOpened"; //开盖
    public static final String NO_PAPER = "No_Paper"; //缺纸
    public static final String NO_RIBBON = "No_Ribbon"; //缺碳带
    public static final String USED_UP_RIBBON = "Usedup_Ribbon"; //耗材用完(标签纸+碳带)
    public static final String USED_UP_RIBBON2 = "Usedup_Ribbon2"; //耗材用完(标签纸)
    public static final String TPH_NOT_FOUND = "TphNotFound"; //未安装打印头
    public static final String IS_ROTATING = "IsRotating"; //打印机转动出错
    public static final String VOL_TOO_HIGH = "VolTooHigh"; //电压过高
    public static final String VOL_TOO_LOW = "VolTooLow"; //电压过低
    public static final String CANCELLED = "Cancelled"; //用户取消了操作。
    public static final String IS_PRINTING = "IsPrinting"; //打印中
    public static final String TIMEOUT = "Timeout"; //打印途中连接断开
    public static final String TPH_OPENED = "TphOpened"; //打印头升起
    public static final String TPH_TOO_HOT = "TphTooHot"; //打印头过热
    public static final String TPH_TOO_COLD = "TphTooCold"; //打印头过冷
    public static final String UNMATCHED_RIBBON = "Unmatched_Ribbon"; //标签纸碳带位置不对应
    public static final String OTHER = "Other"; //其它

    /**
     * The two history-length keys start in lowercase ("rfidHistory..."), while the other RFID keys
     * start with "Rfid", so any match on these strings must use the exact text.
     */
    public static final String RFID_UUID = "RfidUuid";//打印机返回rfid的Uuid
    public static final String RFID_BARCODE = "RfidBarCode";//打印机返回rfid的BarCode
    public static final String RFID_DEFAULT_STATE = "RfidDefaultState";//打印机返回rfid是否使用的是默认加密
    public static final String RFID_HISTORY_PAPER_METRES = "rfidHistoryMetres";//打印机返回rfid里的历史累计长度
    public static final String RFID_HISTORY_PAPER_METRES_STATUS_CODE = "rfidHistoryMetresStatusCode";//打印机返回rfid里的历史累计长度状态位
    public static final String RFID_ALL_PAPER_METRES = "RfidAllPaperMetres";//rfid标签纸总长度
    public static final String RFID_USED_PAPER_METRES = "RfidUsedPaperMetres";//rfid标签纸使用长度
    public static final String RFID_BATCH_SERIAL_NUMBER = "RfidBatchSerialNumber";//rfid 标签纸的批次
    public static final String RFID_CONSUMABLES_TYPE = "RfidConsumablesType";//rfid 标签纸类型
    public static final String RFID_READ_TOTAL_NUMBER = "RfidReadTotalNumber";//rfid塞纸时总共读取次数
    public static final String RFID_READ_SUCCESS_NUMBER = "RfidReadSuccessNumber";//rfid塞纸时总共读取成功次数


    /**
     * String forms of result codes carry the same numbers as the int codes below: "-1" matches
     * GET_FAIL_INT, "-3" matches GET_NO_SUPPORT_INT, and "-2" matches PRINTER_BUSY. They are
     * declared out of numeric order.
     */
    public static final String GET_FAIL_STRING = "-1";
    public static final String GET_NO_SUPPORT_STRING = "-3";
    public static final String GET_PRINTER_BUSY = "-2";

    /**
     * Connection kinds are small ints, 0 for Bluetooth SPP and 1 for local Wi-Fi, with no other
     * values defined here.
     */
    public static final int BLUETOOTH_SPP_CONNECT = 0;
    public static final int WIFI_LOCAL_CONNECT = 1;

    /**
     * Zero means success for get codes, as it does for the set codes below. GET_NO_SUPPORT_INT,
     * NO_SUPPORT and SET_NO_SUPPORT all hold -3, so they cannot be told apart by value.
     */
    public static final int GET_SUCCESS = 0;
    public static final int GET_FAIL_INT = -1;
    public static final int GET_NO_SUPPORT_INT = -3;
    public static final int NO_SUPPORT = -3;

    //指令发送结果
    public static final int INSTRUCTION_SEND_BACK_SUCCESSFULLY = 0;
    /**
     * Send outcomes run from 0 down to -6, one value each, so success is == 0 and any failure is <
     * 0. These numbers also occur in other families here (-1 is PRINTER_TIME_OUT, -2 is
     * PRINTER_BUSY), so the family has to be known from context.
     */
    public static final int INSTRUCTION_SEND_TIME_OUT = -1;
    public static final int INSTRUCTION_SEND_BACK_TO_REJECT = -2;
    public static final int INSTRUCTION_SEND_BACK_AN_EXCEPTION = -3;
    public static final int INSTRUCTION_SEND_BACK_TO_BUSY = -4;
    public static final int INSTRUCTION_SEND_IO_EXCEPTION = -5;
    public static final int INSTRUCTION_SEND_USER_CANCEL = -6;

    //旋转角度
    public static final int ROTATION_ANGLE_0 = 0;
    /**
     * Angles are in degrees, as quarter turns from 0 to 270.
     */
    public static final int ROTATION_ANGLE_90 = 90;
    public static final int ROTATION_ANGLE_180 = 180;
    public static final int ROTATION_ANGLE_270 = 270;

    /**
     * Holds the same text as GET_FAIL_STRING, so a version string equal to it looks the same as a
     * failed read.
     */
    public static final String sPrinterDefaultHardwareAndSoftwareVersion = "-1";

    //TSC热敏打印机
    public static final int TSC_PRINTER = 0xff;
    //S6系列打印机
    public static final int S6_PRINTER = 0x0101;
    /**
     * Model identifiers are grouped so that related models share a high byte. S6 uses 0x0101 and
     * 0x0102, and the B3S variants use 0x0100, 0x0104 and 0x0106.
     */
    public static final int S6_1_PRINTER = 0x0102;
    //B3s系列打印机
    public static final int B3S_PRINTER = 0x0100;
    public static final int B3S_GD_PRINTER = 0x0106;
    public static final int B3S_ZX_PRINTER = 0x0104;
    //P1系列打印机
    public static final int P1_PRINTER = 0x0400; //标签打印机
    /**
     * The P1 family shares high byte 0x04, with 0x0400, 0x0401 and 0x0402.
     */
    public static final int P1S_PRINTER = 0x0401; //标签打印机
    public static final int P18_PRINTER = 0x0402; //标签打印机
    //D11系列打印机
    public static final int D11_PRINTER = 0x0200; //D11标签打印机
    /**
     * D11S is 0x0202 while FUST is 0x0201, so the 0x02 high byte does not belong to D11 models
     * alone.
     */
    public static final int D11S_PRINTER = 0x0202; //D11标签打印机
    //Fust-D2
    public static final int FUST_PRINTER = 0x0201; //Fust
    //B32系列打印机
    public static final int B32_PRINTER = 0x0801; //B32标签打印机
    /**
     * The B32 and Z401 models share high byte 0x08. The RFID variants take the even low bytes 0x02
     * and 0x04.
     */
    public static final int B32_PRINTER_R = 0x0802; //B32rfid标签打印机
    public static final int Z401_PRINTER = 0x0803; //Z401标签打印机
    public static final int Z401_PRINTER_R = 0x0804; //Z401rfid标签打印机
    //B21 2w 2c 3c
    public static final int B21_PRINTER_OLD = 0x0300;
    //B21 2w
    public static final int B21_PRINTER_L2W = 0x0302;
    //B21 2b
    public static final int B21_PRINTER_L2B = 0x0301;
    //B21 2w 2c
    public static final int B21_PRINTER_C2W = 0x0304;
    //B21 2b 2c
    public static final int B21_PRINTER_C2B = 0x0303;
    //B21 2b 2c 置线
    public static final int B21_PRINTER_C2B_ZX = 0x0307;
    //B21 3w 3c
    public static final int B21_PRINTER_C3W = 0x0306;
    //B21s 2b 2c
    public static final int B21S_PRINTER_C2B = 0x0308;

    //H系列打印机
    public static final int H1_PRINTER = 0x1100;
    /**
     * The H series does not share a high byte: H1 is 0x1100 and H10 is 0x0F00. Model ids and error
     * codes are separate number spaces, so 0x0F00 is also ErrorCode.USED_RIBBON.
     */
    public static final int H10_PRINTER = 0x0F00; //标签打印机

    //ZP-F090标签打印
    public static final int ZP_PRINTER = 0xcf01;

    //B18-W标签打印
    public static final int B18_PRINTER = 0x0E00;
    //B20-W标签打印
    public static final int B20_PRINTER = 0x1200;
    //B203标签打印
    public static final int B203_PRINTER = 0x0B00;
    //B201 2w 2c
    public static final int B201_PRINTER = 0x1000;

    //B16
    public static final int B16_PRINTER = 0x0700;
    //A8
    public static final int A8_PRINTER = 0x0500;
    //Wk-GT100卡券打印机
    public static final int WK_PRINTER_GT100 = 0xDA01;
    //C1
    public static final int C1_PRINTER = 0x1400;
    //D110
    public static final int D110_PRINTER = 0x0900;
    //D101
    public static final int D101_PRINTER = 0x0A00;
    //D61
    public static final int D61_PRINTER = 0x0600;

    //K1打印机
    public static final int K1_PRINTER = 0x1300;
    /**
     * The K1 pair is 0x1300 and 0x1301, following the base/variant low-byte pattern.
     */
    public static final int K1S_PRINTER = 0x1301;

    //DT系列打印机
    public static final int DT_PRINTER = 99;
    /**
     * DT_PRINTER is decimal 99, outside the hex layout of the other model ids. DT_PRINTER_CLOSE
     * (0) and DT_PRINTER_SWITCH_CLOSE (1) are values for DT_PRINTER_CLOSE_TYPE, not model ids.
     */
    public static final int DT_PRINTER_CLOSE = 0;
    public static final int DT_PRINTER_SWITCH_CLOSE = 1;
    /**
     * DT models use high bytes 0xC9 (0xC901 to 0xC905) and 0xCA (0xCA01 to 0xCA06, no 0xCA04
     * here).
     */
    public static final int DT_PRINTER_JCM_90 = 0xC905;
    public static final int DT_PRINTER_S1 = 0xC902;
    public static final int DT_PRINTER_S2 = 0xC903;
    public static final int DT_PRINTER_S3 = 0xC904;
    public static final int DT_PRINTER_B11 = 0xC901;
    public static final int DT_PRINTER_T6 = 0xCA03;
    public static final int DT_PRINTER_B50 = 0xCA01;
    public static final int DT_PRINTER_B50W = 0xCA02;
    public static final int DT_PRINTER_T7 = 0xCA05;
    public static final int DT_PRINTER_T8 = 0xCA06;
    /**
     * Mutable and shared, starting at DT_PRINTER_CLOSE. Because it is not final, it is not a
     * constant expression and cannot be used as a switch case label.
     */
    public static int DT_PRINTER_CLOSE_TYPE = DT_PRINTER_CLOSE;

    //ZT系列打印机
    public static final int ZT_PRINTER_CL4NX = 0xE001;
    /**
     * The two ZT models differ in the high byte (0xE0 and 0xE1) and share low byte 0x01.
     */
    public static final int ZT_PRINTER_CL6NX = 0xE101;

    //XBY-T2系列
    public static final int XBY_PRINTER_T2 = 0xD001;
    /**
     * Hex digits are case-insensitive, so 0xd002 is simply the value after XBY_PRINTER_T2's
     * 0xD001.
     */
    public static final int XBY_PRINTER_T2S = 0xd002;

    //printer call state
    public static final int PRINTER_BUSY = -2;
    /**
     * PRINTER_TIME_OUT is -1 and TIME_OUT is -4. These are separate values, so a test against one
     * will not match a result carrying the other.
     */
    public static final int PRINTER_TIME_OUT = -1;
    public static final int PRINTER_NORMAL = 0;
    public static final int TIME_OUT = -4;

    //set or get
    public static final int SET_SUCCESS = 0;
    /**
     * Set results follow the get results: 0 for success, -1 for failure, -3 for unsupported.
     */
    public static final int SET_FAIL = -1;
    public static final int SET_NO_SUPPORT = -3;

    /**
     * 0x55 fits in a byte and needs no cast. 0xAA is 170, above Java's byte maximum of 127, so
     * FRAME_END is stored as -86, and a byte read from a stream must be compared with it as a
     * byte, not with the int 0xAA.
     */
    public static final byte FRAME_HEADER = 0x55;
    public static final byte FRAME_END = (byte) 0xAA;
    /**
     * These Wi-Fi header bytes are not final. SEARCH_PRINTER_DEVICE writes 0x57 and 0x46 as
     * literals, so changing these fields at runtime does not change that frame.
     */
    public static byte FRAME_HEADER_WIFI = 0x57;
    public static byte FRAME_HEADER_TAIL_WIFI = 0x46;

    //打印机不做响应
    public static final int NO_ABNORMALITY = 0x0000;


    //通信错误校验代码
    public static class ErrorCode {
        //包装问题
        //释放或屏幕异常
        public static final int USER_CANCEL = 0x0500;

        //环境问题
        //打开所盖
        public static final int COVER_OPEN = 0x0100;
        //缺纸错误，在出纸过程中停止退纸
        public static final int LACK_PAPER = 0x0200;
        //电池电量不足
        public static final int LOW_BATTERY = 0x0300;
        //电池异常(控制命令不尽快处理)
        public static final int BATTERY_EXCEPTION = 0x0400;
        //缺纸(打印过程中停止出纸)
        public static final int LACK_PAPER_PRINTING = 0x0202;
        //缺纸(点击打印，无法打印)
        public static final int LACK_PAPER_PRINT_START = 0x0201;
        //电量低(打印过程中停止出纸)
        public static final int LOW_BATTERY_PRINTING = 0x0302;
        //电量低(点击打印，无法打印)
        public static final int LOW_BATTERY_PRINT_START = 0x0301;
        //电池异常(打印过程中停止出纸)
        public static final int BATTERY_EXCEPTION_PRINTING = 0x0402;
        //电池异常(点击打印，无法打印)
        public static final int BATTERY_EXCEPTION_PRINT_START = 0x0401;

        //物料问题
        //无标签纸异常
        public static final int PAPER_OUT_EXCEPTION = 0x0800;
        //打印机正忙
        public static final int PRINTER_BUSY = 0x0900;
        //温度过低
        public static final int TEMPERATURE_LOW = 0x0B00;
        //温度过高
        public static final int OVERHEAT = 0x0700;
        //碳带打印碳带不足之前
        public static final int USED_RIBBON = 0x0F00;
        //缺碳带
        public static final int NO_RIBBON = 0x0D00;
        //未安装打印头
        public static final int NO_PRINTER_HEAD = 0x0A00;
        //标签纸错误
        public static final int WRONG_PAPER = 0x1000;
        //碳带方向问题
        public static final int WRONG_RIBBON = 0x0E00;
        //打印头松动
        public static final int PRINTER_HEAD_LOOSE = 0x0C00;

        //无标签纸异常(打印过程中停止出纸)
        public static final int PAPER_OUT_EXCEPTION_PRINTING = 0x0802;
        //无标签纸异常(点击打印，无法打印)
        public static final int PAPER_OUT_EXCEPTION_PRINT_START = 0x0801;
        //打印机正忙(打印过程中停止出纸)
        public static final int PRINTER_BUSY_PAPER_PRINTING = 0x0903;
        //打印机正忙(点击打印，无法打印)
        public static final int PRINTER_BUSY_PAPER_PRINT_START = 0x0902;
        //走纸中，缓冲区中有等待执行任务（包括打印机正反方向走纸，打印机指令返回走纸，连续打印，打印指令）。
        public static final int PRINTER_BUSY_PAPER_MOVING = 0x0901;
        //固件升级中
        public static final int PRINTER_BUSY_FIRMWARE_UPDATE = 0x0904;
        //温度过低(打印过程中停止出纸)
        public static final int TEMPERATURE_LOW_PRINTING = 0x0B02;
        //温度过低(点击打印，无法打印)
        public static final int TEMPERATURE_LOW_PRINT_START = 0x0B01;
        //温度过高(打印过程中停止出纸)
        public static final int OVERHEAT_PRINTING = 0x0702;
        //温度过高(点击打印，无法打印)
        public static final int OVERHEAT_PRINT_START = 0x0701;
        //碳带已用完(打印过程中停止出纸)
        public static final int USED_RIBBON_PRINTING = 0x0F02;
        //碳带已用完(点击打印，无法打印)
        public static final int USED_RIBBON_PRINT_START = 0x0F01;
        //缺碳带(打印过程中停止出纸)
        public static final int NO_RIBBON_PRINTING = 0x0D02;
        //缺碳带(点击打印，无法打印)
        public static final int NO_RIBBON_PRINT_START = 0x0D01;
        //未安装打印头(打印过程中停止出纸)
        public static final int NO_PRINTER_HEAD_PRINTING = 0x0A02;
        //未安装打印头(点击打印，无法打印)
        public static final int NO_PRINTER_HEAD_PRINT_START = 0x0A01;
        //打印头松动(打印过程中停止出纸)
        public static final int PRINTER_HEAD_LOOSE_PRINTING = 0x0C02;
        //打印头松动(点击打印，无法打印)
        public static final int PRINTER_HEAD_LOOSE_PRINT_START = 0x0C01;

        /**
         * As in the codes above, the high byte is the category and the low byte the case: 0x0600
         * is the data-error category, and 0x0601 to 0x0609 are its cases. For the environment and
         * material codes above, low byte 0x01 means the print could not start and 0x02 means
         * printing stopped. Busy is shifted (0x0902 start, 0x0903 printing), so the low byte
         * cannot be read the same way across categories.
         */
        public static final int DATA_ERROR = 0x0600;//数据异常
        public static final int DATA_ERROR_SEND_FAIL = 0x0601;//浓度测试打印指令发送错误
        public static final int DATA_ERROR_IMAGE_GENERATE_FAIL = 0x0602;//浓度测试图像生成错误
        public static final int DATA_ERROR_DATA_VERIFICATION_FAIL = 0x0603;//浓度测试数据校验错误
        public static final int DATA_ERROR_WRONG_JSON = 0x0604;//调质列表解析异常
        public static final int DATA_ERROR_WRONG_LIST_SIZE = 0x0605;//调质列表为空
        public static final int DATA_ERROR_EMPTY = 0x0605;//rfid历史计费list数据为空
        public static final int DATA_ERROR_WRONG_RFID_SIZE = 0x0606;//rfid历史计费list数据大小不为2
        public static final int DATA_ERROR_CANCEL_JOB = 0x0606;//取消作业接收错误
        public static final int DATA_ERROR_START_PAGE = 0x0607;//250开始页接收打印头错误
        public static final int DATA_ERROR_WRONG_RFID_CONTENT = 0x0607;//rfid历史计费list数据有问题
        public static final int DATA_ERROR_END_PAGE = 0x0608;//251终止页接收打印头错误
        public static final int DATA_ERROR_END_JOB = 0x0609;//252终止作业接收错误
        public static final int ILLEGAL_PAGE = 0x3200;//不允许数字编辑的页面
        public static final int ILLEGAL_RIBBON_PAGE = 0x3300;//无碳带打不印的页面
        /**
         * High byte 0x60 sits apart from the 0x06 data-error family. Masking 0x60A0 with 0xff00
         * gives 0x6000, which neither helper below recognises.
         */
        public static final int DATA_ERROR_IMAGE_LIBRARY_ERROR = 0x60A0;//道林数打印链接库异常
        public static final int DATA_ERROR_TOTAL_QUANTITY_OF_PRINTS_ERROR = 0x60A1;//道林数打印总数错误
        /**
         * JSON parsing problems share high byte 0x1A: 0x1A00 for the general case and 0x1A01 for
         * print quantities.
         */
        public static final int JSON_PARAMETER_EXCEPTION = 0x1A00;//rfid列表，自定义轮询次数，列表指令解析异常
        public static final int JSON_PARAMETER_EXCEPTION_PRINT_QUANTITY = 0x1A01;//打印总量，打印份数解析异常
        /**
         * Canvas codes are 0x18xx. The combined width-and-height case is 0x1803 and width alone is
         * 0x1804, so the values do not follow declaration order.
         */
        public static final int CANVAS_PARAMETER_ERROR = 0x1800;//根据JSON生成Canvas参数异常
        public static final int CANVAS_PARAMETER_EXCEPTION_HEIGHT = 0x1801;//Height Bit错误
        public static final int CANVAS_PARAMETER_EXCEPTION_WIDTH = 0x1804;//Width Bit错误
        public static final int CANVAS_PARAMETER_EXCEPTION_WIDTH_HEIGHT = 0x1803;//根据JSON生成Canvas参数异常
        public static final int ROTATION_PARAMETER_EXCEPTION = 0x1900;//旋转角度异常
        /**
         * A negative status masks to this category too: -1 & 0xff00 is 0xff00, the same high byte
         * as UNKNOWN_ERROR.
         */
        public static final int UNKNOWN_ERROR = 0xFF00;//生成图片未知错误
        //写rfid 标签过程中取走标签(非正版标签写入rfid 失败)
        public static final int NOT_SUPPORT_WRITTEN_RFID = 0x2200;
        /**
         * 0x1400 sits between the set-failure codes 0x1300 and 0x1500 below, so that range is not
         * purely set failures.
         */
        public static final int WRITE_RFID_FAIL = 0x1400;//写RFID标签过程中取走标签
        /**
         * Of these three, isPause treats 0x1B00 and 0x1D00 as pauses, but not 0x1C00.
         */
        public static final int E_CHECK_PAPER = 0x1C00;// 打印机正在吐纸
        public static final int B3S_ABNORMAL_PAPER_OUTPUT = 0x1B00;//出纸异常
        public static final int RFID_TAG_NOT_WRITTEN = 0x1D00;//RFID标签未写入

        /**
         * Inside ErrorCode, the unqualified name DISCONNECT refers to this int, which shadows the
         * outer byte-array Constant.DISCONNECT. Its category 0x17 is outside 0x16, so
         * isCommunicationException returns false for it.
         */
        public static final int DISCONNECT = 0x1700;//断开连接
        public static final int COMMUNICATION_EXCEPTION = 0x1600;//通信异常
        /**
         * Page-start rejection and print-start failures share the 0x16 category with the timeouts
         * below.
         */
        public static final int COMMUNICATION_EXCEPTION_PRINT_START = 0x1603;//通信异常点击打印
        public static final int COMMUNICATION_EXCEPTION_PAGE_START_REJECT = 0x1604;

        /**
         * Every timeout from 0x1601 to 0x160C has high byte 0x16. For example, 0x160C & 0xff00 =
         * 0x1600, so isCommunicationException reports each timeout as a communication exception.
         */
        public static final int TIMEOUT_SET_PARAMETER = 0x1601;//设置参数超时
        public static final int TIMEOUT_GET_PARAMETER = 0x1602;//获取参数超时
        public static final int TIMEOUT_START_PAGE = 0x1605;//开始页接收超时
        public static final int TIMEOUT_END_PAGE = 0x1606;//终止页接收超时
        public static final int TIMEOUT_START_JOB = 0x1607;//开始数据发送超时
        public static final int TIMEOUT_END_JOB = 0x1608;//终止作业数据发送超时
        public static final int TIMEOUT_CANCEL_JOB = 0x1609;//取消作业数据发送超时
        public static final int TIMEOUT_SEND_HEIGHT_TIMEOUT = 0x160A;//发送高度超时
        public static final int TIMEOUT_200_DATA_TIMEOUT = 0x160B;//200数据打印接收超时
        public static final int TIMEOUT_WAIT_PRINT_QUANTITY = 0x160C;//等待打印份数超时

        /**
         * Set failures take one category each, 0x11 to 0x15, with 0x14 used for WRITE_RFID_FAIL.
         */
        public static final int SET_PAPER_FAIL = 0x1100;//设置纸张类型失败
        public static final int SET_PRINT_MODE_FAIL = 0x1200;//设置打印模式失败
        public static final int SET_PRINT_DENSITY_FAIL = 0x1300;//设置打印浓度失败
        public static final int SET_MARGIN_FAIL = 0x1500;//设置打印间距失败

        /**
         * Unsupported settings are 0x1E00, 0x1F00 and 0x2100. The label-material error is 0x2000,
         * placed between them.
         */
        public static final int SET_PRINT_DENSITY_NO_SUPPORT = 0x1E00;//设置打印浓度暂不支持
        public static final int SET_PRINT_MODE_NO_SUPPORT = 0x1F00;//设置打印模式暂不支持
        public static final int SET_PRINT_LABEL_MATERIAL_ERROR = 0x2000;
        //设置标签材质暂不支持
        public static final int SET_PRINT_LABEL_MATERIAL_NO_SUPPORT = 0x2100;

        /**
         * Keeps only bits 8 to 15 and compares them with 0x16. TIMEOUT_START_PAGE 0x1605 becomes
         * 0x1600 and returns true, while DISCONNECT 0x1700 returns false. Bits above 15 are
         * cleared, so 0x11605 also returns true.
         */
        public static boolean isCommunicationException(int communicationStatus) {
            return (communicationStatus & 0xff00) == 0x1600;
        }

        /**
         * Returns true when the category is one of nine: cover open, lack of paper, paper out,
         * loose head, no ribbon, wrong ribbon, used ribbon, abnormal paper output, or unwritten
         * RFID tag. For example, NO_RIBBON_PRINTING 0x0D02 masks to 0x0D00 and returns true.
         */
        public static boolean isPause(int communicationStatus) {
            if ((communicationStatus & 0xff00) == 0x0100 ||
                    (communicationStatus & 0xff00) == 0x0200 ||
                    (communicationStatus & 0xff00) == 0x0800 ||
                    (communicationStatus & 0xff00) == 0x0C00 ||
                    (communicationStatus & 0xff00) == 0x0D00 ||
                    (communicationStatus & 0xff00) == 0x0E00 ||
                    (communicationStatus & 0xff00) == 0x0F00 ||
                    (communicationStatus & 0xff00) == 0x1B00 ||
                    (communicationStatus & 0xff00) == 0x1D00) {
                return true;
            }
            // Every other category falls through to false, including missing head 0x0A, wrong
            // paper 0x10, battery 0x03/0x04, temperature 0x07/0x0B, busy 0x09 and the 0x16
            // communication family.
            return false;
        }
    }

    /**
     * With SOURCE retention the compiler discards this annotation, so it leaves nothing in class
     * files and cannot be read by reflection. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LabelType {
    }

    /**
     * These plain ints run from 1 to 6 and then jump to 10, leaving 7 to 9 unassigned. Nothing in
     * their type stops another int from being passed where one of them is expected.
     */
    public static final int GAP_GAP = 1; // 间隙纸
    public static final int GAP_BLACK = 2; // 黑标纸
    public static final int GAP_NONE = 3; // 定长纸
    public static final int GAP_HOLD = 4; // 挂孔纸
    public static final int GAP_TRANSPARENT = 5; // 透明纸
    public static final int GAP_SIGN = 6; // 标牌纸
    public static final int GAP_RIBBON = 10; // 热转印纸


    /**
     * CONNECT carries an extra leading 0x03 before the two 0x55 bytes, so it is nine bytes long
     * while its replies are eight.
     */
    public static final byte[] CONNECT = {0x03, 0x55, 0x55, (byte) 0xc1, 0x01, 0x01, (byte) 0xc1, FRAME_END, FRAME_END};
    /**
     * CONNECTED, CONNECTED_NEW, CONNECTED_V3 and DISCONNECT all begin with the three bytes of
     * CONNECTED_HEAD and differ in the fifth byte (0x01, 0x02, 0x03, 0x00). FIRM_ERRORS starts the
     * same way, so a prefix match on CONNECTED_HEAD alone cannot tell these frames apart.
     */
    public static final byte[] CONNECTED = {0x55, 0x55, (byte) 0xc2, 0x01, 0x01, (byte) 0xc2, FRAME_END, FRAME_END};
    public static final byte[] DISCONNECT = {0x55, 0x55, (byte) 0xc2, 0x01, 0x00, (byte) 0xc3, FRAME_END, FRAME_END};
    public static final byte[] CONNECTED_NEW = {0x55, 0x55, (byte) 0xc2, 0x01, 0x02, (byte) 0xc1, FRAME_END, FRAME_END};
    public static final byte[] CONNECTED_V3 = {0x55, 0x55, (byte) 0xc2, 0x01, 0x03, (byte) 0xc0, FRAME_END, FRAME_END};
    public static final byte[] CONNECTED_HEAD = {0x55, 0x55, (byte) 0xc2};

    /**
     * Request and reply use different third bytes: the status request carries 0xa5 and the reply
     * prefix 0xb5. The config, chink-height and test-page pairs below differ the same way.
     */
    public static final byte[] PRINTER_STATUS = {0x55, 0x55, (byte) 0xa5, 0x01, 0x01, (byte) 0xa5, FRAME_END, FRAME_END};
    public static final byte[] PRINTER_STATUS_HEAD = {0x55, 0x55, (byte) 0xb5};

    public static final byte[] PRINTER_CONFIG = {0x55, 0x55, (byte) 0xaf, 0x01, 0x01, (byte) 0xaf, FRAME_END, FRAME_END};
    public static final byte[] PRINTER_CONFIG_HEAD = {0x55, 0x55, (byte) 0xbf};

    public static final byte[] CHINK_HEIGHT = {0x55, 0x55, (byte) 0x59, 0x01, 0x01, (byte) 0x59, FRAME_END, FRAME_END};
    public static final byte[] CHINK_HEIGHT_HEAD = {0x55, 0x55, (byte) 0x69};

    public static final byte[] GET_TEST_PAGE = {0x55, 0x55, (byte) 0x5a, 0x01, 0x01, (byte) 0x5a, FRAME_END, FRAME_END};
    public static final byte[] GET_TEST_PAGE_HEAD = {0x55, 0x55, (byte) 0x6a};

    public static final byte[] FIRM_ERRORS = {0x55, 0x55, (byte) 0xc2, 0x01, (byte) 0x5a, (byte) 0x99, FRAME_END, FRAME_END};

    /**
     * Success and refuse replies differ in the fifth byte (0x01 against 0x00) and the byte after
     * it. Arrays compare by reference under ==, so matching a received frame against these needs
     * Arrays.equals or a byte-by-byte loop.
     */
    public static final byte[] SET_PRINT_DENSITY_SUCCESS = {0x55, 0x55, (byte) 0x31, 0x01, 0x01, (byte) 0x31, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_DENSITY_REFUSE = {0x55, 0x55, (byte) 0x31, 0x01, 0x00, (byte) 0x30, FRAME_END, FRAME_END};

    /**
     * The request uses third byte 0x20 and its success reply 0x30.
     */
    public static final byte[] ALLOW_PRINT_CLEAR = {0x55, 0x55, (byte) 0x20, 0x01, 0x01, (byte) 0x20, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_PRINT_CLEAR_SUCCESS = {0x55, 0x55, (byte) 0x30, 0x01, 0x01, (byte) 0x30, FRAME_END, FRAME_END};

    public static final byte[] SET_PRINT_SPEED_SUCCESS = {0x55, 0x55, (byte) 0x32, 0x01, 0x01, (byte) 0x32, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_SPEED_REFUSE = {0x55, 0x55, (byte) 0x32, 0x01, 0x00, (byte) 0x33, FRAME_END, FRAME_END};

    public static final byte[] SET_LABEL_TYPE_SUCCESS = {0x55, 0x55, (byte) 0x33, 0x01, 0x01, (byte) 0x33, FRAME_END, FRAME_END};
    public static final byte[] SET_LABEL_TYPE_REFUSE = {0x55, 0x55, (byte) 0x33, 0x01, 0x00, (byte) 0x32, FRAME_END, FRAME_END};

    public static final byte[] SET_VOLUME_LEVEL_SUCCESS = {0x55, 0x55, (byte) 0x3e, 0x01, 0x01, (byte) 0x3e, FRAME_END, FRAME_END};
    public static final byte[] SET_VOLUME_LEVEL_REFUSE = {0x55, 0x55, (byte) 0x3e, 0x01, 0x00, (byte) 0x3f, FRAME_END, FRAME_END};

    //0x3f anti/防伪功能
    public static final byte[] SET_ANTI_SUCCESS = {0x55, 0x55, (byte) 0x3f, 0x01, 0x01, (byte) 0x3f, FRAME_END, FRAME_END};
    public static final byte[] SET_ANTI_REFUSE = {0x55, 0x55, (byte) 0x3f, 0x01, 0x00, (byte) 0x3e, FRAME_END, FRAME_END};

    //获取打印机是否支持声音的开启与关闭
    public static final byte[] GET_VOLUME_LEVEL = {0x55, 0x55, (byte) 0x70, 0x01, 0x01, (byte) 0x70, FRAME_END, FRAME_END};

    /**
     * The device-voice and Bluetooth-voice frames are ten bytes long and differ only at the sixth
     * byte (0x02 against 0x01) and the byte after the seventh. Their two headers are identical, so
     * a header match alone does not say which setting replied.
     */
    public static final byte[] SET_DEVICE_VOICE_SUCCESS = {0x55, 0x55, 0x68, 0x03, 0x01, 0x02, 0x01, 0x69, FRAME_END, FRAME_END};
    public static final byte[] SET_DEVICE_VOICE_REFUSE = {0x55, 0x55, 0x68, 0x03, 0x01, 0x02, 0x00, 0x68, FRAME_END, FRAME_END};
    public static final byte[] GET_DEVICE_VOICE_HEADER = {0x55, 0x55, 0x68};

    public static final byte[] SET_BLUETOOTH_VOICE_SUCCESS = {0x55, 0x55, 0x68, 0x03, 0x01, 0x01, 0x01, 0x6a, FRAME_END, FRAME_END};
    public static final byte[] SET_BLUETOOTH_VOICE_REFUSE = {0x55, 0x55, 0x68, 0x03, 0x01, 0x01, 0x00, 0x6b, FRAME_END, FRAME_END};
    public static final byte[] GET_BLUETOOTH_VOICE_HEADER = {0x55, 0x55, 0x68};


    //以上为声音部分的指令记录
    public static final byte[] GET_VOLUME_LEVEL_HEADER = {0x55, 0x55, 0x71};

    /**
     * The auto-shutdown and language replies follow the same success/refuse layout, with the fifth
     * byte 0x01 or 0x00.
     */
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_SUCCESS = {0x55, 0x55, 0x37, 0x01, 0x01, 0x37, FRAME_END, FRAME_END};
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_REFUSE = {0x55, 0x55, 0x37, 0x01, 0x00, 0x36, FRAME_END, FRAME_END};

    public static final byte[] SET_LANGUAGE_TYPE_SUCCESS = {0x55, 0x55, 0x36, 0x01, 0x01, 0x36, FRAME_END, FRAME_END};
    public static final byte[] SET_LANGUAGE_TYPE_FAIL = {0x55, 0x55, 0x36, 0x01, 0x00, 0x37, FRAME_END, FRAME_END};

    /**
     * The reset request carries 0x28, and its two possible replies carry 0x38.
     */
    public static final byte[] SET_PRINTER_RESET = {0x55, 0x55, (byte) 0x28, 0x01, 0x01, (byte) 0x28, FRAME_END, FRAME_END};
    public static final byte[] SET_RESET_SUCCESS = {0x55, 0x55, (byte) 0x38, 0x01, 0x01, (byte) 0x38, FRAME_END, FRAME_END};
    public static final byte[] SET_RESET_REFUSE = {0x55, 0x55, (byte) 0x38, 0x01, 0x00, (byte) 0x39, FRAME_END, FRAME_END};


    //Get (打印机返回的数据是8个字节的如下命令，否则属于设备出错问题)
    public static final byte[] GET_PRINTER_DENSITY_SUCCESS_HEAD = {0x55, 0x55, 0x41};
    /**
     * Most third bytes of these heads fall within 0x41 to 0x4E, the fourteen bytes listed in order
     * in GET_PARAMETER_COMMAND_WORD, where entry i holds 0x41 + i. The area head's 0x4F lies
     * outside that list.
     */
    public static final byte[] GET_PRINTER_SPEED_SUCCESS_HEAD = {0x55, 0x55, 0x42};
    public static final byte[] GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD = {0x55, 0x55, 0x43};
    public static final byte[] GET_PRINTER_LANGUAGE_SUCCESS_HEAD = {0x55, 0x55, 0x46};
    public static final byte[] GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD = {0x55, 0x55, 0x47};
    public static final byte[] GET_PRINTER_TYPE_SUCCESS_HEAD = {0x55, 0x55, 0x48};
    public static final byte[] GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD = {0x55, 0x55, 0x49};
    public static final byte[] GET_PRINTER_ELECTRICITY_SUCCESS_HEAD = {0x55, 0x55, 0x4A};
    public static final byte[] GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD = {0x55, 0x55, 0x4C};
    public static final byte[] GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD = {0x55, 0x55, 0x4D};
    public static final byte[] GET_PRINTER_AREA_SUCCESS_HEAD = {0x55, 0x55, 0x4F};
    /**
     * This prefix is shared by both ALLOW_END_PRINT and REFUSE_END_PRINT, so a match needs a
     * further check on the fifth byte.
     */
    public static final byte[] GET_END_PRINT_HEAD = {0x55, 0x55, (byte) 0xf4};
    //取消打印auto
    public static final byte[] GET_CANCEL_PRINT_HEAD = {0x55, 0x55, (byte) 0xd0};
    public static final byte[] PRINTER_PAGE_INDEX = {0x55, 0x55, (byte) 0xe0};
    /**
     * GET_PRINTER_INFORMATION and both advanced-parameter requests share command byte 0xdc and
     * differ in the fifth byte (0x03, 0x01, 0x04). Each has its own reply head: 0xde, 0xdd and
     * 0xd9.
     */
    public static final byte[] GET_PRINTER_INFORMATION = {0x55, 0x55, (byte) 0xdc, 0x01, 0x03, (byte) 0xde, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_INFORMATION_SUCCESS_HEAD = {0x55, 0x55, (byte) 0xde};

    /**
     * The log request carries 0x05 and its reply head 0x06. GET_PRINTER_GET_PRINTER_LOG_END is
     * that head followed by 0x00. RECEIVED_PAGE_NUMBER also starts 0x55 0x55 0x06, so the log head
     * prefix matches it too.
     */
    public static final byte[] GET_PRINTER_LOG = {0x55, 0x55, 0x05, 0x01, 0x01, 0x05, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_GET_PRINTER_LOG_SUCCESS_HEAD = {0x55, 0x55, 0x06};
    public static final byte[] GET_PRINTER_GET_PRINTER_LOG_END = {0x55, 0x55, 0x06, 0x00};

    public static final byte[] GET_PRINTER_PRINT_MODE_SUCCESS_HEAD = {0x55, 0x55, 0x4E};
    public static final byte[] GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD = {0x55, 0x55, 0x4B};

    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS_SUCCESS_HEAD = {0x55, 0x55, (byte) 0xdd};
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS4_SUCCESS_HEAD = {0x55, 0x55, (byte) 0xd9};

    /**
     * Each ILLEGAL frame starts with the same three bytes as its SUCCESS_HEAD (0x1b, or 0x1d for
     * the second query), so a head match alone does not separate an accepted reply from a rejected
     * one.
     */
    public static final byte[] QUERY_RFID_PARAMETER = {0x55, 0x55, (byte) 0x1a, 0x01, 0x01, (byte) 0x1a, FRAME_END, FRAME_END};
    public static final byte[] ILLEGAL_RFID_PARAMETER = {0x55, 0x55, (byte) 0x1b, 0x01, 0x00, (byte) 0x1a, FRAME_END, FRAME_END};
    public static final byte[] QUERY_RFID_SUCCESS_HEAD = {0x55, 0x55, (byte) 0x1b};

    public static final byte[] QUERY_RFID2_PARAMETER = {0x55, 0x55, (byte) 0x1c, 0x01, 0x01, (byte) 0x1c, FRAME_END, FRAME_END};
    public static final byte[] ILLEGAL_RFID2_PARAMETER = {0x55, 0x55, (byte) 0x1d, 0x01, 0x00, (byte) 0x1c, FRAME_END, FRAME_END};
    public static final byte[] QUERY_RFID2_SUCCESS_HEAD = {0x55, 0x55, (byte) 0x1d};

    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS = {0x55, 0x55, (byte) 0xdc, 0x01, 0x01, (byte) 0xdc, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS4 = {0x55, 0x55, (byte) 0xdc, 0x01, 0x04, (byte) 0xd9, FRAME_END, FRAME_END};
    /**
     * Each print-job request has an allow and a refuse reply that share a command byte.
     * START_PRINT 0x01 is answered by 0x02, START_PAGE_PRINT 0x03 by 0x04, END_PAGE_PRINT 0xe3 by
     * 0xe4, END_PRINT 0xf3 by 0xf4, and CANCEL_PRINT_JOB 0xda by 0xd0.
     */
    public static final byte[] START_PRINT = {0x55, 0x55, 0x01, 0x01, 0x01, 0x01, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_START_PRINT = {0x55, 0x55, 0x02, 0x01, 0x01, 0x02, FRAME_END, FRAME_END};
    public static final byte[] REFUSE_START_PRINT = {0x55, 0x55, 0x02, 0x01, 0x00, 0x03, FRAME_END, FRAME_END};
    public static final byte[] START_PAGE_PRINT = {0x55, 0x55, 0x03, 0x01, 0x01, 0x03, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_PAGE_PRINT = {0x55, 0x55, 0x04, 0x01, 0x01, 0x04, FRAME_END, FRAME_END};
    public static final byte[] REFUSE_PAGE_PRINT = {0x55, 0x55, 0x04, 0x01, 0x00, 0x05, FRAME_END, FRAME_END};
    public static final byte[] RECEIVED_PAGE_NUMBER = {0x55, 0x55, 0x06, 0x01, 0x01, 0x06, FRAME_END, FRAME_END};
    public static final byte[] RECEIVED_PAGE_WIDTH = {0x55, 0x55, 0x18, 0x01, 0x01, 0x18, FRAME_END, FRAME_END};
    public static final byte[] RECEIVED_MARGIN_TOP_HEIGHT = {0x55, 0x55, 0x1f, 0x01, 0x01, 0x1f, FRAME_END, FRAME_END};
    public static final byte[] RECEIVED_PAGE_HEIGHT = {0x55, 0x55, 0x14, 0x01, 0x01, 0x14, FRAME_END, FRAME_END};
    /**
     * Shares command byte 0x14 with RECEIVED_PAGE_HEIGHT but is nine bytes instead of eight, so
     * the two cannot be matched by the same length.
     */
    public static final byte[] RECEIVED_PAGE_HEIGHT_V3 = {0x55, 0x55, 0x14, 0x02, 0x01, 0x00, 0x17, FRAME_END, FRAME_END};
    public static final byte[] RECEIVED_PRINT_QUANTITY = {0x55, 0x55, 0x16, 0x01, 0x01, 0x16, FRAME_END, FRAME_END};
    public static final byte[] END_PAGE_PRINT = {0x55, 0x55, (byte) 0xe3, 0x01, 0x01, (byte) 0xe3, FRAME_END, FRAME_END};
    public static final byte[] REFUSE_END_PAGE_PRINT = {0x55, 0x55, (byte) 0xe4, 0x01, 0x00, (byte) 0xe5, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_END_PAGE_PRINT = {0x55, 0x55, (byte) 0xe4, 0x01, 0x01, (byte) 0xe4, FRAME_END, FRAME_END};
    public static final byte[] END_PRINT = {0x55, 0x55, (byte) 0xf3, 0x01, 0x01, (byte) 0xf3, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_END_PRINT = {0x55, 0x55, (byte) 0xf4, 0x01, 0x01, (byte) 0xf4, FRAME_END, FRAME_END};
    public static final byte[] REFUSE_END_PRINT = {0x55, 0x55, (byte) 0xf4, 0x01, 0x00, (byte) 0xf5, FRAME_END, FRAME_END};
    public static final byte[] CANCEL_PRINT_JOB = {0x55, 0x55, (byte) 0xda, 0x01, 0x01, (byte) 0xda, FRAME_END, FRAME_END};
    public static final byte[] ALLOW_CANCEL_PRINT_JOB = {0x55, 0x55, (byte) 0xd0, 0x01, 0x01, (byte) 0xd0, FRAME_END, FRAME_END};
    public static final byte[] REFUSE_CANCEL_PRINT_JOB = {0x55, 0x55, (byte) 0xd0, 0x01, 0x00, (byte) 0xd1, FRAME_END, FRAME_END};

    //升级数据发送完成成功
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS = {0x55, 0x55, (byte) 0x9d, 0x00, 0x00, 0x01, 0x01, (byte) 0x9d, FRAME_END, FRAME_END};
    //升级数据发送完成成功失败
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL = {0x55, 0x55, (byte) 0x9d, 0x00, 0x00, 0x01, 0x00, (byte) 0x9c, FRAME_END, FRAME_END};
    //数据分片传送
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL_CRC = {0x55, 0x55, (byte) 0x9d, 0x00, 0x00, 0x01, 0x00};
    /**
     * Both _CRC arrays are the first seven bytes of the ten-byte complete-success and
     * complete-fail frames. Used as prefixes, they match whatever follows in place of the last
     * three bytes.
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC = {0x55, 0x55, (byte) 0x9d, 0x00, 0x00, 0x01, 0x01};
    //回传发送数据包的序列号
    public static final byte[] CONFIRM_RECEIVE_DATA_SUCCESS_CRC = {0x55, 0x55, (byte) 0x92, 0x00, 0x00, 0x01, 0x01};
    /**
     * These two seven-byte prefixes, 0x90 and 0x92, have no trailing bytes, so they too serve only
     * for prefix matching.
     */
    public static final byte[] REQUEST_CRC = {0x55, 0x55, (byte) 0x90, 0x00, 0x00, 0x01, 0x01};


    //升级查询打印机是否空闲
    public static final byte[] PRINTER_FREE = {0x55, 0x55, (byte) 0xc3, 0x01, 0x01, (byte) 0xc3, FRAME_END, FRAME_END};
    /**
     * Despite its name, this prefix matches both PRINTER_IS_FREE and PRINTER_IS_BUSY. The fifth
     * byte, 0x01 for free and 0x00 for busy, is what separates them.
     */
    public static final byte[] PRINTER_FREE_RESULT_SUCCESS = {0x55, 0x55, (byte) 0xc4};

    //升级查询打印机是否仍然空闲
    public static final byte[] PRINTER_IS_FREE = {0x55, 0x55, (byte) 0xc4, 0x01, 0x01, (byte) 0xc4, FRAME_END, FRAME_END};
    public static final byte[] PRINTER_IS_BUSY = {0x55, 0x55, (byte) 0xc4, 0x01, 0x00, (byte) 0xc5, FRAME_END, FRAME_END};

    //查询打印机设备
    public static final byte[] SEARCH_PRINTER_DEVICE = {0x57, 0x46, 0x17, 0x01, 0x01, 0x17, FRAME_END, FRAME_END};

    //定位校准相关指令
    public static final byte[] POSITIONING_CALIBRATION = {0x55, 0x55, (byte) 0x8e, 0x01, 0x01, (byte) 0x8e, FRAME_END, FRAME_END};
    /**
     * The calibration request carries 0x8e, and its success and fail replies share 0x8f, differing
     * at the fifth byte.
     */
    public static final byte[] CALIBRATION_SUCCESS = {0x55, 0x55, (byte) 0x8f, 0x01, 0x01, (byte) 0x8f, FRAME_END, FRAME_END};
    public static final byte[] CALIBRATION_FAIL = {0x55, 0x55, (byte) 0x8f, 0x01, 0x00, (byte) 0x8e, FRAME_END, FRAME_END};


    //参数指令
    public static final byte[] GET_PARAMETER_COMMAND_WORD = new byte[]{0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E};
    //D11 B3S 历史打印采集数据回传
    public static final byte[] GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER = {0x55, 0x55, 98};
    /**
     * The 98 in the previous header is decimal, which is 0x62, one below this header's 0x63. The
     * RFID success-count request carries 0x54, and its reply header 0x64.
     */
    public static final byte[] GET_HISTORY_PRINTING_RETURN_PASS_HEADER = {0x55, 0x55, 0x63, 0x01};
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES = {0x55, 0x55, 0x54, 0x01, 0x01, 0x54, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES_HEADER = {0x55, 0x55, 0x64};

    //配网
    public static final byte[] GET_PRINTER_CONFIGURATION_WIFI = {0x55, 0x55, (byte) 0xa2, 0x01, 0x01, (byte) 0xa2, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_CONFIGURATION_WIFI_HEADER = {0x55, 0x55, (byte) 0xb2};
    /**
     * The Wi-Fi set header 0xa1 is only a prefix. Its reply comes back as 0xb1, with 0x01 for
     * success and 0x00 for failure.
     */
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER = {0x55, 0x55, (byte) 0xa1};
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS = {0x55, 0x55, (byte) 0xb1, 0x01, 0x01, (byte) 0xb1, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL = {0x55, 0x55, (byte) 0xb1, 0x01, 0x00, (byte) 0xb0, FRAME_END, FRAME_END};

    public static final byte[] GET_PRINTER_ANTI_FAKE = {0x55, 0x55, 0x0b, 0x01, 0x01, 0x0b, FRAME_END, FRAME_END};
    public static final byte[] GET_PRINTER_ANTI_FAKE_HEADER = {0x55, 0x55, 0x0c};
    /**
     * Seven bytes long, starting with the three bytes of GET_PRINTER_ANTI_FAKE_HEADER; the 12 is
     * decimal.
     */
    public static final byte[] GET_PRINTER_ANTI_FAKE_END = {0x55, 0x55, 0x0c, 0, 12, FRAME_END, FRAME_END};

    /**
     * These replies begin 0x55 0x55 0x71, the same three bytes as GET_VOLUME_LEVEL_HEADER, so a
     * match on that header also matches both RFID write replies.
     */
    public static final byte[] WRITE_RFID_SUCCESS = {0x55, 0x55, 0x71, 0x01, 0x01, 0x71, FRAME_END, FRAME_END};
    public static final byte[] WRITE_RFID_REFUSE = {0x55, 0x55, 0x71, 0x01, 0x00, (byte) 0x70, FRAME_END, FRAME_END};

    public static final byte[] EMPTY_ROW_DATA_HEADER = {0x55, 0x55, (byte) 0x84, 0x03};

    /**
     * The fifth byte of the two mode requests, 0x01 and 0x02, equals THERMAL_MODE and
     * HEAT_TRANSFER_MODE below. The mode replies use 0x3c and the label-material replies 0x3d.
     */
    public static final byte[] SET_PRINT_MODE_THERMAL = {0x55, 0x55, 0x2c, 0x01, 0x01, 0x2c, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_MODE_HEAT_TRANSFER = {0x55, 0x55, 0x2c, 0x01, 0x02, 0x2f, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_MODE_ACCEPT = {0x55, 0x55, 0x3c, 0x01, 0x01, 0x3c, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_MODE_REJECT = {0x55, 0x55, 0x3c, 0x01, 0x00, 0x3d, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_LABEL_MATERIAL_ACCEPT = {0x55, 0x55, 0x3d, 0x01, 0x01, 0x3d, FRAME_END, FRAME_END};
    public static final byte[] SET_PRINT_LABEL_MATERIAL_REJECT = {0x55, 0x55, 0x3d, 0x01, 0x00, 0x3c, FRAME_END, FRAME_END};


    public static final byte[] QUERY_PRINTER_STATUS = {0x55, 0x55, (byte) 0xa3, 0x01, 0x01, (byte) 0xa3, FRAME_END, FRAME_END};
    //打印机状态
    public static final byte[] QUERY_PRINTER_STATUS_RECEIVE_HEAD = {0x55, 0x55, (byte) 0xb3, 0x04};
    /**
     * The V3 head is the first three bytes of the four-byte head, so any frame that matches the
     * four-byte head also matches this one.
     */
    public static final byte[] QUERY_PRINTER_STATUS_RECEIVE_HEAD_V3 = {0x55, 0x55, (byte) 0xb3};

    //暂停续走状态
    public static final byte[] RECEIVE_PAUSE_RESUME = {0x55, 0x55, (byte) 0xb6, 0x01};
    //打印机状态错误头
    public static final byte[] PRINTER_STATUS_ERROR_HEAD = {0x55, 0x55, (byte) 0xdb, 0x01};
    //打印机检查行
    public static final byte[] QUERY_PRINTER_CHECK_LINE_HEAD = {0x55, 0x55, (byte) 0xd3, 0x03};
    //不支持出纸走纸
    public static final byte[] PRINTER_NOT_SUPPORTED = {0x55, 0x55, 0x00, 0x01, 0x01, 0x00, FRAME_END, FRAME_END};

    /**
     * Thresholds are plain doubles compared numerically. For the D11 RFID success-count feature,
     * 3.29 < 3.62 < 3.64 < 4.0 gives four ordered cut points.
     */
    public static final double D11_SUPPORT_GET_PRINTER_RFID_SUCCESS_TIMES_329 = 3.29;
    public static final double D11_SUPPORT_GET_PRINTER_RFID_SUCCESS_TIMES_362 = 3.62; //等于也算
    public static final double D11_SUPPORT_GET_PRINTER_RFID_SUCCESS_TIMES_364 = 3.64; //大于等于也算
    public static final double D11_SUPPORT_GET_PRINTER_RFID_SUCCESS_TIMES_400 = 4.0; //大于等于也算

    public static final int HEAT_TRANSFER_MODE = 2; //热转印模式
    public static final int THERMAL_MODE = 1; //热敏模式

    /**
     * These four lengths (17, 20, 26, 27) are non-final statics. A runtime change is seen by every
     * reader, and because they are not constant expressions they cannot serve as switch case
     * labels.
     */
    public static int HEART_BEAT_DATA_LENGTH_17 = 17; //用于判断分包黏包的条件
    public static int HEART_BEAT_DATA_LENGTH_27 = 27; //用于判断分包黏包的条件
    public static int HEART_BEAT_DATA_LENGTH_26 = 26; //用于判断分包黏包的条件
    public static int HEART_BEAT_DATA_LENGTH_20 = 20; //用于判断分包黏包的条件

    public static final double SUPPORT_RFID_D11_VERSION = 3.0; //支持rfid写入的开始固件版本
    public static final double RFID_READ_SUPPORT_SOFTWARE_VERSION_NUMBER = 1.19; //支持rfid读取的固件版本

    public static final double D11_SUPPORT_HISTORY_SOFTWARE_VERSION = 3.27; //支持d11查询历史累计打印长度的固件版本编号
    public static final double B21_SUPPORT_HISTORY_SOFTWARE_VERSION = 1.19; //支持b21查询历史累计打印长度的固件版本编号

    public static final double B21_SUPPORT_BLUETOOTH_DISTRIBUTION_NETWORK_VERSION = 1.27; //支持b21蓝牙配网的固件版本编号

    public static final double B3S_SUPPORT_GET_MAC_ADDRESS_SOFTWARE_VERSION = 4.01; //支持b3s无显示屏机型的当前固件版本编号

    public static final double D11_SUPPORT_GET_MAC_ADDRESS = 9.0; //支持的根据mac地址连接打印机 此处为根据mac地址连接打印机的固件版本编号

    public static final double SUPPORT_RFID_P1_VERSION = 1.01; //支持rfid读写的传入标签参数修改的固件版本

    /**
     * Holds 4.01, the same value as B3S_SUPPORT_GET_MAC_ADDRESS_SOFTWARE_VERSION, so both B3S
     * thresholds fall at the same firmware.
     */
    public static final double SUPPORT_B3S_NO_SUPPORT = 4.01; //不允许数字编辑的页面

    public static final double SUPPORT_GET_PRINTER_SN = 2.0;//支持获取打印机的sn

    public static final double SUPPORT_CRC_D11_B3S_VERSION = 2.0;//支持d11和b3s升级过程的crc校验
    /**
     * The serial-number thresholds differ by model, from 1.0 for B32 and B16 up to 8.0 for D11,
     * beside the general SUPPORT_GET_PRINTER_SN of 2.0.
     */
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_D11 = 8.0;//支持获取打印机的sn d11 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_P1S = 2.0;//支持获取打印机的sn p1 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_B32 = 1.0;//支持获取打印机的sn b32 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_B21_L2B = 4.0;//支持获取打印机的sn b21 l2b 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_B21_C2B = 2.0;//支持获取打印机的sn b21 c2b 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_B16 = 1.0;//支持获取打印机的sn b16 和 打印机序号
    public static final double SUPPORT_GET_PRINTER_FIVE_SN_B3S = 5.0;//支持获取打印机的sn b3s 和 打印机序号


    /**
     * A static reference field starts as null and stays null until some code assigns it, so every
     * reader must allow for null.
     */
    public static HeartStatus heartStatus;
}
