/*
 * Stand-in for a Bluetooth label printer (a device): it answers, on the RFCOMM socket that the app opens, the frames that the
 * printer SDK sends (connect, printer type, status, config, heartbeat, info, versions, label type, density, gap height,
 * print start, page start, page size, raster rows, page end, progress, end of job, firmware frames), and keeps what it
 * received (pages, their rows and copies, the density, the firmware) so that a run can show what was printed. An A20
 * model reads the RFID tag of its label reel (RFID query), as that model does.
 * When a job ends it prints what it printed (model, density, each page's size and copies, and the texts of the label that
 * the renderer stand-in drew for it) and writes each page's raster rows as a PNG (-Dstub.printer.out, default
 * target/screens). The printer of a run is chosen with -Dstub.printer=<Bluetooth name> (default A8-0001; A20-00158 reads
 * its reel's RFID tag) and -Dstub.printer.firmware=<version> (default 1.05, older than the firmware the backend offers);
 * after an upgrade whose file arrived whole it runs the version that the upgrade request named.
 * Frame: 55 55 CMD LEN payload CHK AA AA with CHK = CMD ^ LEN ^ payload; the connect request has a leading 03.
 * Firmware frames (0x91, 0x92, 0x9B, 0x9C) are 55 55 CMD seqH seqL LEN payload CRC32[4] AA AA instead (0x9B with a
 * two-byte LEN): once it accepts an upgrade the printer asks for the file's CRC (0x90), then for each 200-byte chunk
 * in turn (0x9A), and at the end answers whether the file it received has that CRC (0x9D).
 */
