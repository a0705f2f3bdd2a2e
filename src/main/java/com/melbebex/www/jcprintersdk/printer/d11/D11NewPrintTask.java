package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.printer.ProtocolV2PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

/**
 * D11 print task for protocol 1 (ProtocolV2PrinterTask), with the K1PrintTask limits: 640 dots,
 * 8 dots per mm, equal cut on both sides when the page is wider.
 */
public class D11NewPrintTask extends ProtocolV2PrinterTask {

    private static final int MAX_LABEL_WIDTH = 640;
    private static D11NewPrintTask instance;

    public static synchronized D11NewPrintTask getInstance() {
        if (instance == null) {
            instance = new D11NewPrintTask();
        }
        return instance;
    }

    @Override
    protected int[] getImageCropData(int paperType, int rotation, double width, double height) {
        int trim = BitmapFileUtils.getTrimming(rotation, (int) width, (int) height, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        return new int[]{0, trim, 0, trim};
    }

    @Override
    protected float getPrinterMultiple() {
        return 8;
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }
}
