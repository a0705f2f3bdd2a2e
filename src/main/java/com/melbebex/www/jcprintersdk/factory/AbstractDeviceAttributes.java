/*
 * Defines the connection contract that a printer transport implements: open a socket, hand out its
 * input and output streams, report whether it is usable, and close it either fully or only partly.
 */
package com.melbebex.www.jcprintersdk.factory;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractDeviceAttributes {

    public abstract void closeSocket();

    public abstract boolean createSocket();

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();

    public abstract boolean hasSocket();

    public abstract boolean isEnabled(Context context);

    public abstract void onlyCloseSocket();
}
