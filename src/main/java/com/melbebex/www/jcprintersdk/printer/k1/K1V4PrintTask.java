/*
 * Print task for this model under the V4 protocol, shared through one lazily created instance. It
 * tells the base task how to crop images: a trim on both sides limited to 640 points, plus a
 * bottom cut for model id 2. Labels too short for that cut raise a PrinterException.
 */
package com.melbebex.www.jcprintersdk.printer.k1;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.ProtocolV4PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

public class K1V4PrintTask extends ProtocolV4PrinterTask {
    /**
     * 底部裁切距离
     */
    private static final double BOTTOM_CUTTING_DISTANCE = 1.0d;

    private static final int MAX_LABEL_WIDTH = 640;
    protected final static String TAG = "K1V4PrintTask";
    private static volatile K1V4PrintTask k1PrintTask;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * instance.
     */
    public static K1V4PrintTask getInstance() {
        if (k1PrintTask == null) {
            synchronized (K1V4PrintTask.class) {
                if (k1PrintTask == null) {
                    k1PrintTask = new K1V4PrintTask();
                }
            }
        }
        return k1PrintTask;
    }

    @Override
    protected int[] getImageCropData(int deviceModelId, int angle, double length, double width) {
        int trimming = BitmapFileUtils.getTrimming(angle, (int) length, (int) width, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        double bottomCuttingDistance = getBottomCuttingDistance(deviceModelId);
        // When the angle is not 90 or 270, the width must be at least the bottom cut (error 6145).
        // When rotated, the length is checked instead (error 6148).
        if (angle != 90 && angle != 270) {
            if (width < bottomCuttingDistance) {
                throw new JCPrinter.PrinterException(6145);
            }
        } else if (length < bottomCuttingDistance) {
            throw new JCPrinter.PrinterException(6148);
        }
        // The bottom cut is converted from millimetres to pixels. Model 2 cuts 1.0 mm; other
        // models cut 0.
        if (trimming > 0) {
            return new int[] {0, trimming, mm2Pix(getBottomCuttingDistance(deviceModelId)), trimming};
        } else {
            return new int[] {0, 0, mm2Pix(getBottomCuttingDistance(deviceModelId)), 0};
        }
    }

    protected double getBottomCuttingDistance(int deviceModelId) {
        // Only model id 2 has a bottom cut. Every other id returns 0, so its size check passes for
        // any non-negative size.
        switch (deviceModelId) {
            case 2:
                return BOTTOM_CUTTING_DISTANCE;
        }
        return 0;
    }

    /**
     * 解码时的转换大小，具体每个打印机等转换倍数可能不一样，需要自行定义
     *
     * @return 转换倍数： float
     */
   @Override
   protected float getPrinterMultiple(){
        return  8.0f;
   }

    @Override
    protected int getPointLimit(){
        return MAX_LABEL_WIDTH;
    }
}
