/*
 * Declares static native methods for font setup, barcode content, drawing into NBCanvasImage
 * results and unit conversions. The native library is loaded once when the class initializes,
 * before any of these methods can run.
 */
package com.ixlebex.canvas.image;

/**
 * @描述: Canvas图像绘制的Native接口
 */

public class NBCanvasImageApi {

    static {
        // Runs once, when the class is initialized. If the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and none of the native methods can be called.
        System.loadLibrary("ixlebex_canvas_image");
    }

    /**
     * 初始化字体路径
     */
    public static native void initFontPath(String fontPath);

    /**
     * 格式化条码内容
     */
    public static native String barcodeContentFormat(String content, int type, int baudrate);

    /**
     * 检查条码内容
     */
    public static native int checkBarcodeContent(String content, int type);

    public static native NBCanvasImage nDraw(String spannableJson, float displaySize);

    public static native NBCanvasImage nPrintDraw(int cmdId, String contentJson, float labelWidth, float labelHeight, boolean needTransparent, int[] printStatus);

    public static native NBCanvasImage nPrintDrawMargin(int cmdId, String contentJson, float labelWidth, float labelHeight, boolean needTransparent, float[] margins, float[] gaps, int[] printStatus);

    public static native float mmToInch(float mm);

    public static native float inchToMm(float inch);

    public static native float pixelToMm(int pixel, float dpi);

    public static native int mmToPixel(float mm, float dpi);

    public static native float getDisplayRatio(float baseValue, int ignore);
}
