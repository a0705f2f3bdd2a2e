/*
 * Holds one page's pixels, size, margins, copy count, RFID text and divide flag as plain public
 * fields, with no checks on any value.
 */
package com.melbebex.www.jcprintersdk.data;

/**
 * One page committed as raw pixels (4 bytes per pixel) with its margins, copies and RFID.
 */
public class PrintData {
    /**
     * The expected length is bitmapWidth times bitmapHeight times 4; for example, 384 by 240
     * pixels gives 368640 bytes.
     */
    public byte[] imageData;
    public int bitmapWidth;
    public int bitmapHeight;
    public int marginTop;
    public int marginLeft;
    public int marginBottom;
    public int marginRight;
    public int printQuantity;
    public String rfid;
    public boolean isDivide;

    /**
     * Stores the array reference as given, without copying, so later changes to it show here.
     */
    public PrintData(byte[] imageData, int bitmapWidth, int bitmapHeight, int marginTop, int marginLeft,
                     int marginBottom, int marginRight, int printQuantity, String rfid, boolean isDivide) {
        this.imageData = imageData;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.marginRight = marginRight;
        this.printQuantity = printQuantity;
        this.rfid = rfid;
        this.isDivide = isDivide;
    }
}
