package com.melbebex.www.jcprintersdk.util;

/**
 * Cropping of a page that is wider than the print head.
 */
public class BitmapFileUtils {

    public static final int CUTTING_POSITION_LEFT = 0;
    public static final int CUTTING_POSITION_RIGHT = 1;
    public static final int CUTTING_POSITION_BOTH_SIDES = 2;

    /**
     * Pixels to cut so that the side across the head (the width, or the height at 90/270 degrees)
     * fits pointLimit: half the excess, rounded up, when both sides are cut, else the whole
     * excess; 0 when it fits.
     */
    public static int getTrimming(int rotation, int width, int height, int cutPosition, int pointLimit) {
        int across = (rotation == 90 || rotation == 270) ? height : width;
        int excess = across - pointLimit;
        if (excess <= 0) {
            return 0;
        }
        return cutPosition == CUTTING_POSITION_BOTH_SIDES ? (excess + 1) / 2 : excess;
    }
}
