/*
 * Runs a background connection monitor for a printer socket. run picks either a request/response
 * heartbeat (sendHeartBeat) or a plain probe loop (listenSocketConnection), and each loop polls
 * about every 2 seconds while isConnectionStatus stays true. Several consecutive empty replies, a
 * lost socket or an error ends the loop and reports onDisConnect. The connection flag, the
 * callback and the global HeartBeatConstant pause switch are shared with other threads.
 * setConnectionStatus(true) must be called before start, since the flag defaults to false and the
 * loops would otherwise exit at once.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.HeartStatus;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.util.Arrays;

public class HeartbeatThread extends Thread {
    private final static String TAG = "HeartbeatThread";
    private volatile boolean isConnectionStatus;
    private byte[] mInstruction;
    private Callback mCallback;
    /**
     * Counts consecutive polls with no usable reply; any live reply resets it to zero.
     */
    private int count = 0;
    private int mPrinterType;
    private int mConnectType;
    private AbstractDeviceAttributes mAbstractDeviceAttributes;
    private int protocol;

    public HeartbeatThread(AbstractDeviceAttributes abstractDeviceAttributes, Callback callback, byte[] instruction, int mPrinterType, int mConnectType, int protocol) {
        this.mCallback = callback;
        this.mAbstractDeviceAttributes = abstractDeviceAttributes;
        mInstruction = instruction;
        this.mPrinterType = mPrinterType;
        this.mConnectType = mConnectType;
        this.protocol = protocol;
    }

    /**
     * Setting false from another thread stops the loop at its next check, which can be a few
     * seconds later because of the sleeps.
     */
    public void setConnectionStatus(boolean connectionStatus) {
        this.isConnectionStatus = connectionStatus;
    }

    /**
     * 发送心跳包，连续多次未接收到心跳包回复将认为设备处于断连状态
     */
    @Override
    public void run() {
        // If there is no socket when the thread starts, it ends quietly without calling
        // onDisConnect.
        if (mAbstractDeviceAttributes.hasSocket()) {
            createHeartBeatSocket(mCallback);
        }
    }


    /**
     * 发送心跳包
     *
     * @param callback 回调函数
     */
    private void createHeartBeatSocket(Callback callback) {
        try {
            // Protocol 3 or higher always uses the request/response heartbeat. Below that, printer
            // types 0x100, 0x101, 0x102, 0x104 and 0x106 use the plain probe. For example,
            // protocol 2 with type 0x104 probes, and protocol 2 with type 0x200 sends heartbeats.
            if (protocol >= 3) {
                sendHeartBeat(callback);
            } else if ((mPrinterType == 0x100) || (mPrinterType == 0x104) || (mPrinterType == 0x106) || (mPrinterType == 0x101) || (mPrinterType == 0x102)) {
                listenSocketConnection();
            } else {
                sendHeartBeat(callback);
            }
            // Reached once a loop returns normally, so isConnection reports false afterwards.
            isConnectionStatus = false;
        } catch (IOException | InterruptedException e) {
            // I/O or interrupt failures report a disconnect; any other exception is logged and
            // also reports a disconnect.
            isConnectionStatus = false;
            PrintLog.info(TAG, "sendHeartBeat", "回调onDisConnect");
            callback.onDisConnect();
        } catch (Exception e) {
            PrintLog.info(TAG, "createHeartBeatSocket:", "exception:" + e.getMessage());
            isConnectionStatus = false;
            if (callback != null) {
                callback.onDisConnect();
            }
        }
    }

    /**
     * 发送心跳包
     */
    private void listenSocketConnection() throws InterruptedException {
        while (isConnectionStatus) {
            // While paused, no probe is sent and count is left unchanged.
            if (!HeartBeatConstant.getInstance().isBeat()) {
                continue;
            }

            if (!mAbstractDeviceAttributes.hasSocket()) {
                isConnectionStatus = false;
                PrintLog.info(TAG, "sendHeartBeat", "回调onDisConnect");
                mCallback.onDisConnect();
                break;
            }
            try {
                byte[] check = DataSend.getHeartConnect(mAbstractDeviceAttributes.getOutputStream(), mAbstractDeviceAttributes.getInputStream());
                // A reply counts as live if any byte is nonzero.
                boolean hasCrap = false;  //是否有一个数据不为0
                for (byte b : check) {
                    if (b != (byte) 0x00) {
                        count = 0;
                        hasCrap = true;
                        break;
                    }
                }
                // Trace: five all-zero replies raise count from 0 to 5, so the sixth poll
                // disconnects. A live reply resets count before this check, so it never
                // disconnects.
                if (count == 5) {
                    isConnectionStatus = false;
                    PrintLog.debug(HeartbeatThread.class.getSimpleName(), "listenSocketConnection", "onDisConnect for no response");
                    // The socket is closed before listeners are told about the disconnect.
                    mAbstractDeviceAttributes.onlyCloseSocket();
                    mCallback.onDisConnect();
                    return;
                }
                if (!hasCrap) {
                    count++;
                }

            } catch (JCPrinter.PrinterException exception) {
                // With no callback set, the exception is swallowed and polling goes on after the
                // sleep.
                if (mCallback != null) {
                    isConnectionStatus = false;
                    PrintLog.debug(HeartbeatThread.class.getSimpleName(), "listenSocketConnection", "onDisConnect for exception");
                    mCallback.onDisConnect();
                    return;
                }
            }
            Thread.sleep(2000);
        }
    }


    /**
     * 发送心跳包
     *
     * @param callback 回调函数
     */
    private void sendHeartBeat(Callback callback) throws IOException, InterruptedException {
        while (isConnectionStatus) {
            // While paused, only the 2-second sleep below runs.
            if (HeartBeatConstant.getInstance().isBeat()) {
                if (!mAbstractDeviceAttributes.hasSocket()) {
                    isConnectionStatus = false;
                    PrintLog.info(TAG, "sendHeartBeat", "回调onDisConnect");
                    callback.onDisConnect();
                    return;
                }

                // errorCode1 stays all zero and serves as the reference for an empty reply.
                byte[] errorCode1 = new byte[40];
                byte[] errorCode = new byte[40];

                errorCode = DataSend.repeatRequestAndTimeoutProcessingForHeart(mAbstractDeviceAttributes.getOutputStream(), mAbstractDeviceAttributes.getInputStream(), errorCode, mInstruction);

                int dataLenResp = errorCode.length;
                boolean hasData = false;

                // An all-zero reply skips the frame scan entirely.
                if (Arrays.equals(errorCode, errorCode1)) {
                    dataLenResp = 0;
                }

                // Scans every offset for a reply frame. Bytes k and k+1 must match the
                // instruction's first two bytes, byte k+2 is the command, and byte k+3 is the
                // payload length. The frame's last two bytes, at dataLen+k+5 and dataLen+k+6, must
                // match the instruction's last two. Example: k=0 with dataLen 2 checks indices 7
                // and 8, so the reply needs at least 9 bytes.
                packetFor:
                for (int k = 0; k < dataLenResp; k++) {
                    if ((k + 3) >= dataLenResp) {
                        //避免下列操作出现数组越界异常
                        break packetFor;
                    }
                    // A Java byte is signed, so the length is read as an unsigned value.
                    int dataLen = errorCode[k + 3] & 0xFF;
                    if ((dataLen + k + 6) >= dataLenResp) {
                        break packetFor;
                    }

                    // Any matching frame proves the link is alive, even if its command byte is not
                    // handled below.
                    if ((mInstruction[0] == errorCode[k]) && (mInstruction[1] == errorCode[k + 1]) && (mInstruction[mInstruction.length - 1] == errorCode[dataLen + k + 6]) && (mInstruction[mInstruction.length - 2] == errorCode[dataLen + k + 5])) {
                        hasData = true;
                        count = 0;
                        // After a match the scan goes on from k+1, so later frames in the same
                        // reply are also handled.
                        if (errorCode[k + 2] == (byte) 0xDD) {
                            DataCheck.parsePrinterAdvancedData(mPrinterType, k, errorCode, callback);
                        } else if (errorCode[k + 2] == (byte) 0xC4) {
                            if (HeartStatus.lastFreeOrBusy != 0) {
                                HeartStatus.lastFreeOrBusy = 0;
                            }
                        } else if (errorCode[k + 2] == (byte) 0xD9) {
                            DataCheck.parsePrinterAdvancedDataV4(errorCode, callback);
                        }
                    }
                }
                if (!hasData) {
                    //判断是否是空数据
                    if (!Arrays.equals(errorCode, errorCode1)) {
                        label:
                        for (byte b : errorCode) {
                            if (b != (byte) 0x00) {
                                count = 0;
                                Thread.sleep(2000);
                                break label;
                            }
                        }
                    }
                    // Same threshold as the probe loop: the sixth consecutive empty or
                    // unmatched-zero reply, seen with count at 5, disconnects. This line reports
                    // through mCallback, whereas the lost-socket case above uses the callback
                    // captured when run started.
                    if (count == 5) {
                        isConnectionStatus = false;
                        PrintLog.info(TAG, "sendHeartBeat", "SDK-功能测试-心跳断开");
                        mAbstractDeviceAttributes.onlyCloseSocket();
                        mCallback.onDisConnect();
                    }
                    // The increment still runs after a disconnect, but the loop then exits because
                    // the flag is false.
                    count++;
                }
            }
            Thread.sleep(2000);
        }
    }

    public boolean isConnection() {
        return isConnectionStatus;
    }

    /**
     * Affects listenSocketConnection and the timeout report in sendHeartBeat at once, but not the
     * callback that sendHeartBeat received as a parameter.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}
