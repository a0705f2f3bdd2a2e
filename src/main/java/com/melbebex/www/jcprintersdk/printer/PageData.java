package com.melbebex.www.jcprintersdk.printer;

/**
 * One page ready to send: blocks of line frames (see BitmapUtil), the page size in dots and the
 * source image.
 */
public class PageData {
    public int pageHeight;
    public int pageWidth;
    public BlockData[] blocks;
    /** Label size in millimetres. */
    public double canvasWidth;
    public double canvasHeight;
    public int rotation;
    /** One byte per pixel, pageWidth x pageHeight. */
    public byte[] imgData;
    /** Page of a multi-layout label (sent in the page size frame when the printer supports it). */
    public boolean isDivide;

    public static class BlockData {
        public LineData[] lines;
    }

    public static class LineData {
        public byte[] data;
    }
}
