/*
 * Configures the same model for the V4 protocol, with everything not overridden inherited from
 * ProtocolV4PrinterTask. It supplies a shared singleton, crop margins, error-code remapping, the
 * 864-pixel width limit and the 11.81 multiple, all with the same values and logic as the V3 task.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.ProtocolV4PrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

public class B32V4PrintTask extends ProtocolV4PrinterTask {

    public static final String TAG = "B32V4PrintTask";

    private static final double BOTTOM_CUTTING_DISTANCE = 1;//出纸口需要切纸的距离
    /** 最大入纸宽度（像素） */
    private static final int MAX_LABEL_WIDTH = 864;
    private static volatile B32V4PrintTask sB32V4PrintTask;

    /**
     * Double-checked lazy singleton; the volatile field lets other threads see the instance only
     * once it is fully built.
     */
    public static B32V4PrintTask getInstance() {
        if (sB32V4PrintTask == null) {
            synchronized ((B32V4PrintTask.class)) {
                if (sB32V4PrintTask == null) {
                    sB32V4PrintTask = new B32V4PrintTask();
                }
            }
        }
        return sB32V4PrintTask;
    }

    @Override
    protected int[] getImageCropData(int labelHeight, int sendCanvasWidth, double labelWidthMM, double labelHeightMM) {
        int cropping = BitmapFileUtils.getTrimming(sendCanvasWidth, (int) labelWidthMM, (int) labelHeightMM, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        if (cropping > 0) {
            return new int[]{mm2Pix(getBottomCuttingDistance(labelHeight)), cropping, mm2Pix(getBottomCuttingDistance(labelHeight)), cropping};
        } else {
            return new int[]{mm2Pix(getBottomCuttingDistance(labelHeight)), 0, mm2Pix(getBottomCuttingDistance(labelHeight)), 0};
        }
    }

    /**
     * Same remapping as the V3 task: 4352 to 3840, 3584 to 3328, 3840 to 3072 and 2560 to 5120,
     * with each code mapped at most once.
     */
    @Override
    protected void handleProgressException(JCPrinter.PrinterException e) {
        if (e.errorCode == 4352) {
            e.errorCode = 3840;
        } else if (e.errorCode == 3584) {
            e.errorCode = 3328;
        } else if (e.errorCode == 3840) {
            e.errorCode = 3072;
        } else if (e.errorCode == 2560) {
            e.errorCode = 5120;
        }
        handleException(e);
    }

    /**
     * Gives 1 mm only for labelHeight 2 and 0 otherwise; getImageCropData converts it with mm2Pix.
     */
    protected double getBottomCuttingDistance(int labelHeight) {
        if (labelHeight == 2) {
            return BOTTOM_CUTTING_DISTANCE;
        }
        return 0;
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }

    @Override
    protected float getPrinterMultiple() {
        return (11.81f);
    }

}
