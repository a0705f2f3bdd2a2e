package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;
import com.melbebex.www.jcprintersdk.util.RfidDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply checks and parsers. A frame is 55 55 cmd len payload[len] chk AA AA, chk being the XOR of
 * cmd, len and the payload.
 */
public class DataCheck {

    /**
     * Whether sub occurs anywhere in src.
     */
    public static boolean isContainData(byte[] src, byte[] sub) {
        return DataResloveUtil.getByteIndexOf(src, sub) != -1;
    }

    /**
     * Whether src holds a frame of frameLength bytes that starts with head, e.g. head 55 55 41
     * and 8 for a one-byte reply 55 55 41 01 v chk AA AA.
     */
    public static boolean isContainData(byte[] src, byte[] head, int frameLength) {
        int from = 0;
        while (src != null) {
            int i = DataResloveUtil.getByteIndexOf(src, head, from);
            if (i == -1) {
                return false;
            }
            if (i + frameLength <= src.length && src[i + frameLength - 2] == (byte) 0xAA
                    && src[i + frameLength - 1] == (byte) 0xAA) {
                return true;
            }
            from = i + 1;
        }
        return false;
    }

    /**
     * Whether src starts with a frame of frameLength bytes that begins with head.
     */
    public static boolean isContainDataHead(byte[] src, byte[] head, int frameLength) {
        return src != null && DataResloveUtil.getByteIndexOf(src, head, 0) == 0 && isContainData(src, head, frameLength);
    }

    /**
     * Whether src holds a whole frame (length byte and AA AA tail present) that starts with head,
     * head being a frame start such as 55 55 b3 or a whole fixed frame.
     */
    public static boolean isContainVariableData(byte[] src, byte[] head) {
        return frameStart(src, head) != -1;
    }

    /**
     * The payload of the first whole frame that starts with head, or null.
     */
    public static byte[] parseContainHeadData(byte[] src, byte[] head) {
        int i = frameStart(src, head);
        if (i == -1) {
            return null;
        }
        int len = src[i + 3] & 0xFF;
        byte[] payload = new byte[len];
        System.arraycopy(src, i + 4, payload, 0, len);
        return payload;
    }

    /**
     * Check byte of the frame at frameStart: XOR of cmd, len and payload.
     */
    public static byte getCheckData(byte[] data, int frameStart) {
        int len = data[frameStart + 3] & 0xFF;
        int end = Math.min(data.length, frameStart + 4 + len);
        byte check = 0;
        for (int i = frameStart + 2; i < end; i++) {
            check ^= data[i];
        }
        return check;
    }

