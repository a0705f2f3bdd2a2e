/*
 * Stand-in for a Bluetooth label printer (a device): it answers, on the RFCOMM socket that the app opens, the frames that the
 * printer SDK sends (connect, printer type, status, config, heartbeat, info, versions, label type, density, gap height,
 * print start, page start, page size, raster rows, page end, progress, end of job, firmware frames), and keeps what it
 * received (pages, their rows and copies) so that a run can show what was printed.
 * Frame: 55 55 CMD LEN payload CHK AA AA with CHK = CMD ^ LEN ^ payload; the connect request has a leading 03.
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakePrinter {
    /** One page as the printer received it. */
    public static class Page {
        public final int rows, width, copies;
        public int rasterRows;
        Page(int rows, int width, int copies) {
            this.rows = rows;
            this.width = width;
            this.copies = copies;
        }
        @Override public String toString() {
            return "page " + width + "x" + rows + " dots, " + copies + " copies, " + rasterRows + " rows received";
        }
    }

    public static final String NAME = "A8-0001";
    public static final String ADDRESS = "00:11:22:33:44:55";
    static final int BUFFER_ROWS = 0x1000;

    private final List<Page> pages = Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private volatile int printedCopies, totalCopies, jobs, density = 3;
    private Page current;

    public List<Page> pages() { return new ArrayList<>(pages); }
    public int printedCopies() { return printedCopies; }
    public int jobs() { return jobs; }
    public int firmwareBytes() { return firmware.size(); }

    private byte[] pending = new byte[0];

    /**
     * Takes bytes that the app writes and answers them at once: the SDK polls for a reply with SystemClock.sleep,
     * which takes no real time under Robolectric, so the reply must be there when the write returns.
     */
    public synchronized void receive(byte[] bytes, int offset, int length, OutputStream toApp) throws IOException {
        byte[] joined = new byte[pending.length + length];
        System.arraycopy(pending, 0, joined, 0, pending.length);
        System.arraycopy(bytes, offset, joined, pending.length, length);
        pending = handle(joined, toApp);
    }

    /** Handles every whole frame in the bytes; returns the bytes of an incomplete frame left at the end. */
    private byte[] handle(byte[] data, OutputStream out) throws IOException {
        int i = 0;
        while (i < data.length) {
            if (data[i] != 0x55 || i + 1 >= data.length || data[i + 1] != 0x55) {
                if (data[i] == 0x55 && i + 1 == data.length) break;
                i++;
                continue;
            }
            if (i + 4 > data.length) break;
            int len = data[i + 3] & 0xFF;
            int end = i + 4 + len + 3;
            if (end > data.length) break;
            byte[] payload = new byte[len];
            System.arraycopy(data, i + 4, payload, 0, len);
            byte[] reply = answer(data[i + 2] & 0xFF, payload);
            if (reply != null) {
                out.write(reply);
                out.flush();
            }
            i = end;
        }
        byte[] rest = new byte[data.length - i];
        System.arraycopy(data, i, rest, 0, rest.length);
        return rest;
    }

    static byte[] frame(int cmd, int... payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = 0x55;
        f[1] = 0x55;
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        int check = cmd ^ payload.length;
        for (int k = 0; k < payload.length; k++) {
            f[4 + k] = (byte) payload[k];
            check ^= payload[k];
        }
        f[4 + payload.length] = (byte) check;
        f[5 + payload.length] = (byte) 0xAA;
        f[6 + payload.length] = (byte) 0xAA;
        return f;
    }

    private static int word(byte[] p, int at) {
        return ((p[at] & 0xFF) << 8) | (p[at + 1] & 0xFF);
    }

    private byte[] answer(int cmd, byte[] p) {
        switch (cmd) {
            case 0xC1: return frame(0xC2, 0x03);                       // connect: protocol 3 handshake
            case 0x40:                                                  // getters: reply 0x40 + index
                int index = p.length > 0 ? p[0] & 0xFF : 0;
                if (index == 0x08) return frame(0x48, 0x05, 0x00);     // printer type
                if (index == 0x09) return frame(0x49, 1, 5);           // software version 1.05
                if (index == 0x0C) return frame(0x4C, 1, 2);           // hardware version 1.02
                if (index == 0x01) return frame(0x41, density);
                return frame(0x00, 0x01);                               // not supported
            case 0xA5: return frame(0xB5, 0x00, 0x00, 0x10, 0x00, 0x00, 0xC8, 0x02, 0x00, 0x01, 0x00, 0x00, 0x03, 0x01);
            case 0xAF: return frame(0xBF, 0x02, 0x01, 0x01, 0x03, 0x01, 0x00, 0x04, 0x02, 0x00, 0xCB, 0x05, 0x01, 0x00,
                    0x09, 0x04, 0x00, 0x00, 0x00, 0x3F, 0x0A, 0x02, 0x01, 0x80, 0x0D, 0x01, 0x02, 0x0F, 0x01, 0x00, 0x12, 0x01, 0x00);
            case 0xDC: return frame(0x00, 0x01);                       // heartbeat / info: plain answer, info not supported
            case 0x23: return frame(0x33, 0x01);                       // label type
            case 0x21: density = p.length > 0 ? p[0] : density; return frame(0x31, 0x01);
            case 0x59: return frame(0x69, 0x00, 0x00, 0x00, 0x00);     // gap and offset height
            case 0x01:                                                  // print start
                totalCopies = word(p, 0);
                printedCopies = 0;
                jobs++;
                return frame(0x02, 0x01);
            case 0x03: return frame(0x04, 0x01);                       // page start
            case 0x13:                                                  // page size: rows, width, copies
                current = new Page(word(p, 0), word(p, 2), word(p, 4));
                pages.add(current);
                return frame(0x14, 0x01, 0x00);
            case 0x83: case 0x84: case 0x85:                            // raster rows: no reply
                if (current != null && p.length >= 3) current.rasterRows += p[2] & 0xFF;
                return null;
            case 0xE3:                                                  // page end: the page is printed
                if (current != null) printedCopies += Math.max(1, current.copies);
                return frame(0xE4, 0x01);
            case 0xA3:                                                  // progress
                return frame(0xB3, (printedCopies >> 8) & 0xFF, printedCopies & 0xFF, 100, 0,
                        (BUFFER_ROWS >> 8) & 0xFF, BUFFER_ROWS & 0xFF, 0, 0);
            case 0xF3: return frame(0xF4, 0x01);                       // end of job
            case 0xDA: return frame(0xD0, 0x01);                       // cancel
            default:
                if (cmd >= 0x8B && cmd <= 0x9C) {                       // firmware update frames
                    synchronized (firmware) { firmware.write(p, 0, p.length); }
                    return frame(cmd + 0x10 > 0xFF ? cmd : cmd + 0x10, 0x01);
                }
                return frame(0x00, 0x01);
        }
    }
}
