/*
 * Builds framed instructions for a printer connection, writes them to an OutputStream and polls
 * the paired InputStream until a reply matches an expected byte pattern from Constant or the
 * attempts run out. Frames built here follow 0x55 0x55, a command byte, a parameter length, the
 * parameters, an XOR checksum of command, length and parameters, then 0xAA 0xAA. Most public
 * methods only pick the instruction and the success, refuse or header patterns, then hand them to
 * one of several retry loops. Those loops share clearStream, writeData, waitResponse and readData,
 * and report either an int code or the raw reply buffer. All state is static: the retry count, the
 * cancel flag, the progress listener and sendDataLock. Only some methods hold sendDataLock around
 * a whole exchange, while readData and writeData synchronize on the class itself.
 */
package com.melbebex.www.jcprintersdk.data;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data send
 */
public class DataSend {
    private static final String TAG = DataSend.class.getSimpleName();
    /**
     * Poll count for waitResponse and for the extra listening after an unrecognized reply. Each
     * poll sleeps 10 ms, so 50 polls give up after about 500 ms.
     */
    private static final int TIME_OUT = 50;


    /**
     * Listener type for received data. The static progressCallback field holds at most one
     * instance, shared by every caller.
     */
    public interface OnProgressCallback {
        /**
         * Data process
         *
         * @param data Data for receive
         */
        void onProgress(byte[] data);
    }

    /**
     * Attempt count that most retry loops read at the start of each call. Changing it affects all
     * later exchanges on every connection. The fixed 15-attempt lookup loop does not read it, and
     * neither does the Wi-Fi loop when its flag asks for 30 attempts.
     */
    public static int sRepeatRequestCounts = 10;

    public static OnProgressCallback progressCallback;

    /**
     * volatile so that a value set by one thread is seen by another without taking a lock.
     */
    public static volatile boolean sCancelJob;

    /**
     * Some methods hold this monitor around a whole write-and-read exchange, so that no other
     * locked exchange reads their reply. Methods that do not synchronize on it can still
     * interleave with those that do. It is a different monitor from the class lock that readData
     * and writeData hold.
     */
    public static Object sendDataLock = new Object();

