package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.printer.IxlebexPrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

/**
 * D11 print task for protocol 0 (the IxlebexPrinterTask page loop), with the K1PrintTask limits:
 * 640 dots, 8 dots per mm, equal cut on both sides when the page is wider. D11NewPrintTask uses
 * the same limits.
 */
public class D11PrintTask extends IxlebexPrinterTask {

    static final int MAX_LABEL_WIDTH = 640;
    static final float MULTIPLE = 8;
    private static D11PrintTask instance;

    public static synchronized D11PrintTask getInstance() {
        if (instance == null) {
            instance = new D11PrintTask();
        }
        return instance;
    }

    /**
     * The total is not sent at this protocol level.
     */
    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
    }

    @Override
    protected int[] getImageCropData(int paperType, int rotation, double width, double height) {
        return cropData(rotation, width, height, getPointLimit());
    }

    /**
     * The cut on both sides of a page wider than the point limit.
     */
    static int[] cropData(int rotation, double width, double height, int pointLimit) {
        int trim = BitmapFileUtils.getTrimming(rotation, (int) width, (int) height, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, pointLimit);
        return new int[]{0, trim, 0, trim};
    }

    @Override
    protected float getPrinterMultiple() {
        return MULTIPLE;
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }
}