package stubs.printer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public class FakePrinter {
    /** One page as the printer received it. */
    public static class Page {
        public final int rows, width, copies;
        public int rasterRows;
        /** The dots of the raster rows received, row by row. */
        final BitSet dots = new BitSet();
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
    /** Numbers the PNGs of the printed pages in a run. */
    private static final AtomicInteger PNGS = new AtomicInteger();

    /** The Bluetooth name, which tells the model (e.g. A8-0001, A20-00158). */
    public final String name;
    private final boolean rfid;
    private int major, minor;
    /** The version that the last upgrade request (0x8B) named. */
    private String upgradeVersion;

    public FakePrinter() {
        this(NAME, "1.06");
    }

    /** The printer that a run finds: -Dstub.printer (its Bluetooth name) and -Dstub.printer.firmware. */
    public static FakePrinter ofRun() {
        return new FakePrinter(System.getProperty("stub.printer", NAME), System.getProperty("stub.printer.firmware", "1.05"));
    }

    /** A printer of this name whose firmware has this version (major.minor, e.g. 1.05). */
    public FakePrinter(String name, String firmwareVersion) {
        this.name = name;
        this.rfid = name.startsWith("A20");
        run(firmwareVersion);
    }

    /** Runs the firmware of this version (major.minor), which it reports from then on. */
    private void run(String firmwareVersion) {
        String[] v = firmwareVersion.split("\\.");
        major = Integer.parseInt(v[0]);
        minor = Integer.parseInt(v[1]);
    }

    private final List<Page> pages = Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private volatile int printedCopies, jobCopies, totalCopies, jobs, density = 3;
    private Page current;
    /** The index of the current job's first page; -1 once the job's end was reported. */
    private int jobStart = -1;

    public List<Page> pages() { return new ArrayList<>(pages); }
    /** Copies printed in all jobs of the run. */
    public int printedCopies() { return printedCopies; }
    public int jobs() { return jobs; }
    public int firmwareBytes() { return firmware.size(); }
    /** The density last set by the app (signed: -2 arrives as 0xFE). */
    public int density() { return density; }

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
            int cmd = data[i + 2] & 0xFF;
            boolean crcFrame = cmd == 0x91 || cmd == 0x92 || cmd == 0x9B || cmd == 0x9C;
            if (crcFrame && i + 7 > data.length) break;
            int len = !crcFrame ? data[i + 3] & 0xFF : cmd == 0x9B ? word(data, i + 5) : data[i + 5] & 0xFF;
            int start = !crcFrame ? i + 4 : cmd == 0x9B ? i + 7 : i + 6;
            int end = start + len + (crcFrame ? 6 : 3);
            if (end > data.length) break;
            byte[] payload = new byte[len];
            System.arraycopy(data, start, payload, 0, len);
            byte[] reply = crcFrame ? firmware(cmd, word(data, i + 3), payload, out) : answer(cmd, payload, out);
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

    /** A printer frame: 55 55, command, length, payload, the XOR of command, length and payload, AA AA. */
    public static byte[] frame(int cmd, int... payload) {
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

    /** Sends a frame a moment later, after the app has read what came before. */
    private void later(byte[] frame, OutputStream out) {
        Thread send = new Thread(() -> {
            try {
                Thread.sleep(300);
                synchronized (this) {
                    out.write(frame);
                    out.flush();
                }
            } catch (InterruptedException | IOException ignored) {
            }
        }, "printer");
        send.setDaemon(true);
        send.start();
    }

    private static int word(byte[] p, int at) {
        return ((p[at] & 0xFF) << 8) | (p[at + 1] & 0xFF);
    }

    /** A firmware frame 55 55 cmd seqH seqL 01 value CRC32 AA AA, the CRC taken from cmd to the value. */
    static byte[] crcFrame(int cmd, int seq, int value) {
        byte[] f = {0x55, 0x55, (byte) cmd, (byte) (seq >> 8), (byte) seq, 0x01, (byte) value, 0, 0, 0, 0, (byte) 0xAA, (byte) 0xAA};
        CRC32 crc = new CRC32();
        crc.update(f, 2, 5);
        long v = crc.getValue();
        for (int k = 0; k < 4; k++) f[7 + k] = (byte) (v >> (24 - 8 * k));
        return f;
    }

    private long expectedCrc;

    /** Firmware transfer: 0x91 the file's CRC, 0x9B one chunk, 0x9C the end, 0x92 the app's last confirmation. */
    private byte[] firmware(int cmd, int seq, byte[] p, OutputStream out) {
        switch (cmd) {
            case 0x91:                  // the app reads its stream empty after sending the CRC: the request comes later
                expectedCrc = ((long) word(p, 0) << 16) | word(p, 2);
                firmware.reset();
                later(crcFrame(0x9A, 0, 1), out);
                return null;
            case 0x9B:
                firmware.write(p, 0, p.length);
                return crcFrame(0x9A, seq + 1, 1);
            case 0x9C:
                CRC32 crc = new CRC32();
                crc.update(firmware.toByteArray());
                boolean whole = crc.getValue() == expectedCrc;
                if (whole) run(upgradeVersion);
                return crcFrame(0x9D, 0, whole ? 1 : 0);
            default:
                return null;
        }
    }

    private byte[] answer(int cmd, byte[] p, OutputStream out) {
        switch (cmd) {
            case 0xC1: return frame(0xC2, 0x03);                       // connect: protocol 3 handshake
            case 0x40:                                                  // getters: reply 0x40 + index
                int index = p.length > 0 ? p[0] & 0xFF : 0;
                if (index == 0x08) return frame(0x48, 0x05, 0x00);     // printer type
                if (index == 0x09) return frame(0x49, major, minor);   // software version
                if (index == 0x0C) return frame(0x4C, 1, 2);           // hardware version 1.02
                if (index == 0x01) return frame(0x41, density);
                if (index == 0x0A) return frame(0x4A, 4);              // battery level 4 (full)
                return frame(0x00, 0x01);                               // not supported
            case 0xA5: return frame(0xB5, 0x00, 0x00, 0x10, 0x00, 0x00, 0xC8, 0x02, 0x00, 0x01, 0x00, 0x00, 0x03, 0x01);
            case 0xAF: return frame(0xBF, 0x02, 0x01, 0x01, 0x03, 0x01, 0x00, 0x04, 0x02, 0x00, 0xCB, 0x05, 0x01, rfid ? 0x01 : 0x00, 0x06, 0x02, 0x04, 0x01,
                    0x09, 0x04, 0x00, 0x00, 0x00, 0x3F, 0x0A, 0x02, 0x01, 0x80, 0x0D, 0x01, 0x02, 0x0F, 0x01, 0x00, 0x12, 0x01, 0x00);
            case 0xDC: return frame(0x00, 0x01);                       // heartbeat / info: plain answer, info not supported
            case 0x23: return frame(0x33, 0x01);                       // label type
            case 0x1A:                                                  // RFID tag of the reel: uuid, bar code, batch, metres
                if (!rfid) return frame(0x00, 0x01);
                return frame(0x1B, 8, 0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 4, '6', '9', '0', '1',
                        4, 'B', '0', '0', '1', 0x01, 0x2C, 0x00, 0x1E, 0x01);
            case 0x21: density = p.length > 0 ? p[0] : density; return frame(0x31, 0x01);
            case 0x59: return frame(0x69, 0x00, 0x00, 0x00, 0x00);     // gap and offset height
            case 0x01:                                                  // print start
                totalCopies = word(p, 0);
                jobCopies = 0;
                jobs++;
                jobStart = pages.size();
                return frame(0x02, 0x01);
            case 0x03: return frame(0x04, 0x01);                       // page start
            case 0x13:                                                  // page size: rows, width, copies
                current = new Page(word(p, 0), word(p, 2), word(p, 4));
                pages.add(current);
                return frame(0x14, 0x01, 0x00);
            case 0x83: case 0x84: case 0x85:                            // raster rows: no reply
                if (current != null && p.length >= 3) rows(current, cmd, p);
                return null;
            case 0xE3:                                                  // page end: the page is printed
                if (current != null) {
                    jobCopies += Math.max(1, current.copies);
                    printedCopies += Math.max(1, current.copies);
                }
                return frame(0xE4, 0x01);
            case 0xA3:                                                  // progress
                return frame(0xB3, (jobCopies >> 8) & 0xFF, jobCopies & 0xFF, 100, 0,
                        (BUFFER_ROWS >> 8) & 0xFF, BUFFER_ROWS & 0xFF, 0, 0);
            case 0xF3:                                                  // end of job
                report();
                return frame(0xF4, 0x01);
            case 0xDA: return frame(0xD0, 0x01);                       // cancel
            case 0x8B:                                                  // upgrade request (the new version): received, accepted
                upgradeVersion = new String(p, java.nio.charset.StandardCharsets.US_ASCII);
                byte[] ack = frame(0xF6, 0x01), accepted = frame(0x8C, 0x01);
                byte[] both = new byte[ack.length + accepted.length];
                System.arraycopy(ack, 0, both, 0, ack.length);
                System.arraycopy(accepted, 0, both, ack.length, accepted.length);
                later(crcFrame(0x90, 0, 1), out);                       // then asks for the file's CRC
                return both;
            default:
                return frame(0x00, 0x01);
        }
    }

    /** Rows from row (counted from the first row sent), repeated count times: 0x83 dots at x, 0x84 blank, 0x85 a bitmap. */
    private static void rows(Page page, int cmd, byte[] p) {
        int row = word(p, 0), count = p[2] & 0xFF;
        page.rasterRows += count;
        BitSet line = new BitSet();
        if (cmd == 0x83) {
            for (int k = 3; k + 1 < p.length; k += 2) line.set(word(p, k));
        } else if (cmd == 0x85) {
            for (int x = 0; x < (p.length - 3) * 8; x++) if ((p[3 + x / 8] & (0x80 >> (x % 8))) != 0) line.set(x);
        }
        for (int r = row; r < row + count && r < page.rows; r++) {
            for (int x = line.nextSetBit(0); x >= 0 && x < page.width; x = line.nextSetBit(x + 1)) page.dots.set(r * page.width + x);
        }
    }

    /** Prints what the job printed, once: the model, density, each page with its label's texts, and the pages' PNGs. */
    private void report() {
        if (jobStart < 0) return;
        List<Page> job = new ArrayList<>(pages.subList(jobStart, pages.size()));
        jobStart = -1;
        List<String> labels = ShadowNBCanvasImageApi.takePrintedLabels();
        StringBuilder out = new StringBuilder("printer " + name + " (firmware " + major + "." + String.format("%02d", minor)
                + ") printed job " + jobs + ": " + job.size() + " page(s), " + jobCopies + " copies, density " + density);
        for (int i = 0; i < job.size(); i++) {
            Page page = job.get(i);
            out.append("\n  page ").append(i + 1).append(": ").append(page.width).append('x').append(page.rows)
                    .append(" dots, ").append(page.copies).append(" copies");
            if (i < labels.size()) out.append(", label: ").append(String.join(" | ", texts(labels.get(i))));
            File png = png(page);
            if (png != null) out.append(" -> ").append(png.getPath());
        }
        System.out.println(out);
    }

    /** The texts of a label's JSON (its elements' values: goods name, price, bar code...), in their order; non-texts named. */
    static List<String> texts(String json) {
        List<String> texts = new ArrayList<>();
        JSONArray elements = json == null ? null : JSON.parseObject(json).getJSONArray("elements");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            String value = e.getString("value");
            if (value == null || value.trim().isEmpty()) continue;
            texts.add("text".equals(e.getString("type")) ? value.trim() : e.getString("type") + " " + value.trim());
        }
        return texts;
    }

    /** Writes the page's dots as a black and white PNG; null if it cannot be written. */
    private static File png(Page page) {
        if (page.width <= 0 || page.rows <= 0) return null;
        BufferedImage image = new BufferedImage(page.width, page.rows, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < page.rows; y++) {
            for (int x = 0; x < page.width; x++) image.setRGB(x, y, page.dots.get(y * page.width + x) ? 0xFF000000 : 0xFFFFFFFF);
        }
        File dir = new File(System.getProperty("stub.printer.out", "target/screens"));
        File file = new File(dir, String.format("printed-%03d.png", PNGS.incrementAndGet()));
        try {
            dir.mkdirs();
            return ImageIO.write(image, "png", file) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