    /**
     * Query printer is Busy
     *
     * @param outputStream    Outputstream
     * @param inputStream     Inputstream
     * @param callback        Callback
     * @param hasRFIDFeature
     * @return Result
     */
    public static int queryPrinterIsBusyInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        // Reuses the free query through the eight-argument repeatRequestAndTimeoutProcessing,
        // passing the free pattern as success and the busy pattern as refusal. That loop returns 0
        // for free, -1 for busy or no recognized reply, and -3 for not supported.
        byte[] receiveData = new byte[20];
        int result;
        try {
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receiveData, Constant.PRINTER_FREE, Constant.PRINTER_IS_FREE, Constant.PRINTER_IS_BUSY, callback, hasRFIDFeature);
            // Busy and no answer both arrive as -1 and are reported together as -2. 0 and -3 pass
            // through, and an IOException yields 5632.
            if (-1 == result) {
                return -2;
            }
        } catch (IOException e) {
            result = 5632;
        }
        return result;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     * @throws JCPrinter.PrinterException Exception
     */
    public static byte[] getHeartConnect(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        // One attempt only, done under sendDataLock after a 10 ms pause. The 20-byte buffer comes
        // back holding the first reply, or all zeros when nothing arrives within about 500 ms or a
        // non-IO exception occurs. An IOException becomes PrinterException 5632.
        byte[] receiveConnectData = new byte[20];
        try {
            synchronized (sendDataLock) {
                SystemClock.sleep(10);
                writeData(outputStream, Constant.CONNECT);
                if (!waitResponse(inputStream)) return receiveConnectData;
                // Cleared before the read so that a reply shorter than 20 bytes leaves zeros after
                // it, not old bytes.
                resetBytes(receiveConnectData);
                if (readData(inputStream, receiveConnectData) > 0) return receiveConnectData;
            }
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        } catch (Exception ex) {
            resetBytes(receiveConnectData);
            return receiveConnectData;
        }
        resetBytes(receiveConnectData);
        return receiveConnectData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     * @throws JCPrinter.PrinterException Exception
     */
    public static byte[] getConnectProtocol(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        // repeatRequestAndCheckAlways fills and returns the same 20-byte array. It keeps only a
        // reply that contains CONNECTED_HEAD and zeroes the array when every attempt fails, so
        // callers can test for all zeros.
        byte[] receiveConnectData = new byte[20];
        try {
            receiveConnectData = repeatRequestAndCheckAlways(outputStream, inputStream, receiveConnectData, Constant.CONNECT, Constant.CONNECTED_HEAD);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
        return receiveConnectData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     */
    public static byte[] getPrinterStatusData(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        // Same scheme with an 80-byte buffer and PRINTER_STATUS_HEAD. An IOException is swallowed
        // and the buffer is returned in whatever state the loop left it.
        byte[] receiveStatusData = new byte[80];
        try {
            receiveStatusData = repeatRequestAndCheckAlways(outputStream, inputStream, receiveStatusData, Constant.PRINTER_STATUS, Constant.PRINTER_STATUS_HEAD);
        } catch (IOException e) {
            //do nothing
        }
        return receiveStatusData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     * @throws JCPrinter.PrinterException Exception
     */
    public static byte[] getPrinterConfigData(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        // 120-byte buffer matched against PRINTER_CONFIG_HEAD. Unlike the status query, an
        // IOException here is rethrown as PrinterException 5632.
        byte[] receiveConfigData = new byte[120];
        try {
            receiveConfigData = repeatRequestAndCheckAlways(outputStream, inputStream, receiveConfigData, Constant.PRINTER_CONFIG, Constant.PRINTER_CONFIG_HEAD);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
        return receiveConfigData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return int[]
     */
    public static int[] getPrinterChinkHeight(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        // Returns {height, offset} decoded from the reply. It returns null when no matching reply
        // came back (the buffer is all zeros) or when any exception occurs.
        byte[] receiveData = new byte[40];

        int[] args = null;
        try {
            receiveData = repeatRequestAndCheckAlways(outputStream, inputStream, receiveData, Constant.CHINK_HEIGHT, Constant.CHINK_HEIGHT_HEAD);
            // The all-zero test relies on repeatRequestAndCheckAlways zeroing the buffer when no
            // reply carried CHINK_HEIGHT_HEAD.
            if (!Arrays.equals(receiveData, new byte[receiveData.length])) {
                args = new int[2];
                int index = DataResloveUtil.getByteIndexOf(receiveData, Constant.CHINK_HEIGHT_HEAD);
                // Two big-endian 16-bit fields follow the head, at offsets 4-5 and 6-7. For
                // example, converted bytes 1 and 44 give 1*256+44 = 300. A head found within the
                // last seven bytes of the 40-byte buffer indexes past the array, and the catch
                // turns that into null.
                final int chinkHeight = ByteUtil.byte2int(receiveData[index + 4]) * 256 + ByteUtil.byte2int(receiveData[index + 5]);
                final int chinkOffset = ByteUtil.byte2int(receiveData[index + 6]) * 256 + ByteUtil.byte2int(receiveData[index + 7]);
                args[0] = chinkHeight;
                args[1] = chinkOffset;
                return args;
            }
        } catch (Exception e) {
            return null;
        }
        return args;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return int
     */
    public static int getTestPage(OutputStream outputStream, InputStream inputStream) {
        // Unlike the always-check loop, repeatRequestAndCheck stops at the first non-empty reply.
        // It also hands back not-supported, busy and page-index replies, so they are told apart
        // below.
        byte[] receiveData = new byte[40];
        byte[] testArgs;

        try {
            receiveData = repeatRequestAndCheck(outputStream, inputStream, receiveData, Constant.GET_TEST_PAGE, Constant.GET_TEST_PAGE_HEAD);
            // Not-supported is tested before busy, so a reply holding both patterns returns -3.
            // Busy and any exception both return 0.
            if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                return -3;
            } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_IS_BUSY)) {
                return 0;
            } else {
                // The value returned is the fifth byte from the head, read as a signed byte, so
                // 0x80 and above come out negative. Arrays.copyOfRange pads with zeros past the
                // end, so a head near the end of the buffer yields 0 instead of throwing. No head
                // at all, including a zeroed buffer, gives -1.
                int index = DataResloveUtil.getByteIndexOf(receiveData, Constant.GET_TEST_PAGE_HEAD);
                if (index != -1) {
                    testArgs = new byte[8];
                    testArgs = Arrays.copyOfRange(receiveData, index, index + testArgs.length);
                    return testArgs[4];
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get RFID info
     *
     * @param outputStream    outputStream
     * @param inputStream     inputStream
     * @param callback        callback
     * @param hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerRFIDInfoGetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        // Queries RFID parameters with the seven-argument loop. That loop reassembles a complete
        // frame before matching QUERY_RFID_SUCCESS_HEAD, not-supported or busy.
        byte[] receiveData = new byte[80];
        try {
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.QUERY_RFID_PARAMETER, Constant.QUERY_RFID_SUCCESS_HEAD, callback, hasRFIDFeature);
            long startQueryTime = System.currentTimeMillis();
            // While the reply still contains ILLEGAL_RFID_PARAMETER, the query is repeated every
            // 200 ms for up to 3 seconds. The clock is checked only before each retry, and each
            // retry can itself take several attempts, so the total can run past 3 seconds. The
            // last reply is returned whatever it holds.
            while (DataResloveUtil.getByteIndexOf(receiveData, Constant.ILLEGAL_RFID_PARAMETER) != -1
                    && (System.currentTimeMillis() - startQueryTime) <= 3 * 1000) {
                SystemClock.sleep(200);
                receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.QUERY_RFID_PARAMETER, Constant.QUERY_RFID_SUCCESS_HEAD, callback, hasRFIDFeature);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return receiveData;
    }

    /**
     * Get RFID 2 info
     *
     * @param outputStream    outputStream
     * @param inputStream     inputStream
     * @param callback        callback
     * @param hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerRFID2InfoGetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[80];
        try {
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.QUERY_RFID2_PARAMETER, Constant.QUERY_RFID2_SUCCESS_HEAD, callback, hasRFIDFeature);
            long startQueryTime = System.currentTimeMillis();
            // Same retry scheme as the first RFID query, using ILLEGAL_RFID2_PARAMETER and a
            // 2-second window.
            while (DataResloveUtil.getByteIndexOf(receiveData, Constant.ILLEGAL_RFID2_PARAMETER) != -1
                    && (System.currentTimeMillis() - startQueryTime) <= 2 * 1000) {
                SystemClock.sleep(200);
                receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.QUERY_RFID2_PARAMETER, Constant.QUERY_RFID2_SUCCESS_HEAD, callback, hasRFIDFeature);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return receiveData;
    }

    /**
     * Get RFID success times
     *
     * @param outputStream   outputStream
     * @param inputStream    inputStream
     * @param callback       callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Single lookup through the frame-reassembling loop. On an IOException the local still
            // refers to the array passed in, which is returned in whatever state the failed call
            // left it.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.GET_PRINTER_RFID_SUCCESS_TIMES, Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }


    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerConnectInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        int result;
        try {
            // Maps the connect exchange to 0 when any connected pattern or the firmware-error
            // pattern arrives, and -2 for busy. It returns -1 for a disconnect reply, for no
            // recognized reply after all attempts, or for an IOException.
            result = repeatRequestAndTimeoutWithRefuseProcessingForConnect(outputStream, inputStream, receiveData, Constant.CONNECT, Constant.CONNECTED, Constant.DISCONNECT, Constant.PRINTER_IS_BUSY, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param density      density
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return Result
     */
    public static int printerDensitySetterInstructionSend(int density, OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        // Negative values are moved into 0-255 first; for example, -1 becomes 255. The byte cast
        // then keeps the low 8 bits either way.
        if (density < 0) {
            density = 256 + density;
        }
        byte densityByte = (byte) density;
        // The checksum constant 0x20 is command 0x21 XOR length 0x01, and it is XORed with the
        // value: density 3 gives 0x23.
        byte verifyByte = (byte) (0x20 ^ densityByte);
        byte[] receiveData = new byte[20];
        byte[] sendData = {0x55, 0x55, 0x21, 0x01, densityByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            // Held across the whole retry loop so that no other locked exchange reads this reply.
            // The print-variant loop returns 0 accepted, -1 refused, -3 not supported, -2 busy, or
            // -4 when no recognized reply arrives.
            synchronized (sendDataLock) {
                result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_PRINT_DENSITY_SUCCESS, Constant.SET_PRINT_DENSITY_REFUSE, callback, hasRFIDFeature);
            }
        } catch (IOException e) {
            return -1;
        }
        return result;
    }

    /**
     * Instruction send allow print clear
     *
     * @param outputStream  outputStream
     * @param inputStream   inputStream
     * @param allowListener AllowPrintListener
     * @return int
     */
    public static int allowPrintClearInstructionSend(OutputStream outputStream, InputStream inputStream, PrintCallback allowListener) {
        byte[] receiveData = new byte[20];
        int result;
        try {
            // Result is 0 on ALLOW_PRINT_CLEAR_SUCCESS, -3 when not supported, 5632 when attempts
            // run out, and -1 on an IOException. A printer error code found in a reply is thrown
            // as PrinterException instead. After sending, that check runs only because a listener
            // is passed.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, allowListener, receiveData, Constant.ALLOW_PRINT_CLEAR, Constant.ALLOW_PRINT_CLEAR_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream            outputStream
     * @param inputStream             inputStream
     * @param printerDensityArguments printerDensityArguments
     * @param index                   index
     * @param callback                callback
     * @return int
     */
    public static int printerDensityGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] printerDensityArguments, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        int density = -1;
        try {
            // Info type 1 goes through the 15-attempt lookup loop, which matches
            // printerDensityArguments at the given index. DataCheck.checkPrinterInfo(0, …) then
            // decodes the reply, and -1 is kept on an IOException.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(1), printerDensityArguments, index, callback, hasRFIDFeature);
            density = DataCheck.checkPrinterInfo(0, receiveData);
        } catch (IOException e) {
            e.printStackTrace();
            return density;
        }
        return density;
    }

    /**
     * @param speed        speed
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerSpeedSetterInstructionSend(int speed, OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte speedByte = (byte) speed;
        // The checksum constant 0x23 is command 0x22 XOR length 0x01; speed 2 gives 0x21.
        byte verifyByte = (byte) (0x23 ^ speedByte);
        byte[] receiveData = new byte[20];
        byte[] sendData = {0x55, 0x55, 0x22, 0x01, speedByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            // This loop returns -1 both for a refusal and for no recognized reply. The print
            // variant used by the density setter returns -4 when attempts run out.
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_PRINT_SPEED_SUCCESS, Constant.SET_PRINT_SPEED_REFUSE, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream              outputStream
     * @param inputStream               inputStream
     * @param printerSpeedArguments     printerSpeedArguments
     * @param index                     index
     * @param callback                  callback
     * @param printerSpeedKeyWordBitMap printerSpeedKeyWordBitMap
     * @return int
     */
    public static int printerSpeedGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] printerSpeedArguments, int index, Callback callback, boolean printerSpeedKeyWordBitMap) {
        byte[] receiveData = new byte[20];
        try {
            // printerSpeedKeyWordBitMap is forwarded as the flag that makes the loop pass each
            // reply to DataProcess.electricityChangeProcess. checkPrinterInfo is applied even to a
            // reply that matched only not-supported or busy.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(2), printerSpeedArguments, index, callback, printerSpeedKeyWordBitMap);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return DataCheck.checkPrinterInfo(1, receiveData);
    }

    /**
     * @param label        label
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return result
     */
    public static int printerLabelSetterInstructionSend(int label, OutputStream outputStream, InputStream inputStream, Callback callback, boolean printerSpeedKeyWordBitMap) {
        byte labelByte = (byte) label;
        // The checksum constant 0x22 is command 0x23 XOR length 0x01; label type 1 gives 0x23. It
        // goes through the print variant, so no recognized reply yields -4.
        byte verifyByte = (byte) (0x22 ^ labelByte);
        byte[] receiveData = new byte[20];
        byte[] sendData = {0x55, 0x55, 0x23, 0x01, labelByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_LABEL_TYPE_SUCCESS, Constant.SET_LABEL_TYPE_REFUSE, callback, printerSpeedKeyWordBitMap);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param labelOffset           labelOffset
     * @param outputStream          outputStream
     * @param inputStream           inputStream
     * @param callback              callback
     * @param printeCalibrationType printeCalibrationType
     * @return result
     */
    public static int printerLabelPositioningCalibrationSetterInstructionSend(int labelOffset, OutputStream outputStream, InputStream inputStream, Callback callback, boolean printeCalibrationType) {
        byte labelByte = (byte) labelOffset;
        // The int 0xFFFFFF8F is XORed with the sign-extended byte, and the cast keeps the low 8
        // bits, so the checksum equals 0x8E ^ 0x01 ^ offset. Offset 5 gives 0x8A, and offset -1 is
        // sent as 0xFF with checksum 0x70.
        byte verifyByte = (byte) (0xFFFFFF8F ^ labelByte);
        byte[] receiveData = new byte[30];
        byte[] sendData = {0x55, 0x55, (byte) 0x8E, 0x01, labelByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.CALIBRATION_SUCCESS, Constant.CALIBRATION_FAIL, callback, printeCalibrationType);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param sendData           sendData
     * @param outputStream       outputStream
     * @param inputSream         inputSream
     * @return byte[]
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] sendData, OutputStream outputStream, InputStream inputSream) {
        byte[] receiveData = new byte[20];
        try {
            // The four-argument loop accepts the first reply of any content, so the caller must
            // inspect the returned 20 bytes itself.
            receiveData = repeatRequestAndTimeoutProcessing(outputStream, inputSream, receiveData, sendData);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }


    /**
     * @param sendData           sendData
     * @param outputStream       outputStream
     * @param inputSream         inputSream
     * @return byte[]
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSendNew(byte[] sendData, OutputStream outputStream, InputStream inputSream) {
        byte[] receiveData = new byte[20];
        try {
            // The expected reply head is 0x55 0x55 plus a command byte chosen from the third byte
            // sent: 0xF5 expects 0xF6, 0xF7 expects 0xF8, and anything else keeps 0xF6. sendData
            // must have at least three bytes, since only IOException is caught.
            byte confirmCode[] = {0x55, 0x55, (byte) 0xF6};
            if (sendData[2] == (byte) 0xF5) {
                confirmCode[2] = (byte) 0xF6;
            } else if (sendData[2] == (byte) 0xF7) {
                confirmCode[2] = (byte) 0xF8;
            }
            // The always-check loop resends until a reply contains this head, and zeroes the
            // buffer if none does.
            receiveData = repeatRequestAndCheckAlways(outputStream, inputSream, receiveData, sendData, confirmCode);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerLabelGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] printerLabelTypeArguments, int index, Callback callback, boolean printeCalibrationType) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 3, decoded with checkPrinterInfo(2, …); an IOException gives -1.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(3), printerLabelTypeArguments, index, callback, printeCalibrationType);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return DataCheck.checkPrinterInfo(2, receiveData);
    }

    /**
     * @param shutDownTime shutDownTime
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerAutoShutDownTimeSetterInstructionSend(int shutDownTime, OutputStream outputStream, InputStream inputStream, Callback callback, boolean printeCalibrationType) {
        byte shutDownTimeByte = (byte) shutDownTime;
        // The checksum constant 0x26 is command 0x27 XOR length 0x01; a value of 1 gives 0x27.
        byte verifyByte = (byte) (0x26 ^ shutDownTimeByte);
        byte[] receiveData = new byte[20];
        byte[] sendData = {0x55, 0x55, 0x27, 0x01, shutDownTimeByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS, Constant.SET_AUTO_SHUT_DOWN_TIME_REFUSE, callback, printeCalibrationType);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream     outputStream
     * @param inputStream      inputStream
     * @param autoShutDownTime autoShutDownTime
     * @param index            index
     * @param callback         callback
     * @return byte[]
     */
    public static byte[] printerAutoShutDownTimeGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] autoShutDownTime, int index, Callback callback, boolean printeCalibrationType) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 7; the raw reply is returned for the caller to decode.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(7), autoShutDownTime, index, callback, printeCalibrationType);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param language     language
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerLanguageSetterInstructionSend(int language, OutputStream outputStream, InputStream inputStream, Callback callback, boolean printeCalibrationType) {
        byte languageByte = (byte) language;
        // The checksum constant 0x27 is command 0x26 XOR length 0x01.
        byte verifyByte = (byte) (0x27 ^ languageByte);
        byte[] receiveData = new byte[20];
        byte[] sendData = {0x55, 0x55, 0x26, 0x01, languageByte, verifyByte, (byte) 0xAA, (byte) 0xAA};
        int result;
        try {
            // The eight-argument repeatRequestAndTimeoutProcessing has no busy case. It returns 0
            // on success, -3 when not supported, and -1 for a fail reply or for no recognized
            // reply.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_LANGUAGE_TYPE_SUCCESS, Constant.SET_LANGUAGE_TYPE_FAIL, callback, printeCalibrationType);
        } catch (IOException e) {
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream        outputStream
     * @param inputStream         inputStream
     * @param printerLanguageType printerLanguageType
     * @param index               index
     * @param callback            callback
     * @return byte[]
     */
    public static byte[] printerLanguageGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] printerLanguageType, int index, Callback callback, boolean printeCalibrationType) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 6; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(6), printerLanguageType, index, callback, printeCalibrationType);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return int
     */
    public static int printerResetSetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        int result;
        try {
            // Prebuilt reset instruction. It returns 0 accepted, -2 busy, -3 not supported, and -1
            // when refused, when unanswered or on an IOException.
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, Constant.SET_PRINTER_RESET, Constant.SET_RESET_SUCCESS, Constant.SET_RESET_REFUSE, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param wifiName     wifiName
     * @param wifiPassword wifiPassword
     * @return result
     */
    public static boolean printerSetterWifiNameAndWifiPasswordSend(OutputStream outputStream, InputStream inputStream, String wifiName, String wifiPassword) {
        // Returns true only when the success pattern arrives. A null or empty name sends nothing
        // and returns false, while a null or empty password sends the name alone.
        boolean result = false;
        byte[] receiveData = new byte[20];
        if (wifiName != null && !wifiName.isEmpty()) {
            try {
                // Sent once, with no resend. The loop then polls up to 2500 times with 10 ms
                // sleeps, about 25 seconds, and stops early on the success or fail pattern.
                writeData(outputStream, generateVariableInstructionData(Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER, wifiName, wifiPassword));
                for (int i = 0; i < 2500; i++) {
                    if (inputStream.available() > 0) {
                        readData(inputStream, receiveData);
                        if (DataCheck.isContainData(receiveData, Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS)) {
                            result = true;
                            break;
                        } else if (DataCheck.isContainData(receiveData, Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL)) {
                            break;
                        }
                    }
                    SystemClock.sleep(10);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * @param outputStream           outputStream
     * @param inputStream            inputStream
     * @param printerSwVersionType   printerSwVersionType
     * @param index                  index
     * @param callback               callback
     * @param printerSwVersionResult printerSwVersionResult
     * @return byte[]
     */
    public static byte[] printerSoftWareVersionGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] printerSwVersionType, int index, Callback callback, boolean printerSwVersionResult) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 9; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(9), printerSwVersionType, index, callback, printerSwVersionResult);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param commands  commands
     * @param index        index
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerElectricityGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] commands, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 10; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(10), commands, index, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param utilArguments  utilArguments
     * @param index        index
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerSnGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] utilArguments, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 11, checked at the given index through the 15-attempt loop.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(11), utilArguments, index, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param utilArguments  utilArguments
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerSnGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] utilArguments, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Same info type 11, but through the seven-argument loop. That loop waits for a
            // complete frame, matches the arguments anywhere with isContainVariableData, and makes
            // sRepeatRequestCounts attempts.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(11), utilArguments, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param commands     commands
     * @param index        index
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerHardWareVersionGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] commands, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 12; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(12), commands, index, callback, hasRFIDFeature);

        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param commands     commands
     * @param index        index
     * @param callback     callback
     * @return byte[]
     */
    public static byte[] printerTypeGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] commands, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 8, sent through the seven-argument frame-reassembling loop.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(8), commands, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return boolean
     */
    public static boolean getPrinterQueryIsFree(OutputStream outputStream, InputStream inputStream) {
        byte[] receivedBytes = new byte[30];
        try {
            // Only the first reply is read, whatever it contains. The result is true only when
            // that reply includes PRINTER_IS_FREE within 30 bytes. No reply, any other reply or an
            // IOException gives false.
            repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivedBytes, Constant.PRINTER_FREE);
        } catch (IOException e) {
            return false;
        }
        return DataCheck.isContainData(receivedBytes, Constant.PRINTER_IS_FREE);
    }

    /**
     * @param outputStream   outputStream
     * @param inputStream    inputStream
     * @param callback       callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] printerPrintingHistorySend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        // Returns the stitched history bytes, or the not-supported or busy reply. It returns an
        // empty array when the printer stays idle or the stream fails.
        byte[] resultData = new byte[]{};

        try {
            // get printing history instruction
            resultData = repeatRequestAndTimeoutProcessingHistory(outputStream, inputStream, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param arguments    arguments
     * @param index        index
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, byte[] arguments, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 13; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(13), arguments, index, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param printerPrintMode printerPrintMode
     * @param index        index
     * @param callback     callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] getPrinterPrintMode(OutputStream outputStream, InputStream inputStream, byte[] printerPrintMode, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Info type 14; the raw reply is returned.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, DataGenerator.generateGetPrinterInfoType(14), printerPrintMode, index, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream   outputStream
     * @param inputStream    inputStream
     * @param callback       callback
     * @param hasRFIDFeature hasRFIDFeature
     * @return byte[]
     */
    public static byte[] getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[80];
        try {
            // Prebuilt information query with an 80-byte buffer, sent through the
            // frame-reassembling loop.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.GET_PRINTER_INFORMATION, Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }


    /**
     * @param outputStream
     * @param inputStream
     * @return byte[]
     */
    public static byte[] getConfigurationWifi(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        try {
            // With the flag false, the null callback is never passed to DataProcess.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.GET_PRINTER_CONFIGURATION_WIFI, Constant.GET_PRINTER_CONFIGURATION_WIFI_HEADER, null, false);

        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream
     * @param inputStream
     * @return LogBean
     */
    public static LogBean getPrinterLog(OutputStream outputStream, InputStream inputStream) {
        LogBean logBean = new LogBean();
        // state stays -1 until at least one chunk with the log success head arrives, and then
        // becomes 0. logs becomes the upper-case hex of all such chunks.
        logBean.state = -1;
        ByteArrayOutputStream receiveData = new ByteArrayOutputStream();
        try {
            // The lock is held for the whole collection. That lasts up to about 3 seconds plus one
            // waitResponse wait of about 500 ms, since the clock is checked only between waits.
            synchronized (sendDataLock) {
                long curTime = System.currentTimeMillis();
                writeData(outputStream, Constant.GET_PRINTER_LOG);//send data to printer
                while ((System.currentTimeMillis() - curTime) < 3000) {
                    if (waitResponse(inputStream)) {
                        // Each chunk is read into one array sized to the bytes waiting at that
                        // moment.
                        byte[] read = new byte[inputStream.available()];
                        readData(inputStream, read);
                        if (DataCheck.isContainData(read, Constant.GET_PRINTER_GET_PRINTER_LOG_SUCCESS_HEAD)) {
                            receiveData.write(read);
                            logBean.state = 0;
                        } else if (DataCheck.isContainData(read, Constant.PRINTER_NOT_SUPPORTED)) {
                            return new LogBean();
                        } else {
                            // Chunks without the success head are dropped, and continue skips the
                            // end-mark test. So the end mark stops collection only when it arrives
                            // in a chunk that also carries the success head.
                            continue;
                        }
                        if (DataCheck.isContainData(read, Constant.GET_PRINTER_GET_PRINTER_LOG_END)) { // if receiving the end of the log mark is finished
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception during collection still reaches this point, so whatever was gathered before
        // it is returned. The null check covers ByteUtil.toHex giving null.
        logBean.logs = ByteUtil.toHex(receiveData.toByteArray());
        //null prevention processing
        if (logBean.logs == null) {
            logBean.logs = "";
        }
        logBean.logs = logBean.logs.toUpperCase();
        return logBean;
    }

    /**
     * @param outputStream
     * @param inputStream
     * @return String
     */
    public static String printerGetAntiFake(OutputStream outputStream, InputStream inputStream) {
        // Fetches a text value in numbered pieces. Each request carries a piece index starting at
        // 1, each matching reply adds its text, and the end pattern finishes the exchange. Returns
        // the joined text, "-3" when not supported, or "-1" on timeout or an outer exception.
        byte[] buffer = new byte[40];
        try {
            // Drains up to 40 pending bytes first, so that an older reply is not parsed as the
            // first piece.
            clearStream(inputStream, buffer);
            byte[] bytes;
            boolean isSuccess = false;
            byte index = 0x01;//Accumulated send times
            StringBuffer dataBuffer = new StringBuffer();
            long startTime = System.currentTimeMillis();
            // Header 'U','U' (0x55 0x55), reply command 0x0C and the expected piece index.
            // Position 3 is the length byte, which is read rather than matched.
            byte[] validLastData = new byte[]{'U', 'U', 0x0C, 0x01, index};
            while (true) {
                // Rebuilt on every pass so that the index and its checksum 0x0B ^ 0x01 ^ index
                // follow the last accepted piece; index 1 gives checksum 0x0B.
                bytes = new byte[]{'U', 'U', 0x0B, 0x01, index, (byte) (0x0B ^ 0x01 ^ index), (byte) 0xAA, (byte) 0xAA};
                // The 5-second limit is checked only here, so a pass that is already waiting may
                // finish first. A request unanswered within about 500 ms is simply resent.
                if ((System.currentTimeMillis() - startTime) > 5000) {
                    break;
                }
                writeData(outputStream, bytes);
                if (waitResponse(inputStream)) {
                    int available = inputStream.available();
                    buffer = new byte[available];
                    readData(inputStream, buffer);
                    try {
                        if (DataCheck.isContainData(buffer, Constant.GET_PRINTER_ANTI_FAKE_END)) {
                            isSuccess = true;
                            break;
                        } else if (DataCheck.isContainData(buffer, Constant.PRINTER_NOT_SUPPORTED)) {
                            return "-3";
                        } else {
                            for (int i = 0; i < available; i++) {
                                if (buffer[i] == validLastData[0] && buffer[i + 1] == validLastData[1] && buffer[i + 2] == validLastData[2] && buffer[i + 4] == validLastData[4]) {
                                    // The length byte counts the index byte plus the text, so
                                    // copying from i+5 to i+4+length takes length-1 text bytes:
                                    // length 5 gives 4 characters. A length byte of 0x80 or more
                                    // is negative as a Java byte. copyOfRange then throws, and the
                                    // inner catch drops the rest of that reply.
                                    int length = buffer[i + 3];
                                    byte[] m = Arrays.copyOfRange(buffer, i + 5, length + i + 4);
                                    // new String uses the platform default charset, which on
                                    // Android is UTF-8.
                                    String back = new String(m);
                                    dataBuffer.append(back);
                                    PrintLog.info(TAG, "printerGetAntiFake", back + "-----length:" + back.length());
                                    // Several pieces in one read are all taken, because the scan
                                    // continues and the expected index advances with each piece.
                                    index++;
                                    validLastData[4] = index;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // an incomplete reply is skipped and the query is repeated
                    }
                }
            }
            if (isSuccess) {
                return dataBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * @param outputStream
     * @param inputStream
     * @return int
     */
    public static int cancelPrintInstructionSend(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // Result is 0 when the cancel is allowed, -3 when not supported, or 5641 when attempts
            // run out. A refusal is retried after 500 ms, a printer error found in a reply is
            // thrown as PrinterException, and an IOException returns -1.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, null, receiveData, Constant.CANCEL_PRINT_JOB, Constant.ALLOW_CANCEL_PRINT_JOB, Constant.REFUSE_CANCEL_PRINT_JOB);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream
     * @param inputStream
     * @return int
     */
    public static int cancelPrintInstructionSendAndExceptionProcessing(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // Same exchange, attempt count and result codes as cancelPrintInstructionSend.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, null, receiveData, Constant.CANCEL_PRINT_JOB, Constant.ALLOW_CANCEL_PRINT_JOB, Constant.REFUSE_CANCEL_PRINT_JOB);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream
     * @param inputStream
     * @return int
     */
    public static int printStartInstructionSend(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        try {
            // sendPrintStart either returns 0 or throws, so this method returns 0 or throws
            // PrinterException, and an IOException becomes code 5888. PrinterException is
            // unchecked, since it is thrown here without a throws clause.
            return sendPrintStart(outputStream, inputStream, receiveData, Constant.START_PRINT, Constant.ALLOW_START_PRINT, Constant.REFUSE_START_PRINT);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5888);
        }
    }

    /**
     * @param outputStream
     * @param inputStream
     * @param printMode
     * @return int
     */
    public static int printStartInstructionSendV3(OutputStream outputStream, InputStream inputStream, int printMode) {
        // Locked so that no other locked exchange reads the start reply. printMode is sent as a
        // big-endian 16-bit value: mode 3 gives 0x00 0x03 and checksum 0x01 ^ 0x02 ^ 0x00 ^ 0x03 =
        // 0x00.
        synchronized (sendDataLock) {
            byte[] receiveData = new byte[30];
            byte[] bytes;
            int result;
            try {
                byte printModeH = (byte) (printMode / 256);
                byte printModeL = (byte) (printMode % 256);
                bytes = new byte[]{'U', 'U', 0x01, 0x02, printModeH, printModeL, (byte) (0x01 ^ 0x02 ^ printModeH ^ printModeL), (byte) 0xAA, (byte) 0xAA};
                result = sendPrintStart(outputStream, inputStream, receiveData, bytes, Constant.ALLOW_START_PRINT, Constant.REFUSE_START_PRINT);
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5888);
            }
            return result;
        }
    }

    /**
     * @param outputStream
     * @param inputStream
     * @param printMode
     * @return int
     */
    public static int printStartInstructionSendV4(OutputStream outputStream, InputStream inputStream, int printMode, int heatIntensity) {
        synchronized (sendDataLock) {
            byte[] receiveData = new byte[30];
            byte[] bytes;
            int result;
            try {
                byte printModeH = (byte) (printMode / 256);
                byte printModeL = (byte) (printMode % 256);
                // Seven parameter bytes: the 16-bit mode, four zero bytes, the heat intensity,
                // then a checksum slot filled next. The two -86 values are the 0xAA tail written
                // as signed bytes.
                bytes = new byte[]{'U', 'U', 0x01, 0x07, printModeH, printModeL, 0x00, 0x00, 0x00, 0x00, (byte) heatIntensity, 0x00, -86, -86};
                // Zero bytes do not change an XOR, so the checksum covers only command, length,
                // mode and intensity: mode 1 with intensity 3 gives 0x04.
                bytes[11] = (byte) (0x01 ^ 0x07 ^ printModeH ^ printModeL ^ bytes[10]);
                result = sendPrintStart(outputStream, inputStream, receiveData, bytes, Constant.ALLOW_START_PRINT, Constant.REFUSE_START_PRINT);
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5888);
            }
            return result;
        }
    }

    /**
     * @param outputStream     outputStream
     * @param inputStream      inputStream
     * @param allowPrintResult allowPrintResult
     * @return int
     */
    public static int printPageStartInstructionSend(OutputStream outputStream, InputStream inputStream, PrintCallback allowPrintResult) {
        byte[] receiveData = new byte[30];
        try {
            // Returns 0 when page printing is allowed, -3 when not supported, or 5637 when
            // attempts run out. An IOException returns plain 5632, and printer errors are thrown.
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, allowPrintResult, receiveData, Constant.START_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT, Constant.REFUSE_PAGE_PRINT);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * @param outputStream
     * @param inputStream
     * @param pagePrintAttempts
     * @param allowPrintResult
     * @return int
     */
    public static int printPageStartInstructionSend(OutputStream outputStream, InputStream inputStream, int pagePrintAttempts, PrintCallback allowPrintResult) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // Same as the overload above, but with a caller-chosen attempt count. A count of 0 or
            // less skips the loop and returns 5637 at once.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(pagePrintAttempts, outputStream, inputStream, allowPrintResult, receiveData, Constant.START_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT, Constant.REFUSE_PAGE_PRINT);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }

    /**
     * @param outputStream      outputStream
     * @param inputStream       inputStream
     * @param allowPrintResult  allowPrintResult
     * @return int
     */
    public static int printPageStartInstructionSendDivideError(OutputStream outputStream, InputStream inputStream, PrintCallback allowPrintResult) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // Turns thrown printer errors into return values. Code 2048 is returned as it is. Any
            // other thrown code, including those refined by appendErrorState, becomes 5632, as
            // does an IOException.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, allowPrintResult, receiveData, Constant.START_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT, Constant.REFUSE_PAGE_PRINT);
        } catch (JCPrinter.PrinterException ex) {
            if (ex.errorCode == 2048) {
                return ex.errorCode;
            } else {
                return 5632;
            }
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }


    /**
     * @param pageSize            pageSize
     * @param pageNumber          pageNumber
     * @param outputStream        outputStream
     * @param inputSream          inputSream
     * @param receivingPageNumber receivingPageNumber
     * @return int
     */
    public static int printPageNumberInstructionSend(int pageSize, int pageNumber, OutputStream outputStream, InputStream inputSream, PrintCallback receivingPageNumber) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // Each value is split into high and low bytes by /256 and %256, which matches a
            // big-endian 16-bit field only for 0 to 65535. Page size 2 and page number 1 give 00
            // 02 00 01, with checksum 0x05 ^ 0x04 ^ 0x02 ^ 0x01 = 0x02.
            byte pageSizeH = (byte) (pageSize / 256);
            byte pageSizeL = (byte) (pageSize % 256);
            byte pageNumberH = (byte) (pageNumber / 256);
            byte pageNumberL = (byte) (pageNumber % 256);
            byte[] bytes = new byte[]{'U', 'U', 0x05, 0x04, pageSizeH, pageSizeL, pageNumberH, pageNumberL, (byte) (0x05 ^ 0x04 ^ pageSizeH ^ pageSizeL ^ pageNumberH ^ pageNumberL), (byte) 0xAA, (byte) 0xAA};
            // The six-argument loop returns 0 on RECEIVED_PAGE_NUMBER, -3 when not supported, and
            // 5632 when attempts run out. Printer errors found in a reply are thrown.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputSream, receivingPageNumber, receiveData, bytes, Constant.RECEIVED_PAGE_NUMBER);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param pageHeight           pageHeight
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int printPageHeightInstructionSend(int pageHeight, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            byte pageHeightHigh8Bit = (byte) (pageHeight / 256);
            byte pageHeightLower8Bit = (byte) (pageHeight % 256);
            // Height 400 is sent as 0x01 0x90, with checksum 0x13 ^ 0x02 ^ 0x01 ^ 0x90 = 0x80.
            byte[] bytes = new byte[]{'U', 'U', 0x13, 0x02, pageHeightHigh8Bit, pageHeightLower8Bit, (byte) (0x13 ^ 0x02 ^ pageHeightHigh8Bit ^ pageHeightLower8Bit), (byte) 0xAA, (byte) 0xAA};
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_PAGE_HEIGHT);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }

    /**
     * @param pageWidth            pageWidth
     * @param pageHeight           pageHeight
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int sendPageSize(int pageWidth, int pageHeight, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            byte pageWidthHigh8Bit = (byte) (pageWidth / 256);
            byte pageWidthLower8Bit = (byte) (pageWidth % 256);
            byte pageHeightHigh8Bit = (byte) (pageHeight / 256);
            byte pageHeightLower8Bit = (byte) (pageHeight % 256);
            // Width and height use command 0x13 with length 0x04 and share the
            // RECEIVED_PAGE_HEIGHT acknowledgement with the height-only form. Both fields must lie
            // in 0-65535.
            byte[] bytes = new byte[]{'U', 'U', 0x13, 0x04, pageWidthHigh8Bit, pageWidthLower8Bit, pageHeightHigh8Bit, pageHeightLower8Bit, (byte) (0x13 ^ 0x04 ^ pageWidthHigh8Bit ^ pageWidthLower8Bit ^ pageHeightHigh8Bit ^ pageHeightLower8Bit), (byte) 0xAA, (byte) 0xAA};
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_PAGE_HEIGHT);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }

    /**
     * @param pageWidth            pageWidth
     * @param pageHeight           pageHeight
     * @param pageDpi              pageDpi
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int sendPageSize(int pageWidth, int pageHeight, int pageDpi, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            byte pageWidthHigh8Bit = (byte) (pageWidth / 256);
            byte pageWidthLower8Bit = (byte) (pageWidth % 256);
            byte pageHeightHigh8Bit = (byte) (pageHeight / 256);
            byte pageHeightLower8Bit = (byte) (pageHeight % 256);
            byte pageDpiHigh8Bit = (byte) (pageDpi / 256);
            byte pageDpiLower8Bit = (byte) (pageDpi % 256);
            // Length 0x06 adds a 16-bit dpi, and this form expects RECEIVED_PAGE_HEIGHT_V3
            // instead.
            byte[] bytes = new byte[]{'U', 'U', 0x13, 0x06, pageWidthHigh8Bit, pageWidthLower8Bit, pageHeightHigh8Bit, pageHeightLower8Bit, pageDpiHigh8Bit, pageDpiLower8Bit, (byte) (0x13 ^ 0x06 ^ pageWidthHigh8Bit ^ pageWidthLower8Bit ^ pageHeightHigh8Bit ^ pageHeightLower8Bit ^ pageDpiHigh8Bit ^ pageDpiLower8Bit), (byte) 0xAA, (byte) 0xAA};
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_PAGE_HEIGHT_V3);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }

    /**
     * @param pageWidth            pageWidth
     * @param pageHeight           pageHeight
     * @param pageDpi              pageDpi
     * @param totalLines           totalLines
     * @param isMultiLayoutTag     isMultiLayoutTag
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int sendPageSize(int pageWidth, int pageHeight, int pageDpi, int totalLines, boolean isMultiLayoutTag, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            byte pageWidthHigh8Bit = (byte) (pageWidth / 256);
            byte pageWidthLower8Bit = (byte) (pageWidth % 256);
            byte pageHeightHigh8Bit = (byte) (pageHeight / 256);
            byte pageHeightLower8Bit = (byte) (pageHeight % 256);
            byte pageDpiHigh8Bit = (byte) (pageDpi / 256);
            byte pageDpiLower8Bit = (byte) (pageDpi % 256);
            byte totalLinesHigh8Bit = (byte) (totalLines / 256);
            byte totalLinesLower8Bit = (byte) (totalLines % 256);
            int multiLayoutTag = isMultiLayoutTag ? 0x01 : 0x00;
            // Length 0x09 covers four 16-bit fields plus one flag byte, which is 1 for
            // multi-layout and 0 otherwise. The checksum XORs all nine bytes with command and
            // length.
            byte[] bytes = new byte[]{'U', 'U', 0x13, 0x09, pageWidthHigh8Bit, pageWidthLower8Bit, pageHeightHigh8Bit, pageHeightLower8Bit, pageDpiHigh8Bit, pageDpiLower8Bit, totalLinesHigh8Bit, totalLinesLower8Bit, (byte) multiLayoutTag, (byte) (0x13 ^ 0x09 ^ pageWidthHigh8Bit ^ pageWidthLower8Bit ^ pageHeightHigh8Bit ^ pageHeightLower8Bit ^ pageDpiHigh8Bit ^ pageDpiLower8Bit ^ totalLinesHigh8Bit ^ totalLinesLower8Bit ^ multiLayoutTag), (byte) 0xAA, (byte) 0xAA};
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_PAGE_HEIGHT_V3);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }

    /**
     * @param isPause              Is pause
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter Receiving page info
     * @return Result
     */
    public static int sendPauseOrResume(boolean isPause, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) throws Exception {
        byte[] receiveData = new byte[30];
        // State byte 1 pauses and 2 resumes. The checksum 0xA6 ^ 0x01 ^ state gives 0xA6 for pause
        // and 0xA5 for resume.
        int state = isPause ? 1 : 2;
        byte[] bytes = new byte[]{'U', 'U', (byte) 0xA6, 0x01, (byte) state, (byte) (0xA6 ^ 0x01 ^ state), (byte) 0xAA, (byte) 0xAA};
        // Locked for the whole exchange. An IOException or printer error propagates to the caller
        // instead of being turned into a code.
        synchronized (sendDataLock) {
            return repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVE_PAUSE_RESUME);
        }
    }


    /**
     * @param mode                 Compression mode
     * @param easyCompressionRatio Compression ratio
     * @param compressionThreshold Compression threshold
     * @param outputStream         OutputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int result
     */
    public static int sendCompressMode(int mode, String easyCompressionRatio, int compressionThreshold, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        // Reply buffer and frame are both 11 bytes. Mode and threshold keep only their low 8 bits.
        byte[] receiveData = new byte[11];
        byte[] bytes = new byte[11];
        int result;
        try {
            byte[] easyCompressionRatioBytes = new byte[2];
            // "1.5" gives 150, sent as 1 and 50; "0.85" gives 0 and 85. The value is rounded. A
            // null or non-numeric string throws out of this method, since only IOException is
            // caught.
            double ratio = (double) Double.parseDouble(easyCompressionRatio) * 100;
            int ratioInt = (int) Math.round(ratio);
            easyCompressionRatioBytes[0] = (byte) (ratioInt / 100);
            easyCompressionRatioBytes[1] = (byte) (ratioInt % 100);

            bytes[0] = 'U';
            bytes[1] = 'U';
            bytes[2] = 0x07;
            bytes[3] = 0x04;
            bytes[4] = (byte) mode;
            bytes[5] = easyCompressionRatioBytes[0];
            bytes[6] = easyCompressionRatioBytes[1];
            bytes[7] = (byte) compressionThreshold;
            // The checksum XORs command, length and the four parameters. Mode 1, ratio "1.5" and
            // threshold 0 give 0x07 ^ 0x04 ^ 0x01 ^ 0x01 ^ 0x32 ^ 0x00 = 0x31. The frame is
            // acknowledged with RECEIVED_PAGE_HEIGHT.
            bytes[8] = (byte) (bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7] ^ bytes[2] ^ bytes[3]);
            bytes[9] = (byte) 0xAA;
            bytes[10] = (byte) 0xAA;
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_PAGE_HEIGHT);
        } catch (IOException e) {
            return 5632;
        }
        return result;
    }


    /**
     * @param heightForSearch      Height for search
     * @param outputStream         OutputStream
     * @param inputStream          InputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int result
     */
    public static int printMarginTopInstructionSend(int heightForSearch, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            byte heightForSearchH = (byte) (heightForSearch / 256);
            byte heightForSearchL = (byte) (heightForSearch % 256);
            // Command 0x1E with a 16-bit search height. It returns 0 on
            // RECEIVED_MARGIN_TOP_HEIGHT, -3 when not supported, 5632 on no answer, and -1 on an
            // IOException.
            byte[] bytes = new byte[]{'U', 'U', 0x1E, 0x02, heightForSearchH, heightForSearchL, (byte) (0x1E ^ 0x02 ^ heightForSearchH ^ heightForSearchL), (byte) 0xAA, (byte) 0xAA};
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, bytes, Constant.RECEIVED_MARGIN_TOP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }


    /**
     * @param printTimes           printTimes
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int printTimesInstructionSend(int printTimes, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int result;
        try {
            // The whole quantity frame comes from DataGenerator.generateSendPrintQuantity and is
            // acknowledged with RECEIVED_PRINT_QUANTITY.
            final byte[] printTimesBytes = DataGenerator.generateSendPrintQuantity(printTimes);
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, receivingPageCounter, receiveData, printTimesBytes, Constant.RECEIVED_PRINT_QUANTITY);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param pageEndAttempts Repeat the number of instructions
     * @param outputStream    Output
     * @param inputStream     Input
     * @return int
     */
    public static int printPageEndInstructionSend(int pageEndAttempts, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        int printPageEndResult;
        try {
            // Returns 0, -3, or 5638 when attempts run out. A printer error is thrown, refined to
            // 1544 when its code is 1536, and an IOException gives -1.
            printPageEndResult = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(pageEndAttempts, outputStream, inputStream, receivingPageCounter, receiveData, Constant.END_PAGE_PRINT, Constant.ALLOW_END_PAGE_PRINT, Constant.REFUSE_END_PAGE_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return printPageEndResult;
    }

    /**
     * @param printEndAttempts Repeat the number of instructions
     * @param outputStream     Output
     * @param inputStream      Input
     * @return int result
     */
    public static int printEndInstructionSend(int printEndAttempts, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) {
        byte[] receiveData = new byte[30];
        byte[] cleanData = new byte[100];
        int printEndResult;
        try {
            synchronized (sendDataLock) {
                // Up to 100 pending bytes are drained under the lock first, because the loop's
                // first step reads any pending input as a possible answer. Result is 0, -3, or
                // 5640 when attempts run out; an IOException gives 5632.
                clearStream(inputStream, cleanData);
                printEndResult = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(printEndAttempts, outputStream, inputStream, receivingPageCounter, receiveData, Constant.END_PRINT, Constant.ALLOW_END_PRINT, Constant.REFUSE_END_PRINT);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.debug(TAG, "printEndInstructionSend", "IOException:" + e.getMessage() + "返回通讯异常");
            return 5632;
        }
        return printEndResult;
    }

    /**
     * @param outputStream Output
     * @param inputStream  Input
     * @return byte[] result
     */
    public static byte[] printEndInstructionSendWaitPageNumber(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        byte[] printEndResult;
        try {
            // repeatRequestAndCheck returns at the first non-empty reply, including a
            // not-supported, busy or page-index reply, or zeros after an unmatched one. null comes
            // back only on an IOException.
            printEndResult = repeatRequestAndCheck(outputStream, inputStream, receiveData, Constant.END_PRINT, Constant.GET_END_PRINT_HEAD);
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.debug(TAG, "printEndInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            return null;
        }
        return printEndResult;
    }

    /**
     * @param outputStream Output
     * @param inputStream  Input
     * @return byte[] result
     */
    public static byte[] printCancelInstructionSendWaitPageNumber(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        byte[] printResult;
        try {
            // Same scheme, using the cancel instruction and GET_CANCEL_PRINT_HEAD.
            printResult = repeatRequestAndCheck(outputStream, inputStream, receiveData, Constant.CANCEL_PRINT_JOB, Constant.GET_CANCEL_PRINT_HEAD);
        } catch (IOException e) {
            PrintLog.debug(TAG, "printCancelInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return printResult;
    }

    /**
     * Repeat request and timeout processing
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param receiveData  receiveData
     * @param sendData     sendData
     * @return byte[]
     */
    public static byte[] repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData) throws IOException {
        // Drains old input, sends, and takes the first reply of any content. If no attempt gets a
        // reply, the buffer holds what the last clearStream left: zeros, or a drained chunk with
        // both 0x55 0x55 and 0xAA 0xAA.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                resetBytes(receiveData);
                readData(inputStream, receiveData);
                break;
            }
        }
        return receiveData;
    }

    /**
     * @param inputStream
     * @param buffer
     * @return
     * @throws IOException
     */
    public static int readData(InputStream inputStream, byte[] buffer) throws IOException {
        // Asks for the whole buffer from index 0. Bytes past the end of a shorter reply keep their
        // old values, so callers zero the buffer first.
        return readData(inputStream, buffer, 0, buffer.length);
    }

    /**
     * @param inputStream
     * @param buffer
     * @param offset
     * @param byteCount
     * @return
     * @throws IOException
     */
    public synchronized static int readData(InputStream inputStream, byte[] buffer, int offset, int byteCount) throws IOException {
        int size = 0;
        try {
            // Never blocks on an empty stream: it returns 0 when nothing is waiting. Otherwise it
            // makes one read call, which may deliver fewer than byteCount bytes, or -1 at end of
            // stream.
            size = inputStream.available();
            if (size <= 0) {
                return 0;
            }
            size = inputStream.read(buffer, offset, byteCount);
            // The log prints the whole buffer, including bytes not filled by this read.
            PrintLog.debug(TAG, "readData", String.format("SDK测试-receive data %s", ByteUtil.toHexLog(buffer)));
        } catch (NullPointerException ex) {
            // A null stream comes out as IOException, so callers handle it like a lost connection.
            // The method is static synchronized, so it shares the class monitor with writeData,
            // not sendDataLock.
            throw new IOException();
        }
        return size;
    }

    /**
     * @param outputStream
     * @param data
     * @throws IOException
     */
    public synchronized static void writeData(OutputStream outputStream, byte[] data) throws IOException {
        try {
            // Writes the frame in one call. A write failure and a null stream both become a new
            // IOException with no cause.
            outputStream.write(data);
        } catch (IOException e) {
            PrintLog.debug(TAG, "writeData", String.format("SDK测试-send data %s", ByteUtil.toHexLog(data)) + "    Exception:" + e.getMessage());
            throw new IOException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new IOException();
        }
        PrintLog.debug(TAG, "writeData", String.format("SDK测试数据-send data %s", ByteUtil.toHexLog(data)));
    }

    /**
     * Heart connect process
     *
     * @param outputStream
     * @param inputStream
     * @param receiveData
     * @param sendData
     * @return byte[]
     */
    public static byte[] repeatRequestAndTimeoutProcessingForHeart(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData) throws IOException {
        synchronized (sendDataLock) {
            // The loop runs exactly once, so the heartbeat is sent one time. Without a reply in
            // about 500 ms, the buffer is zeroed and returned.
            for (int i = 0; i < 1; i++) {
                clearStream(inputStream, receiveData);
                writeData(outputStream, sendData);
                if (waitResponse(inputStream)) {
                    readData(inputStream, receiveData);
                    break;
                }
                resetBytes(receiveData);
            }
            return receiveData;
        }
    }

    /**
     * Repeat request and timeout or other processing for connect
     *
     * @param outputStream         OutputStream
     * @param receiveData          ReceiveData
     * @param sendData             sendData
     * @param connectHeadData      connectHeadData
     * @param disConnectHeadData
     * @param receivePrinterCallBack
     * @param hasRFIDFeature
     * @return int connect state
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessingForConnect(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData, byte[] connectHeadData, byte[] disConnectHeadData, byte[] busyHeadData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                // Each reply is read into a new array sized to the bytes waiting. From then on the
                // loop works on that array, not on the caller's buffer.
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }
                // Three connected patterns are accepted: the one passed in, CONNECTED_NEW and
                // CONNECTED_V3. They are tested before busy, so a reply holding both counts as
                // connected.
                boolean isConnected = DataCheck.isContainData(receiveData, connectHeadData);
                if (!isConnected) {//compatible with bidirectional
                    isConnected = DataCheck.isContainData(receiveData, Constant.CONNECTED_NEW);
                }
                if (!isConnected) {
                    isConnected = DataCheck.isContainData(receiveData, Constant.CONNECTED_V3);
                }
                if (isConnected) {
                    return 0;
                } else if (DataCheck.isContainData(receiveData, busyHeadData)) {
                    return -2;
                } else if (DataCheck.isContainData(receiveData, disConnectHeadData)) {
                    // The firmware-error pattern also counts as connected (0). A reply matching
                    // none of these is cleared and the instruction resent.
                    return -1;
                } else if (DataCheck.isContainData(receiveData, Constant.FIRM_ERRORS)) {
                    return 0;
                }
                resetBytes(receiveData);
            }
        }
        return -1;
    }


    /**
     * @param outputStream OutputStream
     * @param receiveData  ReceiveData
     * @param sendData     sendData
     * @param checkData    checkData
     * @param checkIndex   checkIndex
     * @return byte[]
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData, byte[] checkData, int checkIndex, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        // Fixed at 15 attempts, regardless of sRepeatRequestCounts. checkData is matched through
        // DataCheck.isContainData with checkIndex. Not-supported and busy replies are also
        // returned, so the caller can tell them apart.
        for (int i = 0; i < 15; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                if (DataCheck.isContainData(receiveData, checkData, checkIndex)) {
                    return receiveData;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return receiveData;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
                    return receiveData;
                } else {
                    resetBytes(receiveData);
                }
            }
        }
        // After 15 failures, the result is the last reply array, zeroed. If nothing ever arrived,
        // it is the caller's buffer as clearStream left it.
        return receiveData;

    }

    /**
     * Repeat request and timeout with refuse processing
     *
     * @param outputStream         OutputStream
     * @param receiveData          ReceiveData
     * @param sendData             sendData
     * @param succeedHeadData      succeedHeadData
     * @param refuseHeadData       refuseHeadData
     * @param receivePrinterCallBack
     * @param hasRFIDFeature
     * @return int
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessing(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData, byte[] refuseHeadData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        // Same shape as the print variant below, but running out of attempts returns -1, the same
        // value as a refusal.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);

            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                // Order matters: success, refusal, not supported, then busy. A reply carrying
                // several patterns gets the first match.
                if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                } else if (DataCheck.isContainData(receiveData, refuseHeadData)) {
                    return -1;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
                    return -2;
                } else {
                    resetBytes(receiveData);
                }
            }
        }
        return -1;
    }

    /**
     * Repeat request and timeout with refuse processing for print requests
     *
     * @param outputStream         OutputStream
     * @param receiveData          ReceiveData
     * @param sendData             sendData
     * @param succeedHeadData      succeedHeadData
     * @param refuseHeadData       refuseHeadData
     * @param receivePrinterCallBack
     * @param hasRFIDFeature
     * @return int
     */
    public static int printRepeatRequestAndTimeoutWithRefuseProcessing(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData, byte[] refuseHeadData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        // Same matching as repeatRequestAndTimeoutWithRefuseProcessing, except that running out of
        // attempts returns -4, so callers can tell no answer from a refusal.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                } else if (DataCheck.isContainData(receiveData, refuseHeadData)) {
                    return -1;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
                    return -2;
                } else {
                    resetBytes(receiveData);
                }
            }
        }
        return -4;
    }

    /**
     * Repeat request and timeout with refuse processing to get wifi info
     *
     * @param outputStream   OutputStream
     * @param receiveData    ReceiveData
     * @param sendData       sendData
     * @param checkData      checkData
     * @param hasRFIDFeature
     * @return byte[]
     */
    public static byte[] repeatRequestAndTimeoutWithRefuseProcessingToWifi(OutputStream outputStream, InputStream inputStream, boolean wifiBoolean, byte[] receiveData, byte[] sendData, byte[] checkData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        int requestCounts = DataSend.sRepeatRequestCounts;
        // A true wifiBoolean raises the attempt count to 30; otherwise sRepeatRequestCounts is
        // used.
        if (wifiBoolean) {
            requestCounts = 30;
        }
        for (int i = 0; i < requestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                // Only a parsed result that is non-null with its first four bytes all non-zero is
                // returned; anything else is discarded and the instruction resent. On failure, the
                // last raw reply array comes back zeroed, or the caller's buffer if nothing
                // arrived.
                if (DataCheck.isContainVariableData(receiveData, checkData)) {
                    byte[] tempData = DataCheck.parseContainHeadData(receiveData, checkData);
                    if (tempData != null && tempData[0] != 0 && tempData[1] != 0 && tempData[2] != 0 && tempData[3] != 0) {
                        return tempData;
                    }
                }
                resetBytes(receiveData);
            }
        }
        return receiveData;
    }


    /**
     * @param outputStream   OutputStream
     * @param receiveData          ReceiveData
     * @param sendData             SendData
     * @param succeedHeadData      Succeed head data
     * @param refuseHeadData       Refuse head data
     * @param receivePrinterCallBack
     * @param hasRFIDFeature
     * @return Result
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData, byte[] refuseHeadData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);

            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                // Success, failure and not-supported are checked, but busy is not, so a busy reply
                // is dropped and the instruction resent.
                if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                } else if (DataCheck.isContainData(receiveData, refuseHeadData)) {
                    return -1;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                }
                resetBytes(receiveData);
            }
        }
        return -1;
    }

    /**
     * @param outputStream         OutputStream
     * @param inputStream          InputStream
     * @param mPrintListener       mPrintListener
     * @param receiveData          ReceiveData
     * @param sendData             SendData
     * @param succeedHeadData      Succeed head data
     * @return Result
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, InputStream inputStream, PrintCallback mPrintListener, byte[] receiveData, byte[] sendData, byte[] succeedHeadData) throws IOException {
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            // Before each send, input that is already waiting is read and checked, so a reply left
            // over from an earlier send can complete this one. A non-zero code from
            // DataProcess.parseException is thrown as PrinterException.
            if (inputStream.available() > 0) {
                readData(inputStream, receiveData);
                int errorCode = DataProcess.parseException(receiveData);
                if (errorCode != 00) {
                    throw new JCPrinter.PrinterException(errorCode);
                }
                if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                } else if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                }
            }
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);

            if (waitResponse(inputStream)) {
                readData(inputStream, receiveData);
                // After sending, the error and not-supported checks run only when a listener is
                // given; the success pattern is checked either way. Running out of attempts
                // returns 5632, not a throw.
                if (mPrintListener != null) {
                    int errorCode = DataProcess.parseException(receiveData);
                    if (errorCode != 00) {
                        throw new JCPrinter.PrinterException(errorCode);
                    }
                    if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                        return -3;
                    }
                }
                if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                }
                resetBytes(receiveData);
            }
        }
        return 5632;
    }

    /**
     * Send print start
     *
     * @param outputStream
     * @param inputSream
     * @param receiveData
     * @param sendData
     * @param succeedHeadData
     * @param refuseHeadData
     * @return int
     */
    private static int sendPrintStart(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData, byte[] refuseHeadData) throws IOException {
        // firstReadLength keeps the largest byte count read in any attempt. It tells a silent
        // printer from one that answered without the success pattern.
        int firstReadLength = 0;
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            clearStream(inputSream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                firstReadLength = Math.max(firstReadLength, readData(inputSream, receiveData));
                int errorCode = DataProcess.parseException(receiveData);
                if (errorCode != 00) {
                    throw new JCPrinter.PrinterException(errorCode);
                }
                if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                } else if (DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
                    // A busy reply is thrown at once as code 2306, not retried.
                    throw new JCPrinter.PrinterException(2306);
                }
            }
        }
        // After all attempts, a printer that never sent anything throws 5635, and one that replied
        // without the success pattern throws 2306. The method never returns a failure value.
        if (firstReadLength == 0) {
            throw new JCPrinter.PrinterException(5635);
        } else {
            PrintLog.debug(TAG, "sendPrintStart", "发送总开始读取到数据-进入忙碌-读取到的数据：" + ByteUtil.toHexLog(receiveData));
            throw new JCPrinter.PrinterException(2306);
        }
    }

    /**
     * @param outputStream         OutputStream
     * @param inputStream          InputStream
     * @param printRepeatCounter   Repeat the number of instructions
     * @param receiveData          ReceiveData
     * @param sendData             SendData
     * @param succeedHeadData      Succeed head data
     * @param refuseHeadData       Refuse head data
     * @return Result
     */
    private static int repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(int printRepeatCounter, OutputStream outputStream, InputStream inputStream, PrintCallback allowPrintResult, byte[]receiveData, byte[] sendData, byte[] succeedHeadData, byte[] refuseHeadData) throws IOException {
        for (int i = 0; i < printRepeatCounter; i++) {
            // Each attempt first checks input that is already waiting, then drains, sends and
            // checks the reply. On an unrecognized reply it keeps listening for up to 50 polls of
            // 10 ms. Printer errors are thrown after refinement by appendErrorState; not-supported
            // returns -3 and success returns 0.
            if (inputStream.available() > 0) {
                readData(inputStream, receiveData);
                logReceiveData(receiveData, sendData);
                int errorCode = DataProcess.parseException(receiveData);
                if (errorCode != 0) {
                    errorCode = appendErrorState(errorCode, sendData);
                    throw new JCPrinter.PrinterException(errorCode);
                }
                if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                } else if (DataCheck.isContainData(receiveData, succeedHeadData)) {
                    return 0;
                }
            }

            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);

            if (waitResponse(inputStream)) {
                readData(inputStream, receiveData);
                logReceiveData(receiveData, sendData);
                int errorCode = DataProcess.parseException(receiveData);
                if (errorCode != 0) {
                    errorCode = appendErrorState(errorCode, sendData);
                    throw new JCPrinter.PrinterException(errorCode);
                }
                if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -3;
                }
                boolean comparePass = DataCheck.isContainData(receiveData, succeedHeadData);
                PrintLog.info(TAG, "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing", "SDK-功能测试-比对数据：\n收到的数据：" + ByteUtil.toHexLog(receiveData) + "\n比对数据：" + ByteUtil.toHexLog(succeedHeadData) + "\n是否通过：" + comparePass);
                if (comparePass) {
                    return 0;
                } else {
                    // A refusal is checked only after sending. The buffer is cleared, the attempt
                    // counts as used, and 500 ms pass before the next send.
                    if (DataCheck.isContainData(receiveData, refuseHeadData)) {
                        resetBytes(receiveData);
                        SystemClock.sleep(500);
                        continue;
                    }
                    resetBytes(receiveData);
                    // Extra listening for a late success. Each poll reads into the same buffer and
                    // repeats the error, not-supported and success checks. With 10 attempts and no
                    // reply at all, the outer loop takes about 5 seconds.
                    for (int i2 = 0; i2 < TIME_OUT; i2++) {
                        if (inputStream.available() > 0) {
                            readData(inputStream, receiveData);
                            logReceiveData(receiveData, sendData);
                            errorCode = DataProcess.parseException(receiveData);
                            if (errorCode != 0) {
                                errorCode = appendErrorState(errorCode, sendData);
                                throw new JCPrinter.PrinterException(errorCode);
                            }
                            if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                                return -3;
                            }
                            comparePass = DataCheck.isContainData(receiveData, succeedHeadData);
                            PrintLog.info(TAG, "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing", "SDK-功能测试-比对数据：\n收到的数据：" + ByteUtil.toHexLog(receiveData) + "\n比对数据：" + ByteUtil.toHexLog(succeedHeadData) + "\n是否通过：" + comparePass);
                            if (comparePass) {
                                return 0;
                            }
                        } else {
                            SystemClock.sleep(10);
                        }

                    }
                }
            }
        }
        // Running out of attempts is returned, not thrown, as 5632 refined by the instruction
        // sent; for example, END_PAGE_PRINT gives 5640 here only for END_PRINT and 5638 for
        // END_PAGE_PRINT.
        return appendErrorState(5632, sendData);
    }

    /**
     * @param repeatCounter
     * @param outputStream
     * @param inputSream
     * @param sendData
     * @return IxlebexSppPacket[]
     */
    public static IxlebexSppPacket[] sendRequest(int repeatCounter, OutputStream outputStream, InputStream inputSream, byte[] sendData) throws IOException {
        byte[] receiveData = new byte[128];
        // Input that is already waiting is returned at once as packets, without sending. Otherwise
        // each attempt drains up to 128 bytes, sends, and parses packets if a reply arrives. An
        // empty array means no reply in repeatCounter attempts.
        if (inputSream.available() > 0) {
            return IxlebexSppPacket.readFromInputStream(inputSream);
        }
        for (int i = 0; i < repeatCounter; i++) {
            clearStream(inputSream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                if (inputSream.available() > 0) {
                    return IxlebexSppPacket.readFromInputStream(inputSream);
                }
            }
        }
        return new IxlebexSppPacket[]{};
    }


    /**
     * @param errorCode
     * @param sendData
     * @return int
     */
    private static int appendErrorState(int errorCode, byte[] sendData) {
        // printer error: refine the code by the instruction that was sent
        if (errorCode == 1536) {
            // Arrays.equals needs the whole array to match. So any sendData other than these four
            // constants, such as the RFID write frame, keeps the unrefined code; for example, 1536
            // with END_PAGE_PRINT becomes 1544.
            if (Arrays.equals(sendData, Constant.CANCEL_PRINT_JOB)) { // cancel printed request process
                errorCode = 1542;
            } else if (Arrays.equals(sendData, Constant.START_PAGE_PRINT)) {// page start process
                errorCode = 1543;
            } else if (Arrays.equals(sendData, Constant.END_PAGE_PRINT)) {// page end process
                errorCode = 1544;
            } else if (Arrays.equals(sendData, Constant.END_PRINT)) {// page total end process
                errorCode = 1545;
            }
        }
        // communication error: refine the code by the instruction that was sent
        if (errorCode == 5632) {
            if (Arrays.equals(sendData, Constant.CANCEL_PRINT_JOB)) {// cancel printed request process
                errorCode = 5641;
            } else if (Arrays.equals(sendData, Constant.START_PAGE_PRINT)) { // page start process
                errorCode = 5637;
            } else if (Arrays.equals(sendData, Constant.END_PAGE_PRINT)) {// page end process
                errorCode = 5638;
            } else if (Arrays.equals(sendData, Constant.END_PRINT)) {// page total end process
                errorCode = 5640;
            }
        }
        return errorCode;
    }

    /**
     * @param receiveData
     * @param sendData
     */
    private static void logReceiveData(byte[] receiveData, byte[] sendData) {
        // Logging only. The received bytes are printed when the instruction sent contains one of
        // the three page or job patterns, and results are not affected.
        if (DataCheck.isContainData(sendData, Constant.END_PAGE_PRINT)) {
            PrintLog.info(TAG, "logReceiveData", "SDK-功能测试-清除缓存-页结束收到指令:" + ByteUtil.toHexLog(receiveData));
        }
        if (DataCheck.isContainData(sendData, Constant.END_PRINT)) {
            PrintLog.info(TAG, "logReceiveData", "SDK-功能测试--清除缓存-总结束收到指令:" + ByteUtil.toHexLog(receiveData));
        }
        if (DataCheck.isContainData(sendData, Constant.START_PAGE_PRINT)) {
            PrintLog.info(TAG, "logReceiveData", "SDK-功能测试-清除缓存-页开始收到指令:" + ByteUtil.toHexLog(receiveData));
        }
    }

    /**
     * @param inputSream
     * @return
     * @throws IOException
     */
    static boolean waitResponse(InputStream inputSream) throws IOException {
        // Returns true as soon as any byte is waiting, without consuming it, and false after
        // TIME_OUT polls of 10 ms, about 500 ms. SystemClock.sleep does not throw on interrupt.
        for (int i = 0; i < TIME_OUT; i++) {
            if (inputSream.available() > 0) {
                return true;
            }
            SystemClock.sleep(10);
        }
        return false;
    }

    /**
     * @param inputSream
     * @param loopCount
     * @return
     * @throws IOException
     */
    public static boolean waitResponse(InputStream inputSream, int loopCount) throws IOException {
        // Waits up to loopCount × 10 ms. A loopCount of 0 or less returns false without checking
        // the stream.
        for (int i = 0; i < loopCount; i++) {
            if (inputSream.available() > 0) {
                return true;
            }
            SystemClock.sleep(10);
        }
        return false;
    }


    /**
     * @param outputStream OutputStream
     * @param inputSream   InputStream
     * @param receiveData  ReceiveData
     * @param sendData     SendData
     * @return ReceiveData
     */
    public static byte[] repeatRequestAndCheck(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData, byte[] checkData) throws IOException {
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            // There is no draining before the send, only a 10 ms pause. Attempts repeat only while
            // no reply arrives. The first non-empty reply that matches none of the four patterns
            // ends the loop, and the buffer is returned zeroed.
            SystemClock.sleep(10);
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                resetBytes(receiveData);
                if (readData(inputSream, receiveData) > 0) {
                    if (DataCheck.isContainVariableData(receiveData, checkData)) {
                        return receiveData;
                    } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                        return receiveData;
                    } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_IS_BUSY)) {
                        return receiveData;
                    } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_PAGE_INDEX)) {
                        return receiveData;
                    }


                    break;
                }
            }
        }
        resetBytes(receiveData);
        return receiveData;
    }

    /**
     * Repeat request always inside check data is contract
     *
     * @param outputStream OutputStream
     * @param inputSream   InputStream
     * @param receiveData  ReceiveData
     * @param sendData     SendData
     * @return ReceiveData
     */
    public static byte[] repeatRequestAndCheckAlways(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData, byte[] checkData) throws IOException {
        // Unlike repeatRequestAndCheck, an unmatched reply does not end the loop: every attempt
        // resends until checkData appears. The array passed in is returned, zeroed on failure.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            SystemClock.sleep(10);
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                resetBytes(receiveData);
                if (readData(inputSream, receiveData) > 0) {
                    if (DataCheck.isContainVariableData(receiveData, checkData)) {
                        return receiveData;
                    }
                }
            }
        }
        resetBytes(receiveData);
        return receiveData;
    }

    /**
     * @param outputStream OutputStream
     * @param inputSream   InputStream
     * @param receiveData  ReceiveData
     * @param sendData     SendData
     * @return ReceiveData
     */
    public static byte[] repeatRequest(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData) throws IOException {
        // Returns the first non-empty reply of any content, or zeros after sRepeatRequestCounts
        // silent attempts.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            SystemClock.sleep(10);
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                resetBytes(receiveData);
                if (readData(inputSream, receiveData) > 0) {
                    return receiveData;
                }
            }
        }
        resetBytes(receiveData);
        return receiveData;
    }


    /**
     * @param outputStream         outputStream
     * @param inputSream           inputSream
     * @param receiveData          receiveData
     * @param sendData             sendData
     * @param succeedHeadData      succeedHeadData
     * @param receivePrinterCallBack
     * @param hasRFIDFeature
     * @return byte[]
     * @throws IOException Exception
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        // Collects one reply into the fixed buffer across several reads until it holds a complete
        // frame, then matches it. An attempt ends after 50 polls, sleeping 10 ms whenever nothing
        // is waiting, or when a complete frame is found.
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            resetBytes(receiveData);
            writeData(outputStream, sendData);
            int totalLength = receiveData.length;
            int readLength = 0;
            int protLength = 0;
            boolean isReceiveSuccessed = false;
            for (int j = 0; j < 50; j++) {
                // A null stream returns the zeroed buffer instead of failing.
                if (inputSream == null) {
                    return receiveData;
                }
                if (inputSream.available() > 0) {
                    // Appends after the bytes already held. Once the buffer is full, the read asks
                    // for 0 bytes and nothing more is taken.
                    readLength += readData(inputSream, receiveData, readLength, totalLength - readLength);
                    // look for a complete packet: 55 55 cmd len payload checksum AA AA
                    for (int k = 0; k < totalLength; k++) {
                        // protLength keeps the length byte of the latest 0x55 0x55 pair found at
                        // or before k. The bounds checks stop the scan before any index passes the
                        // buffer.
                        int payloadIndex = k + 4;
                        if (payloadIndex > totalLength) {
                            break;
                        }
                        if (receiveData[k] == 0x55 && receiveData[k + 1] == 0x55) {
                            protLength = ByteUtil.byte2int(receiveData[k + 3]);
                        }
                        if (protLength + 7 + k > totalLength) {
                            break;
                        }
                        int tailIndex = payloadIndex + protLength;
                        // With length byte L at k+3, the parameters occupy k+4 to k+3+L, the
                        // checksum sits at k+4+L, and the tail at k+5+L and k+6+L, so a frame
                        // spans L+7 bytes. For 55 55 40 02 a b c AA AA at k 0, L is 2 and bytes 7
                        // and 8 must be 0xAA.
                        if (receiveData[tailIndex + 1] == (byte) 0xAA && receiveData[tailIndex + 2] == (byte) 0xAA) {
                            isReceiveSuccessed = true;
                            break;
                        }
                    }
                    if (isReceiveSuccessed) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and returns the zeroed buffer, so the
                        // caller's thread can still see the interrupt.
                        Thread.currentThread().interrupt();
                        resetBytes(receiveData);
                        return receiveData;
                    }
                }
            }


            // Only a complete frame is matched; an unmatched one is zeroed and the instruction
            // resent. If attempts run out, the buffer may still hold a partial frame from the last
            // attempt.
            if (isReceiveSuccessed) {
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(receiveData, receivePrinterCallBack);
                }

                if (DataCheck.isContainVariableData(receiveData, succeedHeadData)) {
                    return receiveData;
                } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return receiveData;
                } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_IS_BUSY)) {
                    return receiveData;
                } else {
                    resetBytes(receiveData);
                }
            }
        }
        return receiveData;
    }

    /**
     * Send instruction information
     *
     * @param outputStream                outputStream
     * @param inputSream                  inputSream
     * @param receivePrintHistoryCallBack receivePrintHistoryCallBack
     * @param hasRFIDFeature
     * @return byte[]
     * @throws IOException Exception
     */
    public static byte[] repeatRequestAndTimeoutProcessingHistory(OutputStream outputStream, InputStream inputSream, Callback receivePrintHistoryCallBack, boolean hasRFIDFeature) throws IOException {
        // Asks for the history strip by strip. Numbered requests return strips until the pass
        // header ends the record, and the kept replies are joined in order and returned. Two idle
        // replies in a row end the exchange with an empty array.
        List<byte[]> arrayList = new ArrayList<>();
        byte[] endCompareData = new byte[]{};
        int totalNum = 1; // total send count
        int index = 0; // idle reply count
        int readCount = 0; // read count
        byte[] receiveData = new byte[10]; // idle reply pattern
        while (index < 2) { // stop after two idle replies
            // Strip number n with checksum 0x52 ^ 0x01 ^ n; strip 1 gives 0x52. The cast keeps 8
            // bits, so strip 256 would be sent as 0.
            byte[] currentTimeProtData = new byte[]{'U', 'U', 0x52, 0x01, (byte) totalNum, (byte) (0x52 ^ 0x01 ^ totalNum), (byte) 0xAA, (byte) 0xAA};
            byte[] resultData = repeatRequestAndTimeoutSingleStripProcessingHistory(outputStream, inputSream, currentTimeProtData, receivePrintHistoryCallBack, hasRFIDFeature);
            // Not-supported and busy replies end the exchange and are returned as they are.
            if (DataCheck.isContainData(resultData, Constant.PRINTER_NOT_SUPPORTED)) {
                return resultData;
            } else if (DataCheck.isContainData(resultData, Constant.PRINTER_IS_BUSY)) {
                return resultData;
            }
            // readCount adds every reply and takes back idle ones. So it always equals the total
            // length of the kept arrays, and the joined array fits exactly.
            readCount += resultData.length;
            // A reply that matches none of the patterns is still kept, but n is not advanced, so
            // the same strip is requested again.
            if (DataCheck.isContainVariableData(resultData, Constant.GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER)) { //strips header check
                //header correct
                arrayList.add(resultData);//concat
                totalNum++; // all strip add
                index = 0; // idle init
            } else if (DataCheck.isContainData(resultData, Constant.GET_HISTORY_PRINTING_RETURN_PASS_HEADER)) {//end strips header check
                //Receive finished, stitching and returning complete historical print records
                arrayList.add(resultData);//concat
                int currentPayloadLength = 0;
                endCompareData = new byte[readCount];
                // Kept replies are copied in arrival order, including those kept without a
                // matching header.
                for (int i = 0; i < arrayList.size(); i++) {
                    int eachStripLength = arrayList.get(i).length;
                    System.arraycopy(arrayList.get(i), 0, endCompareData, currentPayloadLength, eachStripLength);
                    currentPayloadLength += eachStripLength;
                }
                break;
            } else if (DataCheck.isContainData(resultData, receiveData)) {
                // idle reply
                readCount -= resultData.length;
                // The ten-zero pattern also matches the 20 zeros the helper returns when no
                // attempt is answered, so two silent requests end the loop.
                index++;
            } else {
                //not null
                arrayList.add(resultData);
            }
        }
        return endCompareData;
    }

    /**
     * @param outputStream         OutputStream
     * @param inputSream           InputStream
     * @param sendData             SendData
     * @param receivePrinterCallBack receivePrinterCallBack
     * @param hasRFIDFeature         Has RFID or not
     * @return ReceiveData
     */
    private static byte[] repeatRequestAndTimeoutSingleStripProcessingHistory(OutputStream outputStream, InputStream inputSream, byte[] sendData, Callback receivePrinterCallBack, boolean hasRFIDFeature) throws IOException {
        // Each attempt sends and waits about 500 ms for a first byte, then reads whatever has
        // gathered once the count stops growing. 20 zero bytes come back when no attempt is
        // answered or the thread is interrupted.
        byte[] receiveData = new byte[20];
        byte[] resultData;
        for (int i = 0; i < sRepeatRequestCounts; i++) {
            writeData(outputStream, sendData);
            if (waitResponse(inputSream)) {
                int num = 0;
                int summ = 0;
                // wait until the available byte count stops growing
                while (true) {
                    // The count must stay unchanged on more than five checks in a row, about 60
                    // ms, before the read; any growth restarts the count.
                    if (summ == inputSream.available()) {
                        num++;
                    } else {
                        num = 0;
                        summ = inputSream.available();
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return receiveData;
                    }
                    if (!(num > 5)) {
                        continue;
                    }
                    break;
                }
                resultData = new byte[summ];
                // One read call for summ bytes. InputStream.read may deliver fewer, and unfilled
                // positions stay zero.
                inputSream.read(resultData);
                PrintLog.info(TAG, "repeatRequestAndTimeoutSingleStripProcessingHistory", "read:" + ByteUtil.toHexLog(resultData));
                if (hasRFIDFeature) {
                    DataProcess.electricityChangeProcess(resultData, receivePrinterCallBack);
                }
                return resultData;
            }
        }
        return receiveData;
    }


    /**
     * @param inputStream InputStream
     * @param receiveData ReceiveData
     */
    public static void clearStream(InputStream inputStream, byte[] receiveData) throws IOException {
        // Drains at most one buffer's worth of pending input. A drained chunk containing both 0x55
        // 0x55 and 0xAA 0xAA is left in the buffer; otherwise, or when nothing is pending, the
        // buffer is zeroed. Bytes beyond the buffer length stay in the stream.
        int length = receiveData.length;
        byte preHead[] = {(byte) 0xAA, (byte) 0xAA};
        if (inputStream == null) {
            return;
        }
        if (inputStream.available() > 0) {
            readData(inputStream, receiveData);
            if (DataCheck.isContainData(receiveData, new byte[]{0x55, 0x55}) && DataCheck.isContainData(receiveData, preHead)) {
            } else {
                for (int i = 0; i < length; i++) {
                    receiveData[i] = 0x00;
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                receiveData[i] = 0x00;
            }
        }
    }

    /**
     * @param receiveData ReceiveData
     */
    private static void resetBytes(byte[] receiveData) {
        // Zeroes in place. Many callers rely on an all-zero buffer meaning no usable reply.
        int length = receiveData.length;
        for (int i = 0; i < length; i++) {
            receiveData[i] = 0x00;
        }
    }

    /**
     * Variable generate data length
     *
     * @param pretData  pretData
     * @param firstData fristData
     * @param lastData  lastData
     * @return venerateData
     */
    private static byte[] generateVariableInstructionData(byte[] pretData, String firstData, String lastData) {
        // Layout: pretData copied as is, a total length byte, the first string's length and bytes,
        // optionally the second string's length and bytes, then a checksum and 0xAA 0xAA. Strings
        // use the platform default charset, UTF-8 on Android, so lengths count bytes. firstData
        // must be non-null.
        byte[] dataOne = firstData.getBytes();
        boolean isContainDataTwo = lastData != null && !lastData.isEmpty();
        byte[] dataTwo = new byte[]{};
        byte[] resultData = null;
        int pretDataLength = pretData.length;
        int dataOneLength = dataOne.length;
        int dataTwoLength = 0;
        // The checksum starts from pretData[2], so pretData needs at least three bytes. It then
        // XORs the total length byte and every byte written after it.
        byte indexByte = pretData[2];
        if (isContainDataTwo) {
            dataTwo = lastData.getBytes();
            dataTwoLength = dataTwo.length;
            // header + data length + data one length + data one + data two length + data two + verfyByte and tail
            resultData = new byte[pretDataLength + 1 + 1 + dataOneLength + 1 + dataTwoLength + 3];
        } else {
            // With a three-byte prefix, name "ab" and no second string, the total length byte is
            // 1+2 = 3 and the array is 3+1+1+2+3 = 10 bytes: prefix, 3, 2, 'a', 'b', checksum, AA,
            // AA.
            resultData = new byte[pretDataLength + 1 + 1 + dataOneLength + 3];
        }
        System.arraycopy(pretData, 0, resultData, 0, pretData.length);
        if (isContainDataTwo) {
            // Values above 255 wrap in the byte cast, so the length fields hold only the low 8
            // bits.
            resultData[pretDataLength] = (byte) (1 + dataOneLength + 1 + dataTwoLength);
        } else {
            resultData[pretDataLength] = (byte) (1 + dataOneLength);
        }
        int index = pretDataLength + 1;
        byte verfyByte = indexByte;
        verfyByte = (byte) (verfyByte ^ resultData[pretDataLength]);
        //wifi SSID
        resultData[index] = (byte) dataOneLength;
        index++;
        verfyByte = (byte) (verfyByte ^ resultData[index - 1]);
        for (byte b : dataOne) {
            resultData[index] = b;
            verfyByte = (byte) (verfyByte ^ resultData[index]);
            index++;
        }
        //wifi password
        if (isContainDataTwo) {
            resultData[index] = (byte) dataTwoLength;
            index++;
            verfyByte = (byte) (verfyByte ^ resultData[index - 1]);
            for (byte b : dataTwo) {
                resultData[index] = b;
                verfyByte = (byte) (verfyByte ^ resultData[index]);
                index++;
            }
        }
        resultData[index] = verfyByte;
        index++;
        resultData[index] = (byte) 0xAA;
        index++;
        resultData[index] = (byte) 0xAA;
        return resultData;
    }

    /**
     * @param pretData pretData
     * @param data     data
     * @return byte[]
     */
    private static byte[] generateVariableInstructionData(byte pretData, byte[] data) {
        // Frame 55 55, command, length, data, checksum, AA AA, where the checksum is command ^
        // length ^ every data byte. Command 0x70 with data {0x01, 0x02} gives 0x70 ^ 0x02 ^ 0x01 ^
        // 0x02 = 0x71. ByteArrayOutputStream.write keeps only the low 8 bits, so data longer than
        // 255 bytes wraps the length byte.
        ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        int dataOneLength = data.length;
        byte verifyByte;
        resultStream.write(0x55);
        resultStream.write(0x55);
        resultStream.write(pretData);
        // 校验字节
        verifyByte = (byte) (pretData ^ dataOneLength);
        resultStream.write(dataOneLength);
        for (int i = 0; i < data.length; i++) {
            verifyByte = (byte) (verifyByte ^ data[i]);
            resultStream.write(data[i]);
        }
        resultStream.write(verifyByte);
        resultStream.write(0xAA);
        resultStream.write(0xAA);
        return resultStream.toByteArray();
    }


    /**
     * @param inputStream
     * @param timeOut
     * @param interval
     * @return
     */
    private static boolean waitInputStreamAvailable(InputStream inputStream, long timeOut, long interval) {
        long startTime;
        boolean result = false;
        startTime = System.currentTimeMillis();
        try {
            // Polls every interval ms until input is waiting or timeOut ms pass, then checks once
            // more. Any IOException gives false.
            while (((System.currentTimeMillis() - startTime) < timeOut) && inputStream.available() <= 0) {
                SystemClock.sleep(interval);
            }
            if (inputStream.available() > 0) {
                result = true;
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * @param writeRfid            Write RFID Module Info
     * @param outputStream         outputStream
     * @param inputStream          inputStream
     * @param receivingPageCounter receivingPageCounter
     * @return int
     */
    public static int sendWriteRFID(byte[] writeRfid, OutputStream outputStream, InputStream inputStream, PrintCallback receivingPageCounter) throws IOException {
        byte[] receiveData = new byte[30];
        // The RFID data goes into a 0x70 frame built by generateVariableInstructionData. This
        // frame never equals the four constants appendErrorState compares against, so its codes
        // stay unrefined. An IOException is not caught here.
        final byte[] sendData = generateVariableInstructionData((byte) 0x70, writeRfid);
        int result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, inputStream, receivingPageCounter, receiveData, sendData, Constant.WRITE_RFID_SUCCESS, Constant.WRITE_RFID_REFUSE);
        return result;
    }

    /**
     * @param printModeType printModeType
     * @param outputStream  outputStream
     * @param inputStream   inputStream
     * @param receivePrint  receivePrint
     * @return int
     */
    public static int setPrintMode(int printModeType, OutputStream outputStream, InputStream inputStream, Callback receivePrint) {
        byte[] receiveData = new byte[20];
        int result;
        byte[] sendData;
        // Only 1 and 2 are accepted; any other value returns -3 without sending.
        if (printModeType == 0x01) {//1 for thermal mode
            sendData = Constant.SET_PRINT_MODE_THERMAL;
        } else if (printModeType == 0x02) {//2 for heat transfer mode
            sendData = Constant.SET_PRINT_MODE_HEAT_TRANSFER;
        } else {
            return -3;
        }
        try {
            result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_PRINT_MODE_ACCEPT, Constant.SET_PRINT_MODE_REJECT, receivePrint, false);
        } catch (IOException e) {
            // An IOException calls onDisConnect, so receivePrint must be non-null on that path.
            // Otherwise it is not used, because the flag passed is false.
            receivePrint.onDisConnect();
            return -1;
        }
        return result;
    }

    /**
     * @param labelPrintMode label material mode
     * @param outputStream   outputStream
     * @param inputStream    inputstream
     * @param printerCallback callback printerCallback
     * @param hadRFID        Is the device with RFID
     * @return int
     */
    public static int setLabelMaterial(int labelPrintMode, OutputStream outputStream, InputStream inputStream, Callback printerCallback, boolean hadRFID) {
        byte[] receiveData = new byte[20];
        int result;
        // The checksum is command 0x2D ^ length 0x01 ^ mode, so mode 2 gives 0x2E. This goes
        // through the print variant, so no recognized reply gives -4, and an IOException calls
        // onDisConnect and returns -1.
        byte verfyByte = (byte) ((byte) 0x2D ^ 0x01 ^ (byte) labelPrintMode);
        byte[] sendData = {0x55, 0x55, 0x2D, 0x01, (byte) labelPrintMode, verfyByte, (byte) 0xAA, (byte) 0xAA};
        try {
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_PRINT_LABEL_MATERIAL_ACCEPT, Constant.SET_PRINT_LABEL_MATERIAL_REJECT, printerCallback, hadRFID);
        } catch (IOException e) {
            printerCallback.onDisConnect();
            return -1;
        }
        return result;
    }


    /**
     * @param outputStream OutputStream
     * @param inputStream  InputStream
     * @return byte[]
     */
    public static byte[] printWaitPageNumber(OutputStream outputStream, InputStream inputStream) {
        byte[] receiveData = new byte[30];
        byte[] printResult;
        try {
            // One exchange under the lock, with no drain and no resend.
            synchronized (sendDataLock) {
                printResult = requestPagerNumber(outputStream, inputStream, receiveData, Constant.QUERY_PRINTER_STATUS, Constant.QUERY_PRINTER_STATUS_RECEIVE_HEAD);
            }
        } catch (IOException e) {
            PrintLog.debug(TAG, "printWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
            return receiveData;
        }
        return printResult;
    }

    /**
     * @param outputStream
     * @param inputSream
     * @param receiveData
     * @param sendData
     * @param succeedHeadData
     * @return byte[]
     */
    public static byte[] requestPagerNumber(OutputStream outputStream, InputStream inputSream, byte[] receiveData, byte[] sendData, byte[] succeedHeadData) throws IOException {
        // Single attempt without draining. Without a reply in about 500 ms, the caller's buffer
        // comes back untouched; otherwise it is zeroed, filled and returned whatever pattern it
        // holds.
        writeData(outputStream, sendData);
        if (!waitResponse(inputSream)) return receiveData;
        resetBytes(receiveData);
        if (readData(inputSream, receiveData) > 0) {
            if (DataCheck.isContainVariableData(receiveData, succeedHeadData)) {
                return receiveData;
            } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
                return receiveData;
            } else if (DataCheck.isContainVariableData(receiveData, Constant.PRINTER_IS_BUSY)) {
            }
        }
        return receiveData;
    }

    /**
     * @param volumeLevel          Volume level
     * @param outputStream         OutputStream
     * @param inputStream          InputStream
     * @param receivePrinterCallBack receivePrinterCallBack
     * @return Result
     */
    public static int printerVolumeSetterSend(int volumeLevel, OutputStream outputStream, InputStream inputStream, Callback receivePrinterCallBack) {
        byte voluemLevelByte = (byte) volumeLevel;
        // The checksum constant 0x2F is command 0x2E XOR length 0x01; level 2 gives 0x2D.
        byte verfyByte = (byte) ((byte) 0x2F ^ (byte) voluemLevelByte);
        byte[] sendData = {0x55, 0x55, 0x2E, 0x01, voluemLevelByte, verfyByte, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        int result;
        try {
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_VOLUME_LEVEL_SUCCESS, Constant.SET_VOLUME_LEVEL_REFUSE, receivePrinterCallBack, false);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param antiData          Anti data
     * @param outputStream         OutputStream
     * @param inputStream          InputStream
     * @param receivePrinterCallBack receivePrinterCallBack
     * @return Result
     */
    public static int printerAntiSetterSend(int antiData, OutputStream outputStream, InputStream inputStream, Callback receivePrinterCallBack) {
        byte antiDataByte = (byte) antiData;
        // The checksum constant 0x2E is command 0x2F XOR length 0x01; a value of 1 gives 0x2F.
        byte verfyByte = (byte) ((byte) 0x2E ^ (byte) antiDataByte);
        byte[] sendData = {0x55, 0x55, 0x2F, 0x01, antiDataByte, verfyByte, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        int result;
        try {
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_ANTI_SUCCESS, Constant.SET_ANTI_REFUSE, receivePrinterCallBack, false);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param voiceParamResponse voiceParamResponse
     * @param outputStream       outputStream
     * @param inputStream        inputStream
     * @return Result
     */
    public static int setDeviceVoiceSend(int voiceParamResponse, OutputStream outputStream, InputStream inputStream) {
        // checkSumByte folds in action 0x01 and device type 0x02, and 0x5B is command 0x58 ^
        // length 0x03. Volume 1 gives 0x03 ^ 0x01 ^ 0x5B = 0x59.
        byte checkSumByte = (byte) (0x02 ^ 0x01);
        byte voiceData = (byte) voiceParamResponse;
        byte verfyByte = (byte) (checkSumByte ^ voiceData ^ (byte) 0x5B);
        // command, parameter length, action, device type, volume
        byte[] sendData = {0x55, 0x55, 0x58, 0x03, 0x01, 0x02, voiceData, verfyByte, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        int result;
        try {
            // Null callback and a false flag, so no callback is used. No recognized reply gives
            // -4.
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_DEVICE_VOICE_SUCCESS, Constant.SET_DEVICE_VOICE_REFUSE, null, false);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     */
    public static byte[] getDeviceVoiceSend(OutputStream outputStream, InputStream inputStream) {
        // command, parameter length, action, device type, data
        byte[] sendData = {0x55, 0x55, 0x58, 0x03, 0x02, 0x02, 0x01, 0x5A, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        try {
            // The checksum of this fixed frame, 0x5A, is 0x58 ^ 0x03 ^ 0x02 ^ 0x02 ^ 0x01. The
            // reply is matched against GET_DEVICE_VOICE_HEADER.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, sendData, Constant.GET_DEVICE_VOICE_HEADER, null, false);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }



    /**
     * @param voiceParamResponse voiceParamResponse
     * @param outputStream       outputStream
     * @param inputStream        inputStream
     * @return Result
     */
    public static int setBluetoothVoiceSend(int voiceParamResponse, OutputStream outputStream, InputStream inputStream) {
        // Device type 0x01 equals the action byte, so checkSumByte is 0; volume 1 gives 0x01 ^
        // 0x5B = 0x5A.
        byte checkSumByte = (byte) (0x01 ^ 0x01);
        byte voiceData = (byte) voiceParamResponse;
        byte verfyByte = (byte) (checkSumByte ^ voiceData ^ (byte) 0x5B);
        // command, parameter length, action, device type, volume
        byte[] sendData = {0x55, 0x55, 0x58, 0x03, 0x01, 0x01, voiceData, verfyByte, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        int result;
        try {
            result = printRepeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, receiveData, sendData, Constant.SET_BLUETOOTH_VOICE_SUCCESS, Constant.SET_BLUETOOTH_VOICE_REFUSE, null, false);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }
    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @return byte[]
     */
    public static byte[] getBluetoothVoiceSend(OutputStream outputStream, InputStream inputStream) {
        // command, parameter length, action, device type, data
        byte[] sendData = {0x55, 0x55, 0x58, 0x03, 0x02, 0x01, 0x01, 0x59, (byte) 0xAA, (byte) 0xAA};
        byte[] receiveData = new byte[20];
        try {
            // Same reply head as the device query. The fixed frame differs only in device type
            // 0x01 and checksum 0x59.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, sendData, Constant.GET_DEVICE_VOICE_HEADER, null, false);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

    /**
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param commands     commands
     * @param index        index
     * @param callback     callback
     * @return byte[]
     */
    public static byte[] printerAreaGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] commands, int index, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        // Info type 0x0F is sent once, with no retry and no pattern check. The reply bytes come
        // back in an array sized to what was waiting, or 20 zeros when nothing arrives.
        byte[] sendData = DataGenerator.generateGetPrinterInfoType(0x0F);
        try {
            clearStream(inputStream, receiveData);
            writeData(outputStream, sendData);
            if (waitResponse(inputStream)) {
                receiveData = new byte[inputStream.available()];
                readData(inputStream, receiveData);
            } else {
                return receiveData;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return receiveData;
    }

    /**
     * @param outputStream          OutputStream
     * @param inputStream           InputStream
     * @param callback              callback
     * @param hasRFIDFeature              hasRFIDFeature
     * @return byte[]
     */
    public static byte[] getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback, boolean hasRFIDFeature) {
        byte[] receiveData = new byte[20];
        try {
            // Prebuilt volume query through the frame-reassembling loop, matched against
            // GET_VOLUME_LEVEL_HEADER.
            receiveData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receiveData, Constant.GET_VOLUME_LEVEL, Constant.GET_VOLUME_LEVEL_HEADER, callback, hasRFIDFeature);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveData;
        }
        return receiveData;
    }

}
