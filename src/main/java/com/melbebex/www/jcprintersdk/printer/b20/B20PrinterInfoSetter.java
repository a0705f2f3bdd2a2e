/*
 * Settings for this model: the language range is validated before sending, the anti level is
 * forwarded unchecked and only print mode 2 is accepted.
 */
package com.melbebex.www.jcprintersdk.printer.b20;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class B20PrinterInfoSetter extends B21C2BZXPrinterInfoSetter {

    private final static int MAX_LANGUAGE_TYPE = 3;
    private final static int MIN_LANGUAGE_TYPE = 1;

    public B20PrinterInfoSetter(int deviceType) {
        super(deviceType);
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Languages 1 to 3 inclusive are accepted, so 0 or 4 return -3 without sending any
        // command.
        if (language > MAX_LANGUAGE_TYPE || language < MIN_LANGUAGE_TYPE) {
            return -3;
        }
        return DataSend.printerLanguageSetterInstructionSend(language, outputStream, inputStream,printProgressListener,false);
    }

    @Override
    public int setAntiLevel(int level, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // level is passed to DataSend without any range check here.
        return DataSend.printerAntiSetterSend(level, outputStream, inputStream, printProgressListener);
    }

    @Override
    public int setPrintMode(int printMode, OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Only mode 2 is accepted and returns 0 without contacting the printer. Other modes return
        // -3.
        if (printMode == 2) {
            return 0;
        } else {
            return -3;
        }
    }
}
