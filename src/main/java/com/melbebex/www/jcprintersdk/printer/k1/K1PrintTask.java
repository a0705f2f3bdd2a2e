/*
 * Print task for K1 printers on the V3 protocol. It fixes the printable width at 640 dots and the
 * print multiple at 8. For each page it works out how many pixels to crop from the edges,
 * reserving a bottom cut margin only for paper type 2 and rejecting pages shorter than that
 * margin.
 */
package com.melbebex.www.jcprintersdk.printer.k1;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

public class K1PrintTask extends ProtocolV3PrinterTask {
    protected static final String TAG = "K1PrintTask";

    private static volatile K1PrintTask k1PrintTask;

    //最大打印的宽度
    private static final int MAX_LABEL_WIDTH = 640;
    //底部切纸距离单位(mm)
    private static final double BOTTOM_CUTTING_DISTANCE = 1.0;



    public static K1PrintTask getInstance() {
        if (k1PrintTask == null) {
            synchronized (K1PrintTask.class) {
                if (k1PrintTask == null) {
                    k1PrintTask = new K1PrintTask();
                }
            }
        }
        return k1PrintTask;
    }

    /**
     * 获取裁剪数据
     */
    @Override
    protected int[] getImageCropData(int paperType, int direction, double expWidth, double expHeight) {
        // Side trim is computed for cutting on both sides against the 640-dot limit; a result of
        // zero or less means no side cropping.
        int paddingTrim = BitmapFileUtils.getTrimming(direction, (int) expWidth, (int) expHeight, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        double bottomCuttingDistance = getBottomCuttingDistance(paperType);
        // At 90 or 270 degrees the width is checked against the margin instead of the height;
        // e.g., paper type 2 with height 0.8 at direction 0 throws 6145.
        if (direction == 90 || direction == 270) {
            if (expWidth < bottomCuttingDistance) {
                throw new JCPrinter.PrinterException(6148);
            }
        } else {
            if (expHeight < bottomCuttingDistance) {
                throw new JCPrinter.PrinterException(6145);
            }
        }
        // Entries 1 and 3 carry the same side trim and entry 2 carries the margin converted by
        // mm2Pix; e.g., trim 16 on paper type 2 gives {0, 16, mm2Pix(1.0), 16}.
        if (paddingTrim > 0) {
            return new int[]{0, paddingTrim, mm2Pix(getBottomCuttingDistance(paperType)), paddingTrim};
        } else {
            return new int[]{0, 0, mm2Pix(getBottomCuttingDistance(paperType)), 0};
        }
    }

    /**
     * Only type 2 gets the 1 mm margin; any other type gets 0, so the size checks above reject
     * only negative sizes.
     */
    protected double getBottomCuttingDistance(int labelType) {
        // 纸张类型 2 需要保留底部切纸距离
        if (labelType == 2) {
            return BOTTOM_CUTTING_DISTANCE;
        }
        return 0;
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
