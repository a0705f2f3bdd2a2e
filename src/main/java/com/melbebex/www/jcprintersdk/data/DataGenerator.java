package com.melbebex.www.jcprintersdk.data;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Request frames. Plain frames are 55 55 cmd len payload chk AA AA (chk = XOR of cmd, len and
 * payload). Firmware frames carry a CRC instead: 55 55 cmd seqH seqL len... data crc32[4] AA AA,
 * the CRC-32 (big-endian) taken over the bytes from cmd to the end of the data.
 */
public class DataGenerator {

    /**
     * Parameter query 55 55 40 01 type chk AA AA; the printer answers with command 0x40 + type.
     */
    public static byte[] generateGetPrinterInfoType(int type) {
        return frame(0x40, new byte[]{(byte) type});
    }

    /**
     * Copies of the current page, 55 55 15 02 qH qL chk AA AA.
     */
    public static byte[] generateSendPrintQuantity(int quantity) {
        return frame(0x15, new byte[]{(byte) (quantity >> 8), (byte) quantity});
    }

    /**
     * Upgrade request carrying the new version text: command 0x8b, 0x8d for the main control
     * panel; null without a version.
     */
    public static byte[] generateUpdateFirmwareInstruction(boolean isMainControlPanel, String version) {
        if (version == null || version.trim().isEmpty()) {
            return null;
        }
        return frame(isMainControlPanel ? 0x8d : 0x8b, version.trim().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * The printer's answer to the upgrade request: 0 accepted (payload 01), otherwise refused
     * (payload 00); command 0x8c, 0x8e for the main control panel.
     */
    public static byte[] generateUpdateFirmwareInstructionCheck(int result, boolean isMainControlPanel) {
        return frame(isMainControlPanel ? 0x8e : 0x8c, new byte[]{(byte) (result == 0 ? 1 : 0)});
    }

    /**
     * Completes a CRC frame start (55 55 cmd ...) with its CRC and the AA AA tail.
     */
    public static byte[] generateCyclicRedundancyCheck(byte[] frameStart) {
        byte[] crc = generateCyclicRedundancyCheckInstruction(java.util.Arrays.copyOfRange(frameStart, 2, frameStart.length));
        byte[] out = new byte[frameStart.length + 6];
        System.arraycopy(frameStart, 0, out, 0, frameStart.length);
        System.arraycopy(crc, 0, out, frameStart.length, 4);
        out[out.length - 2] = (byte) 0xAA;
        out[out.length - 1] = (byte) 0xAA;
        return out;
    }

    /**
     * CRC-32 of data as four big-endian bytes.
     */
    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long value = crc32.getValue();
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * CRC-32 of a firmware file as eight upper-case hex digits.
     */
    public static String generateCyclicRedundancyCheckValue(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return String.format("%08X", crc32.getValue());
    }

    /**
     * Sends the firmware CRC (eight hex digits) asked for by the printer: 55 55 91 00 00 04
     * crc[4] crc32 AA AA.
     */
    public static byte[] generateCyclicRedundancyCheckSendInstruction(String checkValue) {
        long value = Long.parseLong(checkValue, 16);
        return generateCyclicRedundancyCheck(new byte[]{0x55, 0x55, (byte) 0x91, 0x00, 0x00, 0x04,
                (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /**
     * Answer to the printer's chunk request (reply bytes 3 and 4: chunk number). type 0: chunk of
     * up to 200 firmware bytes, 55 55 9b seqH seqL lenH lenL data crc32 AA AA; type 1: end of the
     * upgrade, 55 55 9c seqH seqL 01 01 crc32 AA AA.
     */
    public static List<Byte> generateSendInstructionWithCrc(byte[] reply, int type, byte[] firmware, int firmwareLength) {
        byte seqH = reply[3];
        byte seqL = reply[4];
        byte[] start;
        if (type == 0) {
            int offset = (((seqH & 0xFF) << 8) + (seqL & 0xFF)) * 200;
            int len = Math.max(0, Math.min(200, firmwareLength - offset));
            start = new byte[7 + len];
            start[2] = (byte) 0x9b;
            start[5] = (byte) (len >> 8);
            start[6] = (byte) len;
            System.arraycopy(firmware, offset, start, 7, len);
        } else {
            start = new byte[]{0, 0, (byte) 0x9c, 0, 0, 0x01, 0x01};
        }
        start[0] = 0x55;
        start[1] = 0x55;
        start[3] = seqH;
        start[4] = seqL;
        List<Byte> list = new ArrayList<>();
        for (byte b : generateCyclicRedundancyCheck(start)) {
            list.add(b);
        }
        return list;
    }

    private static byte[] frame(int cmd, byte[] payload) {
        byte[] out = new byte[payload.length + 7];
        out[0] = 0x55;
        out[1] = 0x55;
        out[2] = (byte) cmd;
        out[3] = (byte) payload.length;
        byte check = (byte) (cmd ^ payload.length);
        for (int i = 0; i < payload.length; i++) {
            out[4 + i] = payload[i];
            check ^= payload[i];
        }
        out[4 + payload.length] = check;
        out[5 + payload.length] = (byte) 0xAA;
        out[6 + payload.length] = (byte) 0xAA;
        return out;
    }
}