    /**
     * The one-byte value of the reply to parameter query index (reply command 0x41 + index), -3
     * when the printer answered "not supported", -1 when there is no such reply.
     */
    public static int checkPrinterInfo(int index, byte[] data) {
        if (data == null) {
            return -1;
        }
        byte[] payload = parseContainHeadData(data, new byte[]{0x55, 0x55, Constant.GET_PARAMETER_COMMAND_WORD[index]});
        if (payload != null && payload.length > 0) {
            return payload[payload.length - 1] & 0xFF;
        }
        if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return -3;
        }
        return -1;
    }

    /**
     * Printer type (product id): the payload as a big-endian number, -1 when empty.
     */
    public static int checkPrinterType(byte[] payload) {
        if (payload == null || payload.length == 0 || payload.length > 4) {
            return -1;
        }
        int type = 0;
        for (byte b : payload) {
            type = (type << 8) | (b & 0xFF);
        }
        return type;
    }

    /**
     * Version from a two-byte payload: major.minor with two minor digits (1, 5 gives "1.05"), or
     * with the minor as it is for the old format (isOldFormat: "1.5"); "-1" when too short.
     */
    public static String checkPrinterSoftWareVersion(byte[] payload, boolean isOldFormat) {
        return version(payload, 0, isOldFormat);
    }

    public static String checkPrinterHardWareVersion(byte[] payload, boolean isOldFormat) {
        return version(payload, 0, isOldFormat);
    }

    /**
     * Serial number: the payload as text, or as hex digits for the old format.
     */
    public static String checkPrinterSn(byte[] payload, boolean isOldFormat) {
        if (payload == null) {
            return "-1";
        }
        return isOldFormat ? ByteUtil.toHex(payload) : checkPrinterSnStr(payload);
    }

    public static String checkPrinterSnStr(byte[] payload) {
        if (payload == null) {
            return "-1";
        }
        return new String(payload, StandardCharsets.US_ASCII).trim();
    }

    /**
     * MAC address from a six-byte payload as AA:BB:CC:DD:EE:FF.
     */
    public static String checkPrinterMacAddress(byte[] payload) {
        if (payload == null || payload.length < 6) {
            return "-1";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(String.format("%02X", payload[i] & 0xFF));
        }
        return builder.toString();
    }

    public static int checkAreaCode(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return -1;
        }
        return payload[payload.length - 1] & 0xFF;
    }

    /**
     * Voice state: the last payload byte of a 55 55 68 reply (payload: 01, kind, state).
     */
    public static int checkVoice(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return -1;
        }
        return payload[payload.length - 1] & 0xFF;
    }

    /**
     * Reply 55 55 de: payload software version (2 bytes), hardware version (2 bytes) and a flag
     * byte (bit 0 RFID read, bit 1 RFID write). A PrinterInfo with getIsSupportGetPrinterInfo 0
     * when parsed, -1 when the reply is missing or short.
     */
    public static PrinterInfo checkPrinterInformation(byte[] data, boolean isOldFormat) {
        PrinterInfo info = new PrinterInfo();
        byte[] payload = data == null ? null : parseContainHeadData(data, Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD);
        if (payload == null || payload.length < 5) {
            info.setIsSupportGetPrinterInfo(-1);
            return info;
        }
        info.setPrinterSoftwareVersion(version(payload, 0, isOldFormat));
        info.setPrinterHardwareVersion(version(payload, 2, isOldFormat));
        info.setSupportRfid((payload[4] & 0x01) != 0);
        info.setSupportWriteRfid((payload[4] & 0x02) != 0);
        info.setIsSupportGetPrinterInfo(0);
        return info;
    }

    /**
     * RFID label data from a 55 55 1b reply: uuid, bar code and batch serial, each a length byte
     * and that many bytes, then total and used metres (two bytes each) and the consumables type.
     */
    public static HashMap<String, Object> checkPrinterRfidParameter(byte[] data) {
        return rfidParameter(data, Constant.QUERY_RFID_SUCCESS_HEAD);
    }

    /**
     * Second RFID slot, a 55 55 1d reply laid out as checkPrinterRfidParameter.
     */
    public static HashMap<String, Object> checkPrinterRfidParameter2(byte[] data) {
        return rfidParameter(data, Constant.QUERY_RFID2_SUCCESS_HEAD);
    }

    /**
     * Reply 55 55 64: total reads and successful reads, two bytes each.
     */
    public static HashMap<String, Object> getPrinterRfidSuccessTimes(byte[] data) {
        HashMap<String, Object> map = new HashMap<>(3);
        byte[] payload = data == null ? null : parseContainHeadData(data, Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER);
        if (payload != null && payload.length >= 4) {
            map.put("RfidDefaultState", 0);
            map.put("RfidReadTotalNumber", ((payload[0] & 0xFF) << 8) + (payload[1] & 0xFF));
            map.put("RfidReadSuccessNumber", ((payload[2] & 0xFF) << 8) + (payload[3] & 0xFF));
            return map;
        }
        int state = data != null && isContainData(data, Constant.PRINTER_NOT_SUPPORTED) ? -3 : -1;
        map.put("RfidDefaultState", state);
        map.put("RfidReadTotalNumber", state);
        map.put("RfidReadSuccessNumber", state);
        return map;
    }

    /**
     * History records: the payload of each 55 55 62 frame, in order.
     */
    public static ArrayList<PrintingHistoryData> printingHistoryData(byte[] data, Callback callback, boolean hasRFIDFeature) {
        ArrayList<PrintingHistoryData> list = new ArrayList<>();
        int from = 0;
        int i;
        while ((i = frameStart(data, Constant.GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER, from)) != -1) {
            int len = data[i + 3] & 0xFF;
            byte[] payload = new byte[len];
            System.arraycopy(data, i + 4, payload, 0, len);
            list.add(new PrintingHistoryData(payload));
            from = i + len + 7;
        }
        return list;
    }

    /**
     * Heartbeat status frame (55 55 dd, protocol below 3) at offset: see parsePrinterAdvancedDataV4.
     */
    public static void parsePrinterAdvancedData(int printerType, int offset, byte[] data, Callback callback) {
        int len = data[offset + 3] & 0xFF;
        byte[] payload = new byte[len];
        System.arraycopy(data, offset + 4, payload, 0, len);
        reportStatus(payload, callback);
    }

    /**
     * Heartbeat status frame 55 55 d9: payload battery level, cover, paper, RFID read, ribbon,
     * ribbon RFID read (one byte each, as many as the frame carries). Values are reported when
     * they change.
     */
    public static void parsePrinterAdvancedDataV4(byte[] data, Callback callback) {
        byte[] payload = parseContainHeadData(data, Constant.GET_PRINTER_ADVANCED_PARAMETERS4_SUCCESS_HEAD);
        if (payload != null) {
            reportStatus(payload, callback);
        }
    }

    /**
     * Page end (55 55 e3) with its acknowledgement; 0 when acknowledged. Printer errors are thrown.
     */
    public static int checkEndPage(int attempts, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        synchronized (DataSend.sendDataLock) {
            return DataSend.printPageEndInstructionSend(attempts, outputStream, inputStream, printCallback);
        }
    }

    /**
     * Job end (55 55 f3) with its acknowledgement; 0 when acknowledged, else the failure code
     * (printer errors included).
     */
    public static int checkEndJob(int attempts, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        try {
            return DataSend.printEndInstructionSend(attempts, outputStream, inputStream, printCallback);
        } catch (JCPrinter.PrinterException e) {
            return e.errorCode;
        }
    }

    /**
     * Block check after block blockIndex of 200 lines (protocol 0); true when the printer has the
     * lines.
     */
    public static boolean printCheckData200(OutputStream outputStream, InputStream inputStream, int blockIndex, boolean singlePrint) {
        for (int i = 0; i < 10; i++) {
            if (printCheckDataDataResend(outputStream, inputStream, blockIndex * 200, singlePrint) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Line check 55 55 d2 02 lineH lineL chk AA AA, answered by 55 55 d3 03 lineH lineL state chk
     * AA AA. Returns the state (1 received, 3 send the block again), 0 without an answer.
     */
    public static int printCheckDataDataResend(OutputStream outputStream, InputStream inputStream, int line, boolean singlePrint) {
        byte high = (byte) (line >> 8);
        byte low = (byte) line;
        byte[] request = {0x55, 0x55, (byte) 0xd2, 0x02, high, low, (byte) (0xd2 ^ 0x02 ^ high ^ low), (byte) 0xAA, (byte) 0xAA};
        try {
            synchronized (DataSend.sendDataLock) {
                byte[] reply = DataSend.repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, new byte[30], request,
                        Constant.QUERY_PRINTER_CHECK_LINE_HEAD, null, false);
                byte[] payload = parseContainHeadData(reply, Constant.QUERY_PRINTER_CHECK_LINE_HEAD);
                return payload == null ? 0 : payload[2];
            }
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    private static void reportStatus(byte[] payload, Callback callback) {
        if (callback == null) {
            return;
        }
        int[] last = Constant.heartStatus != null ? Constant.heartStatus.lastValues : new int[6];
        for (int i = 0; i < payload.length && i < last.length; i++) {
            int value = payload[i] & 0xFF;
            if (value == last[i]) {
                continue;
            }
            last[i] = value;
            switch (i) {
                case 0:
                    callback.onElectricityChange(value);
                    break;
                case 1:
                    callback.onCoverStatus(value);
                    break;
                case 2:
                    callback.onPaperStatus(value);
                    break;
                case 3:
                    callback.onRfidReadStatus(value);
                    break;
                case 4:
                    callback.onRibbonStatus(value);
                    break;
                default:
                    callback.onRibbonRfidReadStatus(value);
                    break;
            }
        }
    }

    private static HashMap<String, Object> rfidParameter(byte[] data, byte[] head) {
        byte[] payload = data == null ? null : parseContainHeadData(data, head);
        if (payload == null || payload.length < 8) {
            boolean notSupported = data != null && isContainData(data, Constant.PRINTER_NOT_SUPPORTED);
            return RfidDataUtil.getDefaultRfidParam(!notSupported);
        }
        try {
            HashMap<String, Object> map = new HashMap<>(7);
            int i = 0;
            int len = payload[i++] & 0xFF;
            map.put("RfidUuid", ByteUtil.toHex(copy(payload, i, len)));
            i += len;
            len = payload[i++] & 0xFF;
            map.put("RfidBarCode", new String(copy(payload, i, len), StandardCharsets.US_ASCII));
            i += len;
            len = payload[i++] & 0xFF;
            map.put("RfidBatchSerialNumber", new String(copy(payload, i, len), StandardCharsets.US_ASCII));
            i += len;
            map.put("RfidAllPaperMetres", ((payload[i] & 0xFF) << 8) + (payload[i + 1] & 0xFF));
            map.put("RfidUsedPaperMetres", ((payload[i + 2] & 0xFF) << 8) + (payload[i + 3] & 0xFF));
            map.put("RfidConsumablesType", payload[i + 4] & 0xFF);
            map.put("RfidDefaultState", 0);
            return map;
        } catch (IndexOutOfBoundsException e) {
            return RfidDataUtil.getDefaultRfidParam(true);
        }
    }

    private static byte[] copy(byte[] src, int from, int len) {
        if (from + len > src.length) {
            throw new IndexOutOfBoundsException();
        }
        byte[] out = new byte[len];
        System.arraycopy(src, from, out, 0, len);
        return out;
    }

    private static String version(byte[] payload, int offset, boolean isOldFormat) {
        if (payload == null || payload.length < offset + 2) {
            return "-1";
        }
        int major = payload[offset] & 0xFF;
        int minor = payload[offset + 1] & 0xFF;
        return isOldFormat ? major + "." + minor : major + "." + String.format("%02d", minor);
    }

    private static int frameStart(byte[] src, byte[] head) {
        return frameStart(src, head, 0);
    }

    /**
     * Index of the first whole frame at or after from that starts with head, or -1.
     */
    private static int frameStart(byte[] src, byte[] head, int from) {
        while (src != null) {
            int i = DataResloveUtil.getByteIndexOf(src, head, from);
            if (i == -1 || i + 4 > src.length) {
                return -1;
            }
            int len = src[i + 3] & 0xFF;
            if (i + len + 7 <= src.length && src[i + len + 5] == (byte) 0xAA && src[i + len + 6] == (byte) 0xAA) {
                return i;
            }
            from = i + 1;
        }
        return -1;
    }
}
