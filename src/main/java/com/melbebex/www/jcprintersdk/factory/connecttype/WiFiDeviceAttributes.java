/*
 * Holds a TCP connection to a Wi-Fi printer and exposes its streams. createSocket opens the static
 * socket, which is shared by every instance, and this instance's streams come from it. hasSocket
 * and isEnabled check that the link is still usable, and closeSocket or onlyCloseSocket tear it
 * down.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.log.PrintConnLog;
import com.melbebex.www.jcprintersdk.log.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * <p>
 * <p>
 * Description: wifi类型打印机连接socket工厂类
 */
public class WiFiDeviceAttributes extends AbstractDeviceAttributes {

    public static final String TAG = "WiFiDeviceAttributes";
    /**
     * Static, so a socket opened by one instance is seen, and closed, by all of them.
     */
    private static Socket sSocket;
    private static final int DEFAULT_TIMEOUT = 8000;
    private static final int DEFAULT_PORT = 35000;
    private String mDeviceIp;
    private int mTimeOut;
    private int mPort;
    private  InputStream mInputStream;
    private  OutputStream mOutputStream;
    long lastRequestTime;


    /**
     * The timeout is always DEFAULT_TIMEOUT, which is 8000 ms.
     */
    public WiFiDeviceAttributes(String ip, int port) {
        mDeviceIp = ip;
        mPort = port;
        mTimeOut = DEFAULT_TIMEOUT;

    }

    public Socket getSocket() {
        return sSocket;
    }

    public void setsSocket(Socket sSocket) {
        WiFiDeviceAttributes.sSocket = sSocket;
    }

    @Override
    public boolean createSocket() {
        PrintLog.info(TAG, "createSocket", "创建socket");
        // A new socket is built only when none is usable. If a connected socket already exists the
        // method returns false, so false can also mean "already connected".
        if (sSocket == null || sSocket.isClosed() || !sSocket.isConnected()) {
            sSocket = new Socket();
        } else {
            return false;
        }
        try {
            // Binding to null picks an ephemeral local port on any address before connecting.
            // TCP_NODELAY sends small command writes without delay.
            sSocket.bind(null);
            sSocket.setTcpNoDelay(true);
            sSocket.connect(new InetSocketAddress(mDeviceIp, mPort), mTimeOut);
            if (sSocket.isConnected()) {
                mInputStream = sSocket.getInputStream();
                mOutputStream = sSocket.getOutputStream();
            } else {
                return false;
            }
        } catch (IOException e) {
            // Errors are printed and any streams from before are dropped, so the result below
            // reports false.
            e.printStackTrace();
            mInputStream = null;
            mOutputStream = null;
        }
        return mOutputStream != null && mInputStream != null;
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
            if (sSocket != null)
                sSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasSocket() {
        // isConnected stays true after a socket is closed, so the next step is also needed.
        if (sSocket == null || !sSocket.isConnected() || mOutputStream == null || mInputStream == null)
            return false;
        try {
            // getKeepAlive throws SocketException on a closed socket, which catches one closed by
            // onlyCloseSocket.
            sSocket.getKeepAlive();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Requires Wi-Fi to be on and a live socket as well, not just the radio.
        return wifiManager != null && wifiManager.isWifiEnabled() && hasSocket();
    }

    @Override
    public void closeSocket() {
        PrintLog.info(TAG, "closeSocket", "销毁socket");
        lastRequestTime = 0;
        // Each reference is cleared only after its own close succeeds. An IOException therefore
        // leaves the later fields set.
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }

            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (sSocket != null) {
                sSocket.close();
                sSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
