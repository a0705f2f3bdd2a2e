/*
 * Extends the V3 task with a page-color mode held in pageColor, where 0 means black and white and
 * any other value means multi-color. setPageColor stores the mode and picks the matching maximum
 * packet size. sendPrintStart passes the mode to the printer, and generatePrintData uses it to
 * choose the bitmap packer. generatePageData converts a four-bytes-per-pixel image into one byte
 * per pixel: it crops the margins given by getImageCropData, paints white outside the bitmap and
 * page offsets, and classifies each remaining pixel by the mode. It then packs the result and
 * fills the PageData dimensions.
 */
package com.melbebex.www.jcprintersdk.printer;

import com.melbebex.www.jcprintersdk.bean.ImageParam;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.util.BitmapMoreColorUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class ProtocolV4PrinterTask extends ProtocolV3PrinterTask {

    public final static String TAG = "ProtocolV4PrinterTask";
    protected int pageColor; //0:表示黑白 非0:表示多色


    @Override
    protected void sendPrintStart() {
        // The start instruction goes out only when the job is not already in state 1, so repeated
        // calls during a job do not resend it. The state is set to 1 either way.
        if (printState.get() != 1){
            final int result = DataSend.printStartInstructionSendV4(outputStream, inputStream, mTotalQuantityOfPrints, pageColor);
            if (result != 0) {
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLog.info(TAG, "sendPrintStart", "设置为PRINT_STATE_START");
        printState.set(1);
    }

    @Override
    public PageData generatePrintData(byte[] imgData, int width, int height, boolean isMirror, boolean isInvert) {
        try {
            // The black-and-white packer also receives the mirror and invert flags, while the
            // multi-color packer receives only the mirror flag.
            if (pageColor == 0){
                return BitmapUtil.generatePageData(imgData, width, height, packetSize,
                       getPointLimit(), isMirror, isInvert);
            }else {
                return BitmapMoreColorUtil.generatePageData(imgData, width, height, packetSize,
                        getPointLimit(), isMirror);
            }
        } catch (JCPrinter.PrinterException e) {
            // Errors are reported through the callback with state 3 and a null return, so callers
            // must check for null.
            printState.set(3);
            printCallback.onError(e.errorCode);
        } catch (Exception e) {
            printState.set(3);
            printCallback.onError(6656);
        }
        return null;
    }

    @Override
    public void resolveTime(HashMap result, byte[] bytes, int packetIndex, int len) {
        if (len > 8) {
            try {
                // The byte at 12+packetIndex gives the length of the field before the time byte.
                // With packetIndex 0 and a length of 3, the time is read from bytes[16], and only
                // when len is greater than 12 and the array has more than 16 bytes.
                int timeLen = bytes[12 + packetIndex];
                if (len > 9 + timeLen && (bytes.length > 12 + packetIndex + timeLen + 1)) {
                    result.put("time", bytes[12 + packetIndex + timeLen + 1]);
                    PrintLog.debug(TAG, "resolveTime", "时间：" + bytes[12 + packetIndex + timeLen + 1]);
                }
            } catch (Exception e) {
                PrintLog.debug(TAG, "resolveTime", "未解析到时间");
            }
        }
    }

    /**
     * Must be called before printing starts, since both the packet limit and the pixel
     * classification read the mode.
     */
    public void setPageColor(int pageColor) {
        if (pageColor == 0){
            maxPacket = singePacket;
        }else {
            maxPacket = dounlePacket;
        }
        this.pageColor = pageColor;
    }

    public void setDoubleMaxPacket(int dounlePacket) {
       this.dounlePacket = dounlePacket;
    }

    @Override
    public Object generatePageData(int pageOrientation, byte[] imgData, int mPaintWidth, int mPaintHeight, int bitmapTop, int bitmapLeft, int pageTop, int pageLeft, int needRotate) {
        // Requires four bytes per pixel for the full canvas; a shorter array is rejected with
        // 6656.
        if(imgData.length < mPaintWidth * 4 * mPaintHeight){
            throw new JCPrinter.PrinterException(6656);
        }
        // Crop margins: entries 0 and 2 are removed from the top and bottom rows, and entries 1
        // and 3 from the left and right columns.
        int[] undifined = getImageCropData(pageOrientation, 0, mPaintWidth, mPaintHeight);

        final int maxWidth = mPaintWidth - undifined[3];
        final int maxHeight = mPaintHeight - undifined[2];

        // One byte per kept pixel. For a 100x50 canvas with 5-pixel margins on every side, that is
        // 90*40 = 3600 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate((maxWidth - undifined[1]) * (maxHeight - undifined[0]));
        int imgIndex = 0;

        // Rejects negative offsets or offsets that push past the canvas, before any pixel is
        // written.
        if (bitmapLeft + pageLeft > mPaintWidth ||
                bitmapTop + pageTop > mPaintHeight ||
                bitmapTop < 0 || bitmapLeft < 0 ||
                pageTop < 0 || pageLeft < 0) {
            throw new JCPrinter.PrinterException(5376);
        }
        for (int i = 0; i < mPaintHeight; i++) {
            for (int j = 0; j < mPaintWidth; j++) {
                if (undifined[1] <= j && j < maxWidth && undifined[0] <= i && i < maxHeight) {
                    // Inside the crop, pixels are copied only between bitmapLeft past the left
                    // margin and pageLeft before the right edge, and likewise for rows. With no
                    // margins, a width of 100, bitmapLeft 10 and pageLeft 5, columns 10 to 94 are
                    // copied and the rest become white.
                    boolean outRange = !(undifined[1] + bitmapLeft <= j && j < (maxWidth - pageLeft) &&
                            undifined[0] + bitmapTop <= i && i < (maxHeight - pageTop));
                    byte imgByte = (byte) 0xff;
                    if (outRange) {
                        byteBuffer.put(imgIndex, imgByte);//Color.WHITE
                        imgIndex++;
                    }else {
                        final int index = (i * mPaintWidth + j) * 4;
                        try {
                            // Bytes 1 to 3 of each four-byte pixel are read as red, green and
                            // blue; byte 0 is not read.
                            byte r = imgData[index + 1];
                            byte g = imgData[index + 2];
                            byte b = imgData[index + 3];
                            if (pageColor == 0){ //0:表示黑白
                                // Any channel below 0xff makes the pixel 0 in black-and-white
                                // mode; pure white stays 0xff.
                                if (((r & 0xff) != 0xff) || ((g & 0x0ff) != 0xff) || ((b & 0xff) != 0xff)) {
                                    imgByte=0;
                                }
                            }else {
                                if ((((r & 0xff) != 0xff) || ((g & 0x0ff) != 0xff) || ((b & 0xff) != 0xff))) {
                                    // 纯红色像素标记为1，其余非白色像素标记为0
                                    if((((r &0xff ) == 0xff) && ((g & 0xff ) == 0x0) && ((b & 0xff ) == 0x0))){
                                        imgByte = 1;
                                    }else {
                                        imgByte=0;
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        byteBuffer.put(imgIndex, imgByte);
                        imgIndex++;
                    }
                }
            }
        }

        ImageParam imageParam = new ImageParam();
        imageParam.width = mPaintWidth - undifined[1] - undifined[3];
        imageParam.height = mPaintHeight - undifined[0] - undifined[2];
        imageParam.data = byteBuffer.array();

        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "generatePageData", "pageHeight is " + imageParam.height);
        // The width must be positive and no wider than the printer's point limit; both cases raise
        // 6147.
        if (imageParam.width > getPointLimit()) {
            throw new JCPrinter.PrinterException(6147);
        } else if (imageParam.width <= 0 || imageParam.height <= 0) {
            throw new JCPrinter.PrinterException(6147);
        }
        // Passes the mirror flag as false and the invert flag as true; the multi-color packer
        // ignores the invert flag.
        PageData pageData = generatePrintData(imageParam.data, imageParam.width, imageParam.height, false, true);
        if (pageData == null) {
            return null;
        }
        // Canvas size is reported in printer-independent units by dividing by the printer
        // multiple; the page size keeps the cropped pixel size.
        pageData.canvasWidth = mPaintWidth / getPrinterMultiple();
        pageData.canvasHeight = mPaintHeight / getPrinterMultiple();
        pageData.pageHeight = imageParam.height;
        pageData.pageWidth = imageParam.width;
        pageData.imgData = imageParam.data;
        pageData.rotation = 0;
        return pageData;
    }
}
