/*
 * Exercises the printer SDK's byte-level helpers and the app's Bluetooth name filter directly,
 * with no screens or login; it does not extend PrintTestBase and needs the Robolectric runner only
 * to make BluetoothDevice objects. Expected frames are built by hand with bytes and concat and
 * compared with what DataGenerator builds, or handed to DataCheck, IxlebexSppPacket and
 * DataProcess to read, with FakePrinter.frame supplying well-formed replies. The frame layout
 * checked throughout is 55 55, command, length, payload, XOR check byte, AA AA. One test pipes the
 * SDK's output into a FakePrinter whose replies flow back through a piped stream, so a send and
 * its answer both run in process.
 */
package com.android.jcycgj.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.android.jcycgj.bluetooth.BluetoothUtil;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataProcess;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.IxlebexSppPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.printer.FakePrinter;

/** The rules the printer SDK rests on: how it builds its frames, how it finds and reads replies, which printers the app accepts. */
@RunWith(RobolectricTestRunner.class)
public class PrintSdkRulesTest {

    @Test
    public void framesCarryTheXorOfCommandLengthAndPayload() throws IOException {
        byte[] query = DataGenerator.generateGetPrinterInfoType(0x08);
        // Check byte: 0x40 ^ 0x01 ^ 0x08 = 0x49.
        assertArrayEquals(bytes(0x55, 0x55, 0x40, 0x01, 0x08, 0x49, 0xAA, 0xAA), query);
        assertEquals(query[5], DataCheck.getCheckData(query, 0));
        // 300 is sent big-endian as 0x01 0x2C, and the check byte is 0x15 ^ 0x02 ^ 0x01 ^ 0x2C =
        // 0x3A.
        byte[] copies = DataGenerator.generateSendPrintQuantity(300);
        assertArrayEquals(bytes(0x55, 0x55, 0x15, 0x02, 0x01, 0x2C, 0x15 ^ 0x02 ^ 0x01 ^ 0x2C, 0xAA, 0xAA), copies);

        // Firmware frames end with the CRC-32 of the bytes from the command on, then AA AA.
        byte[] crcFrame = DataGenerator.generateCyclicRedundancyCheckSendInstruction("1A2B3C4D");
        CRC32 crc = new CRC32();
        // The CRC covers the 8 bytes from index 2, which runs through the four data bytes at 6 to
        // 9.
        crc.update(crcFrame, 2, 8);
        assertArrayEquals(bytes(0x1A, 0x2B, 0x3C, 0x4D), Arrays.copyOfRange(crcFrame, 6, 10));
        // %02x prints a negative byte as its two unsigned hex digits, so the four CRC bytes join
        // into eight hex digits read as one unsigned value.
        assertEquals(crc.getValue(), Long.parseLong(String.format("%02x%02x%02x%02x", crcFrame[10], crcFrame[11], crcFrame[12], crcFrame[13]), 16));
        assertArrayEquals(bytes(0xAA, 0xAA), Arrays.copyOfRange(crcFrame, 14, 16));

        // The SDK's density sender writes its frame to a printer and takes the printer's acceptance as success.
        FakePrinter printer = new FakePrinter();
        // Keeps every byte the SDK writes, for comparison with the expected frame.
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The printer's replies are written into toApp and read by the SDK from fromPrinter; the
        // 1024-byte pipe buffer holds them until read.
        PipedInputStream fromPrinter = new PipedInputStream(1024);
        PipedOutputStream toApp = new PipedOutputStream(fromPrinter);
        OutputStream toPrinter = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single-byte write goes through the array write, so it is recorded and
                // forwarded like the rest.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                sent.write(b, off, len);
                printer.receive(b, off, len, toApp);
            }
        };
        // 0 is the sender's success result once the printer accepts the frame.
        assertEquals(0, DataSend.printerDensitySetterInstructionSend(5, toPrinter, fromPrinter, null, false));
        // Check byte: 0x21 ^ 0x01 ^ 0x05 = 0x25.
        assertArrayEquals(bytes(0x55, 0x55, 0x21, 0x01, 0x05, 0x25, 0xAA, 0xAA), sent.toByteArray());
        assertEquals(5, printer.density());
    }

    @Test
    public void repliesAreFoundInWholeFramesAndRead() throws IOException {
        // Two leading bytes, including a lone 0x55, come before the first frame, so a frame must
        // be found by its full head and not by position.
        byte[] replies = concat(bytes(0x00, 0x55), FakePrinter.frame(0x49, 1, 5), FakePrinter.frame(0x48, 0x05, 0x00));
        // Payload 1, 5 reads as "1.05", and payload 0x05 0x00 as the type 0x0500.
        assertEquals("1.05", DataCheck.checkPrinterSoftWareVersion(DataCheck.parseContainHeadData(replies, bytes(0x55, 0x55, 0x49)), false));
        assertEquals(0x0500, DataCheck.checkPrinterType(DataCheck.parseContainHeadData(replies, bytes(0x55, 0x55, 0x48))));
        // The same replies read as 5 for info type 8 and -1 for type 0, while the not-supported
        // constant gives -3.
        assertEquals(5, DataCheck.checkPrinterInfo(8, replies));
        assertEquals(-3, DataCheck.checkPrinterInfo(0, Constant.PRINTER_NOT_SUPPORTED));
        assertEquals(-1, DataCheck.checkPrinterInfo(0, replies));
        // A frame is only a reply once its AA AA tail has arrived.
        byte[] cut = Arrays.copyOf(FakePrinter.frame(0x41, 3), 6);
        // The cut frame keeps its first 6 bytes and lacks the AA AA tail, so it is neither found
        // nor parsed.
        assertFalse(DataCheck.isContainData(cut, bytes(0x55, 0x55, 0x41), 8));
        assertTrue(DataCheck.isContainData(FakePrinter.frame(0x41, 3), bytes(0x55, 0x55, 0x41), 8));
        assertEquals(null, DataCheck.parseContainHeadData(cut, bytes(0x55, 0x55, 0x41)));

        // Reading from a stream splits the same bytes into two packets, skipping the leading
        // bytes.
        IxlebexSppPacket[] packets = IxlebexSppPacket.readFromInputStream(new ByteArrayInputStream(replies));
        assertEquals(2, packets.length);
        assertEquals(0x49, packets[0].cmd);
        assertArrayEquals(bytes(1, 5), packets[0].payload);
        assertEquals(0x48, packets[1].cmd);

        // Printer errors: 55 55 DB 01 code chk AA AA, read only when the check byte is right.
        assertEquals(512, DataProcess.parseException(concat(bytes(0x12), FakePrinter.frame(0xDB, 0x02))));
        // Error code 2 reads as 512 and code 3 as 768, the code times 256; the stray 0x12 before
        // the first frame is skipped.
        assertEquals(768, DataProcess.parseException(FakePrinter.frame(0xDB, 0x03)));
        byte[] wrongCheck = FakePrinter.frame(0xDB, 0x02);
        // Flipping the low bit of the check byte makes the frame unreadable, so 0 is returned.
        wrongCheck[5] ^= 0x01;
        assertEquals(0, DataProcess.parseException(wrongCheck));
    }

    @Test
    public void onlyTheListedPrinterModelsAreAccepted() {
        // A8, A20 and TP2M_H names are accepted; B11, a plain phone name and a null name are
        // refused.
        assertTrue(BluetoothUtil.INSTANCE.fitDevices(named("A8-0001")));
        assertTrue(BluetoothUtil.INSTANCE.fitDevices(named("A20-00158")));
        assertTrue(BluetoothUtil.INSTANCE.fitDevices(named("TP2M_H-0001")));
        assertFalse(BluetoothUtil.INSTANCE.fitDevices(named("B11-12345678")));
        assertFalse(BluetoothUtil.INSTANCE.fitDevices(named("Phone")));
        assertFalse(BluetoothUtil.INSTANCE.fitDevices(named(null)));
        // The model is the part of the name before the first "-".
        assertEquals("A20", BluetoothUtil.INSTANCE.getDeviceBrandName("A20-00158"));
        // In "A8-A20" the part before the first "-" is A8, so the later "A20" does not match.
        assertTrue(BluetoothUtil.INSTANCE.fitDeviceByName("A20-00158", "A20"));
        assertFalse(BluetoothUtil.INSTANCE.fitDeviceByName("A8-A20", "A20"));
    }

    /**
     * Counts the devices made, so each named device gets its own address.
     */
    private static int addresses;

    static BluetoothDevice named(String name) {
        // Each call takes the next address, ending in 01, 02 and so on, so devices made within a
        // test do not share one.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("AA:00:00:00:00:%02X", ++addresses));
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Each int keeps only its low 8 bits, so 0xAA becomes the byte -86 and frames can be written
     * in unsigned hex.
     */
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /**
     * Joins the parts in order, as the SDK would receive them on one stream.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
