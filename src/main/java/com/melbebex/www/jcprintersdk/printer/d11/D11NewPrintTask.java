package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.printer.ProtocolV2PrinterTask;

/**
 * D11 print task for protocol 1 (ProtocolV2PrinterTask), with D11PrintTask's limits. It cannot
 * extend D11PrintTask, whose base is the protocol 0 page loop, so it takes the limits from there.
 */
public class D11NewPrintTask extends ProtocolV2PrinterTask {

    private static D11NewPrintTask instance;

    public static synchronized D11NewPrintTask getInstance() {
        if (instance == null) {
            instance = new D11NewPrintTask();
        }
        return instance;
    }

    @Override
    protected int[] getImageCropData(int paperType, int rotation, double width, double height) {
        return D11PrintTask.cropData(rotation, width, height, getPointLimit());
    }

    @Override
    protected float getPrinterMultiple() {
        return D11PrintTask.MULTIPLE;
    }

    @Override
    protected int getPointLimit() {
        return D11PrintTask.MAX_LABEL_WIDTH;
    }
}
