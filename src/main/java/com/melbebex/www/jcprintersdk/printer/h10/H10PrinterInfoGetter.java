/*
 * Reads device information for H10 printers, keeping everything from the B16 getter except the
 * volume query.
 */
package com.melbebex.www.jcprintersdk.printer.h10;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class H10PrinterInfoGetter extends B16PrinterInfoGetter {
    protected static final String TAG = "H10PrinterInfoGetter";

    public H10PrinterInfoGetter(int printerClass) {
        super(printerClass);
    }

    /**
     * Returns -3 when the reply equals twenty zero bytes. Returns -1 when the volume header is
     * missing or its payload is not exactly one byte. Otherwise it returns that byte as the level.
     */
    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {

        byte[] volume = DataSend.getVolumeLevel(os, is, callback, false);
        if (Arrays.equals(new byte[20], volume)) {
            return -3;
        }
        byte[] temp = DataCheck.parseContainHeadData(volume, Constant.GET_VOLUME_LEVEL_HEADER);
        if (temp == null || temp.length != 1) {
            return -1;
        }
        // The byte is signed, so payload values above 127 come back negative.
        return temp[0];
    }
}
