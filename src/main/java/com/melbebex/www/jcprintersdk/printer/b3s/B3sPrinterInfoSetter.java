/*
 * Runs a firmware upgrade over the given streams and reports through the callback.
 * setUpdateFirmwareRequest starts setUpdateFirmwareRequestSync on a new thread. That method builds
 * the request and passes it to the answer loop, which sends it, checks the expected CRC, then
 * answers printer messages until success, failure, timeout or cancel. The static cancel flag links
 * cancelUpdateFirmwareRequest to that loop.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * B3S printer settings: the B21PrinterInfoSetter commands, with a firmware upgrade whose request
 * instruction subclasses may build themselves (setUpdateFirmwareRequestSync).
 */
public class B3sPrinterInfoSetter extends B21PrinterInfoSetter {

    protected int protocol;
    /**
     * Static and volatile, so one flag serves every instance, and a cancel set on the caller's
     * thread is seen by the upgrade thread.
     */
    protected static volatile boolean isCancelUpdate = false;

    public B3sPrinterInfoSetter(int protocol) {
        super(protocol);
        this.protocol = protocol;
    }

    /**
     * Returns at once; results come only through the callback, which is called on the new thread.
     */
    @Override
    public void setUpdateFirmwareRequest(final String updateDeviceSoftWareVersion, final String hardWareVersion, final String softwareVersion,
                                         final byte[] fileByte, final String checkValue, final OutputStream outputStream,
                                         final InputStream inputStream, final UpDateDeviceSoftWareCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setUpdateFirmwareRequestSync(updateDeviceSoftWareVersion, hardWareVersion, softwareVersion, fileByte, checkValue,
                        outputStream, inputStream, callback);
            }
        }).start();
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Set before the superclass cancel so the loop stops at its next check and returns without
        // a callback.
        isCancelUpdate = true;
        super.cancelUpdateFirmwareRequest();
    }

    public void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, String hardWareVersion, String softwareVersion,
                                             byte[] fileByte, String checkValue, OutputStream outputStream,
                                             InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // Cleared first; otherwise a cancel left from an earlier upgrade would stop this one
        // before the request is sent.
        isCancelUpdate = false;
        // With no firmware there is no instruction, and both that case and a null instruction end
        // with code 4.
        byte[] instruction = fileByte == null ? null : DataGenerator.generateUpdateFirmwareInstruction(false, updateDeviceSoftWareVersion);
        if (instruction == null) {
            // The heartbeat flag is set back to true here, as the loop's finally block does when
            // the loop exits.
            HeartBeatConstant.getInstance().setBeat(true);
            callback.onUpdateAbnormal(4);
            return;
        }
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, callback, fileByte, instruction);
    }

    /**
     * Asks for the upgrade, then answers the printer until it reports the result: its CRC request
     * with the firmware CRC, each chunk request (55 55 9a seqH seqL .. crc32 AA AA) with that
     * 200-byte chunk, or with the end frame once the whole file was asked for. Failures: 4 local
     * CRC mismatch or CRC refused by the printer, 5 upgrade refused or printer busy, 6 no or bad
     * answer. A cancel stops without a callback.
     */
    protected void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream,
                                                                    UpDateDeviceSoftWareCallback callback, byte[] firmware, byte[] instruction) {
        try {
            if (isCancelUpdate) {
                return;
            }
            byte[] reply = DataSend.updateDeviceSoftwareVersionInstructionSend(instruction, outputStream, inputStream);
            // Any reply but the accept answer fails: the refuse answer or a busy printer gives 5,
            // and any other reply gives 6.
            if (!DataCheck.isContainData(reply, DataGenerator.generateUpdateFirmwareInstructionCheck(0, false))) {
                boolean refused = DataCheck.isContainData(reply, DataGenerator.generateUpdateFirmwareInstructionCheck(1, false))
                        || DataCheck.isContainData(reply, Constant.PRINTER_IS_BUSY);
                callback.onUpdateAbnormal(refused ? 5 : 6);
                return;
            }
            // Checked only after the printer has accepted; a null expected value also fails with
            // 4.
            if (checkValue == null || !checkValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware))) {
                callback.onUpdateAbnormal(4);
                return;
            }
            byte[] message;
            // One write is made per message; a null read, meaning nothing came in the wait, ends
            // the loop.
            while ((message = readAnswer(inputStream)) != null) {
                if (isCancelUpdate) {
                    return;
                }
                byte[] answer;
                if (DataCheck.isContainData(message, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                    answer = DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue);
                } else if (DataCheck.isContainData(message, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                    // Receipt is confirmed before success is reported, and no further answer is
                    // written.
                    DataSend.writeData(outputStream, DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                    callback.onUpgradeSuccess();
                    return;
                } else if (DataCheck.isContainData(message, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                    callback.onUpdateAbnormal(4);
                    return;
                } else if (isChunkRequest(message)) {
                    // The sequence number comes from bytes 3 and 4, big-endian, times the chunk
                    // size: bytes 00 03 give offset 600.
                    int offset = (((message[3] & 0xFF) << 8) + (message[4] & 0xFF)) * 200;
                    // Long arithmetic keeps offset*100 from overflowing int; offset 600 of a
                    // 2400-byte file reports 25, and anything past the end is capped at 100.
                    callback.onUpgradeProgress(String.valueOf(Math.min(100, offset * 100L / firmware.length)));
                    // The flag is 1 when the requested offset reaches the file length: for a
                    // 1000-byte file, sequence 5 gives offset 1000 and gets the end frame.
                    List<Byte> frame = DataGenerator.generateSendInstructionWithCrc(message, offset >= firmware.length ? 1 : 0, firmware, firmware.length);
                    answer = new byte[frame.size()];
                    for (int i = 0; i < answer.length; i++) {
                        answer[i] = frame.get(i);
                    }
                } else {
                    // An unknown message leaves the loop and is reported as code 6, the same as a
                    // timeout.
                    break;
                }
                DataSend.writeData(outputStream, answer);
            }
            callback.onUpdateAbnormal(6);
        } catch (IOException e) {
            callback.onUpdateAbnormal(6);
        } finally {
            // Runs on every exit from the try block, including success and cancel.
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    private static boolean isChunkRequest(byte[] message) {
        // A chunk request needs at least 13 bytes, with the fixed three-byte header and the two
        // trailer bytes in place.
        if (message.length < 13 || message[0] != 0x55 || message[1] != 0x55 || message[2] != (byte) 0x9a
                || message[11] != (byte) 0xAA || message[12] != (byte) 0xAA) {
            return false;
        }
        // The CRC over bytes 2 to 6 must equal bytes 7 to 10; otherwise the message is not treated
        // as a chunk request.
        byte[] crc = DataGenerator.generateCyclicRedundancyCheckInstruction(new byte[]{message[2], message[3], message[4], message[5], message[6]});
        return message[7] == crc[0] && message[8] == crc[1] && message[9] == crc[2] && message[10] == crc[3];
    }

    /**
     * The bytes the printer sends within 5 s, or null.
     */
    private static byte[] readAnswer(InputStream inputStream) throws IOException {
        if (!DataSend.waitResponse(inputStream, 500)) {
            return null;
        }
        byte[] answer = new byte[inputStream.available()];
        DataSend.readData(inputStream, answer);
        return answer;
    }
}
