/*
 * Opens an RFCOMM link to a Bluetooth printer chosen by MAC address and exposes its streams. The
 * constructor resolves the device, and createSocket then connects and fills the streams.
 * closeSocket shuts everything down and clears the references, while onlyCloseSocket closes them
 * but keeps them. The device and socket are static, so every instance shares them.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.log.PrintConnLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * <p>
 * <p>
 * Description:蓝牙设备属性工厂
 */
public class BluetoothDeviceAttributes extends AbstractDeviceAttributes {

    private final static String TAG = "BluetoothDeviceAttribut";
    /**
     * Static, so constructing another instance retargets every instance to the new MAC.
     */
    private static BluetoothDevice mBluetoothDevice;
    private static BluetoothSocket mBluetoothSocket;
    private  InputStream mInputStream;
    private  OutputStream mOutputStream;

    /**
     * Uses the default adapter and getRemoteDevice, which throws IllegalArgumentException for a
     * malformed MAC.
     */
    public BluetoothDeviceAttributes(String mDeviceMac) {
        PrintConnLog.info(TAG, "createSocket", "开始连接mac：   " + "传入的mac：" + mDeviceMac);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mDeviceMac);
    }


    /**
     * <p>
     * Description: 生成蓝牙socket连接的uuid
     *
     * @return: java.util.UUID
     */
    private static UUID getUuid() {
        // The well-known Serial Port Profile UUID, which the printer's RFCOMM service is looked up
        // by.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public boolean createSocket() {
        long startTime = System.currentTimeMillis();
        boolean isSuccess = false;
        try {
            PrintConnLog.info(TAG, "createSocket", "开始连接mac：" + mBluetoothDevice.getName()
                    + "   mac：" + mBluetoothDevice.getAddress()
                    + "   线程Id：" + Thread.currentThread().getId());
            PrintConnLog.info(TAG, "createSocket", "开始连接时间戳：" + startTime);
            // An insecure socket skips link authentication. The 200 ms pause follows before the
            // blocking connect, which throws on failure.
            mBluetoothSocket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(getUuid());
            Thread.sleep(200);
            mBluetoothSocket.connect();

            if (mBluetoothSocket.isConnected()) {
                PrintConnLog.info(TAG, "createSocket", "连接成功耗时" + (System.currentTimeMillis() - startTime));
                mOutputStream = mBluetoothSocket.getOutputStream();
                mInputStream = mBluetoothSocket.getInputStream();
            } else {
                return false;
            }
        } catch (Exception e) {
            try {
                PrintConnLog.info(TAG, "createSocket", "连接失败" + e.getMessage());
                // On failure the shared socket is closed and cleared, and the streams are cleared.
                mOutputStream = null;
                mInputStream = null;
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Success is judged by the two streams, not by the return path. A connection with both
        // streams set reports true.
        if (mOutputStream != null && mInputStream != null) {
            isSuccess = true;
        }
        PrintConnLog.info(TAG, "createSocket", "连接成功总耗时：" + (System.currentTimeMillis() - startTime) + "   结果isSuccess：" + isSuccess);
        return isSuccess;
    }


    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public void onlyCloseSocket() {
        try {
            PrintConnLog.info(TAG, "onlyCloseSocket", "断开连接");
            if (mOutputStream != null)
                mOutputStream.close();
            if (mInputStream != null)
                mInputStream.close();
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasSocket() {
        // True only with a socket that reports connected and with both streams present.
        return mBluetoothSocket == null ? false : mBluetoothSocket.isConnected() &&
                mOutputStream != null && mInputStream != null;
    }

    @Override
    public boolean isEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }


    @Override
    public void closeSocket() {
        PrintConnLog.info(TAG, "closeSocket", "断开连接");
        try {
            if (mOutputStream != null)
                mOutputStream.close();
            if (mInputStream != null)
                mInputStream.close();
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mOutputStream = null;
            mInputStream = null;
            mBluetoothSocket = null;
        }
    }

}
