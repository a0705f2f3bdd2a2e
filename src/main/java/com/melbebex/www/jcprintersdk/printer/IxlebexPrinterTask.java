/*
 * Runs a label print job over a pair of printer streams: the job is started, page images are
 * turned into PageData, committed page tasks are sent one copy at a time, and the job is paused,
 * cancelled or ended. Three generatePageData overloads take a JSON-described image, an Android
 * Bitmap, or raw four-byte pixels. Each checks sizes and margins, crops with subclass crop data,
 * and hands one byte per pixel to generatePrintData. printPage sends page start, page height,
 * block-checked line data and page end for each copy while printState is 1. The shared printState,
 * changed under printLock while sending, pausing and cancelling, carries the job status between
 * calling threads.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataProcess;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.Base64BitmapUtil;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the crop rectangle, the pixels-per-millimetre multiple and the width limit in
 * pixels. They may override hooks such as hasHeartbeat and getIgnoredErrorCode.
 */
public abstract class IxlebexPrinterTask implements PrintTask {

    private static final String TAG = "IxlebexPrinterTask";

    /**
     * The JSON overload of generatePageData sets this from printQuantity; it stays 0 until then.
     */
    protected int quantity = 0;
    /*打印回调*/
    protected PrintCallback printCallback;
    /*有效替换处理后的图片数据*/
    protected PageData pageData;
    /*hander*/
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This class only reads it, as the first argument to getImageCropData in the Bitmap overload,
     * so it stays -1 unless a subclass assigns it.
     */
    protected int paperType = -1;
    /**
     * The stream form of startJob resets this to 1, and getPageIndex returns it.
     */
    protected int pageIndex = 1;
    /**
     * Job status shared across threads. 0 is set by stream startJob, endJob and resume and is
     * logged as idle. 1 is set by sendPrintStart and logged as start. 2 is held by pause while the
     * end-job exchange runs, then 6 marks paused. 3 comes from cancelJob or a failed page
     * generation, and 4 from a failed send. commitData also accepts 5, which nothing here sets.
     */
    protected AtomicInteger printState = new AtomicInteger();
    /**
     * Set by the stream form of startJob; endJob fills it only while it is still null.
     */
    public OutputStream outputStream;
    public InputStream inputStream;
    private final Object lock = new Object();

    protected final Object stateLock = new Object();
    protected PagePrintTask pagePrintTask;

    /**
     * pause copies mCurrentPage here; cancelJob and resume reset both to 0, and this class never
     * advances mCurrentPage itself.
     */
    public int mPausePage = 0;
    public int mCurrentPage = 0;
    protected int maxTimeoutCount = 200;
    /**
     * Held by printPage's send loop, by cancelJob and by pause, so a cancel or pause can't land
     * between the instructions of one copy.
     */
    protected final Object printLock = new Object();

    protected String softwareVersion;
    protected String hardwareVersion;
    /**
     * Only sendLineData uses this, as scratch work during its wait after each line.
     */
    protected StringBuffer stringBuffer;
    /**
     * Lines per block in sendPrintData: a block check is requested after each block while at least
     * this many page lines remain.
     */
    protected static int BLOCK_LINE_COUNT = 200 ;     //用来计算检查页面增减条数

    /**
     * Unlike the stream overload, this form sends the start instruction right away, using whatever
     * stream fields earlier calls set. The instruction is skipped if the state is already 1.
     */
    @Override
    public void startJob(PrintCallback printCallback) {

        mPausePage = 0;
        mPausePage = 0;
        this.printCallback = printCallback;
        DataSend.sCancelJob = false;
        try {
            sendPrintStart();
        } catch (JCPrinter.PrinterException e) {

            handleException(e);
        }
    }

    /**
     * 关闭打印任务
     *
     * @param outputStream 发送指令接口
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {

        // Uses the stream and callback fields, not the arguments. The shared cancel flag is raised
        // before printLock is taken, so it is already up while a page send still holds the lock.
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName() ,"cancelJob" , "call method");
        DataSend.sCancelJob = true;

        synchronized (printLock) {
            // printPage works on its own copy of the task. Setting state 3 below makes its loop
            // stop at the next check once it gets the lock back after its short wait.
            pagePrintTask = null;

            int printState1 = printState.get();
            // State 6 means pause already sent the end-job instruction and turned the heartbeat
            // back on, so only the counters are reset.
            if (printState1 == 6) {
                mPausePage = 0;
                mCurrentPage = 0;
                return true;
            }

            sendEndJob();
            printState.set(3);
        }
        // The heartbeat is switched off while a job runs, by the stream startJob and by printPage.
        // It is switched back on here once the cancel has been sent.
        HeartBeatConstant.getInstance().setBeat(true);
        mPausePage = 0;
        mCurrentPage = 0;
        return true;

    }

    private void waitPrinterEndJob() {
        synchronized (lock) {
            try {
                lock.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the job and returns the state to 0, so the next commit starts a new job. The end-job
     * instruction is skipped in states 6 and 3 because pause or cancel already sent it. The
     * finally block turns the heartbeat back on even when the exchange fails.
     */
    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {

        try {

            // Existing stream fields take priority; the arguments are only adopted when nothing
            // was set by startJob.
            if (this.outputStream == null) this.outputStream = outputStream;
            if (this.inputStream == null) this.inputStream = inputStream;
            int currentState = printState.get();
            if (currentState != 6
                    && currentState != 3) {
                sendEndJob();
            }
            printState.set(0);
        } catch (JCPrinter.PrinterException e) {

            handleException(e);
            return false;
        } finally {
            HeartBeatConstant.getInstance().setBeat(true);
        }

        return true;
    }

    protected boolean needWaitAfterEndJob() {
        return false;
    }

    /**
     * 创建内部打印数据
     *
     * @param data 图片打印数据
     * @return 打印机内部打印数据
     */
    @Override
    public Object generatePageData(String data, String labelParam, int rotation) {

        // Any failure is reported through printCallback.onError, not handleException, so the
        // cancel and ignored-code filters don't apply. The state becomes 3 and null is returned.
        // printCallback must already be set.
        try {
            // The inner try turns every JSONException, such as a missing printQuantity, width or
            // height, into error 6656, so one outer catch handles everything.
            try {

                JSONObject o = new JSONObject(labelParam);
                JSONObject printerImageProcessingInfo = o.getJSONObject("printerImageProcessingInfo");
                quantity = printerImageProcessingInfo.getInt("printQuantity");
                double canvasWidth = printerImageProcessingInfo.getDouble("width");
                double canvasHeight = printerImageProcessingInfo.getDouble("height");

                // Width and height are in millimetres; they are later turned into pixels with
                // mm2Pix.
                if (canvasWidth <= 0 || canvasHeight <= 0) throw new JCPrinter.PrinterException(6147);
                int orientation = 0;
                // Orientation is optional and defaults to 0; only the four right angles pass the
                // next check.
                if (printerImageProcessingInfo.has("orientation")) {
                    orientation = printerImageProcessingInfo.getInt("orientation");
                }
                if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
                    throw new JCPrinter.PrinterException(6400);
                }

                // Validates the margin array and rewrites it in place as pixels, or adds four
                // zeros. The JSON sent to the image SDK therefore carries pixel margins.
                this.setMargin(orientation, printerImageProcessingInfo, canvasWidth, canvasHeight);

                // Rotation goes in the first slot and orientation in the second. The crop array
                // and the multiple are written back into the same JSON that the image SDK
                // receives.
                int[] _mMarginInt = getImageCropData(rotation, orientation, mm2Pix(canvasWidth), mm2Pix(canvasHeight));
                JSONArray imageCropArr = new JSONArray(_mMarginInt);

                printerImageProcessingInfo.put("imageCrop", imageCropArr);
                printerImageProcessingInfo.put("printMultiple", getPrinterMultiple());

                PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "generatePageData", "SDK测试-开始生成数据，打印数据为:" + data + ",打印机信息数据为:" + o.toString());

                // The SDK renders the image from data and the enriched parameters; a null result
                // or null pixel data is treated as a generation failure.
                ImageParam param = JcImageSdkApi.generatePrintData(data, o.toString());
                if (param == null || param.data == null) throw new JCPrinter.PrinterException(6656);

                int pageWidth = param.width;
                int pageHeight = param.height;

                PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "generatePageData", "pageHeight is " + pageHeight);
                /*超过点数的控制*/
                if (pageWidth > getPointLimit())
                    throw new JCPrinter.PrinterException(6147);
                // Width is first checked against the subclass point limit, and then both
                // dimensions must be positive.
                if (pageWidth <= 0 || pageHeight <= 0)
                    throw new JCPrinter.PrinterException(6147);

                // The page is built with no colour reversal and triple-colour set. The millimetre
                // size, orientation and raw SDK bytes are then stored on the result.
                PageData pageData = generatePrintData(param.data, pageWidth, pageHeight, false, true);
                pageData.canvasWidth = canvasWidth;
                pageData.canvasHeight = canvasHeight;
                pageData.rotation = orientation;
                pageData.imgData = param.data;
                return pageData;
            } catch (JSONException e) {
                throw new JCPrinter.PrinterException(6656);
            }
        } catch (JCPrinter.PrinterException e) {

            printState.set(3);
            printCallback.onError(e.errorCode);
            return null;
        }
    }

    /**
     * Padding arguments and canvas size are in millimetres and are converted to pixels with
     * mm2Pix. Errors are reported like the JSON overload: state 3, onError, null.
     */
    @Override
    public Object generatePageData(int rotation, Bitmap data, float canvasWidth, float canvasHeight,
                                   int templetType, int padding1, int padding2, int padding3, int padding4) {
        try {
            try {

                if (rotation != 0 &&
                        rotation != 90 &&
                        rotation != 180 &&
                        rotation != 270) {
                    throw new JCPrinter.PrinterException(6400);
                }

                // Only checks the padding against the canvas in pixels; it changes nothing.
                this.setMargin(rotation, mm2Pix(padding1), mm2Pix(padding2), mm2Pix(padding3), mm2Pix(padding4), mm2Pix((double) canvasWidth), mm2Pix((double) canvasHeight));

                // Example: if getPrinterMultiple returns 8, a 50 × 30 mm canvas gives a 400 × 240
                // pixel page.
                int pageWidth = mm2Pix((double) canvasWidth);
                int pageHeight = mm2Pix((double) canvasHeight);
                // The new ARGB bitmap starts transparent, so it is filled white first. Any area
                // the source doesn't cover then prints as white. The source is drawn unscaled at
                // the origin, and anything beyond the page size is clipped.
                Bitmap argbBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(argbBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(data, 0, 0, null);
                // Rotating with a Matrix in createBitmap gives a new bitmap; for 90 or 270 its
                // width and height are swapped.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    argbBitmap = Bitmap.createBitmap(argbBitmap, 0, 0, argbBitmap.getWidth(), argbBitmap.getHeight(), matrix, true);
                }

                // Here the paperType field fills the first slot and rotation the second, unlike
                // the JSON overload.
                int[] imageCrop = getImageCropData(paperType, rotation, mm2Pix((double) canvasWidth), mm2Pix((double) canvasHeight));
                // Applies the padding and then the crop through the image SDK, and returns one
                // byte per pixel sized to the trimmed image.
                ImageParam param = getTrimmingData(rotation
                        , mm2Pix(padding1)
                        , mm2Pix(padding2)
                        , mm2Pix(padding3)
                        , mm2Pix(padding4)
                        , argbBitmap, imageCrop);
                if (param == null) throw new JCPrinter.PrinterException(6656);

                if (canvasWidth <= 0 || canvasHeight <= 0)
                    throw new JCPrinter.PrinterException(6147);
                // The stored page size is the trimmed bitmap's, not the canvas converted to
                // pixels.
                PageData pageData = generatePrintData(param.data, param.width, param.height, false, true);
                pageData.canvasWidth = (double) canvasWidth;
                pageData.canvasHeight = (double) canvasHeight;
                pageData.pageHeight = param.height;
                pageData.pageWidth = param.width;
                pageData.rotation = rotation;

                return pageData;

            } catch (JSONException e) {
                throw new JCPrinter.PrinterException(6656);
            }
        } catch (JCPrinter.PrinterException e) {

            printState.set(3);
            printCallback.onError(e.errorCode);
            return null;
        }
    }

    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        byte[] bytes = new byte[bitmap.getWidth() * bitmap.getHeight() / 8];
        int[] block = new int[8];

        int index = 0;
        for (int x = bitmap.getWidth() - 1; x >= 0; x--) {
            // 每8个像素一组拼一字节
            // 每列的长度必定是8的倍数
            for (int y = 0; y < bitmap.getHeight() / 8; y++) {
                // 读取像素颜色
                for (int i = 0; i < 8; i++) {
                    block[i] = bitmap.getPixel(x, y * 8 + i);
                }

                // 转打印数据
                bytes[index] = ByteUtil.pixelsToByte(block);
                index++;
            }
        }

        return bytes;
    }

    /**
     * Returns an encoded PNG file, not raw pixels. PNG is lossless, so the quality value of 100
     * has no effect on the result.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Expects data as four bytes per pixel, row by row, with padding already in pixels. Unlike the
     * other overloads, errors are thrown to the caller rather than reported through onError.
     */
    @Override
    public Object generatePageData(int rotation, byte[] data, int width, int height, int padding1, int padding2, int padding3, int padding4, int templetType) {

        if (data.length < width * 4 * height) {
            throw new JCPrinter.PrinterException(6656);
        }

        // Crop entries are read as top rows [0], left columns [1], bottom rows [2] and right
        // columns [3]. Example: width 100, height 60 and crop {2,3,4,5} give right 95 and bottom
        // 56, so the page is 92 × 54.
        int[] _mMarginInt = getImageCropData(rotation, 0, width, height);
        int right = width - _mMarginInt[3];
        int bottom = height - _mMarginInt[2];

        int pageWidth = right - _mMarginInt[1];
        int pageHeight = bottom - _mMarginInt[0];

        // One byte per kept pixel. The loop writes exactly pageWidth × pageHeight bytes, because
        // only columns [1] to right−1 and rows [0] to bottom−1 get past the crop test.
        ByteBuffer buffer = ByteBuffer.allocate(pageWidth * pageHeight);

        // Padding is checked against the full image size, not the cropped one, and only after the
        // buffer has been allocated.
        if (padding2 + padding4 > width || padding1 + padding3 > height || padding1 < 0 || padding2 < 0 || padding3 < 0 || padding4 < 0) {
            throw new JCPrinter.PrinterException(5376);
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (j < _mMarginInt[1] || j >= right || i < _mMarginInt[0] || i >= bottom) {
                    continue;
                }
                // Marks the padding band inside the cropped area: padding2 from the left, padding4
                // from the right, padding1 from the top and padding3 from the bottom. These pixels
                // are written as 0xFF, the same value as a white pixel.
                boolean tag = false;
                if (j < _mMarginInt[1] + padding2) {
                    tag = true;
                } else if (j >= right - padding4) {
                    tag = true;
                } else if (i < _mMarginInt[0] + padding1) {
                    tag = true;
                } else if (i >= bottom - padding3) {
                    tag = true;
                }

                // Byte offset of the pixel's first byte. Example: width 100, row 2, column 5 gives
                // (200+5)×4 = 820, so the colour bytes are 821 to 823; byte 820 is ignored.
                int aa = width * i + j;
                aa *= 4;
                if (tag) {
                    buffer.put((byte) 0b11111111);
                } else {
                    // 后三个颜色字节全为 0xFF 时为白点，否则为黑点
                    byte a = (byte) 0b11111111;
                    // There is no threshold: a channel of 254 already yields 0x00. So only pure
                    // white stays 0xFF.
                    try {
                        byte r = data[aa + 1];
                        byte g = data[aa + 2];
                        byte b = data[aa + 3];
                        if (r != -1 || g != -1 || b != -1) {
                            a = 0b00000000;
                        }
                    } catch (Exception e) {
                    }
                    buffer.put(a);
                }
            }
        }

        com.melbebex.www.jcprintersdk.bean.ImageParam param = new com.melbebex.www.jcprintersdk.bean.ImageParam();
        // These equal pageWidth and pageHeight computed above, since right and bottom came from
        // the same crop values.
        param.width = width - _mMarginInt[1] - _mMarginInt[3];
        param.height = height - _mMarginInt[0] - _mMarginInt[2];
        param.data = buffer.array();
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "generatePageData", "pageHeight is " + param.height);
        /*超过点数的控制*/
        if (param.width > getPointLimit())
            throw new JCPrinter.PrinterException(6147);
        if (param.width <= 0 || param.height <= 0)
            throw new JCPrinter.PrinterException(6147);

        // Turns the full, uncropped pixel size back into millimetres. Example: width 400 with a
        // multiple of 8 gives 50.0.
        double canvasWidth = width / getPrinterMultiple();
        double canvasHeight = height / getPrinterMultiple();

        PageData pageData = generatePrintData(param.data, param.width, param.height, false, true);
        pageData.canvasWidth = canvasWidth ;
        pageData.canvasHeight = canvasHeight ;
        pageData.pageHeight = param.height;
        pageData.pageWidth = param.width;
        pageData.imgData = param.data;
        // This path does no rotation, so the page is recorded as unrotated.
        pageData.rotation = 0;
        return pageData;
    }

    /**
     * Keeps only bits 16 to 23 of each ARGB int, the red channel, as one byte per pixel. Example:
     * 0xFF336699 becomes 0x33.
     */
    public byte[] bitmap2RGBData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int pixels[] = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            int a = (pixels[i] >> 16) & 0xff;
            byte newBytes = (byte) (a);
            data[i] = newBytes;
        }
        return data;
    }

    /**
     * The bitmap goes to Base64 and then to the SDK's margin step with the four pixel paddings.
     * The result is treated as Base64 text and cropped. Crop entries 0 to 3 go in as the left,
     * right, top and bottom arguments. Null from either SDK step returns null, which callers
     * report as 6656.
     */
    private ImageParam getTrimmingData(int rotation, int padding0, int padding1, int padding2, int padding3, Bitmap bitmap, int[] _mMarginInt) {
        byte[] marginData = JcImageSdkApi.imageMarginPro(Base64BitmapUtil.bitmapToBase64(bitmap), padding0, padding1, padding2, padding3);
        if (marginData == null) return null;

        int left = _mMarginInt[0];
        int right = _mMarginInt[1];
        int top = _mMarginInt[2];
        int bottom = _mMarginInt[3];

        byte[] imgData = JcImageSdkApi.imageCrop(new String(marginData), left, right, top, bottom);
        if (imgData == null) return null;


        ImageParam param = new ImageParam();
        // The cropped image is decoded only to read its size and to produce the binarised pixels
        // below.
        Bitmap codeBitmap = Base64BitmapUtil.base64ToBitmap(new String(imgData));

        param.height = codeBitmap.getHeight();
        param.width = codeBitmap.getWidth();
        param.data = imgData;


        // Image is binarised and expanded to four bytes per pixel; byte 1 of each group becomes
        // the output byte, with 0xFF kept if the array is shorter than expected.
        byte[] argb32ImageData = BitmapUtil.bitmap2ARGB(BitmapUtil.gray2Binary(codeBitmap));
        ByteBuffer buffer = ByteBuffer.allocate(param.height * param.width);

        for (int i = 0; i < param.height; i++) {
            for (int j = 0; j < param.width; j++) {
                int aa = param.width * i + j;
                aa *= 4;
                byte a = (byte) 0xff;
                try {
                    a = argb32ImageData[aa + 1];
                } catch (Exception e) {
                }
                buffer.put(a);
            }
        }

        param.data = buffer.array();

        return param;

    }

    /**
     * A zero value returns the source array itself. Otherwise the value goes in as the second and
     * fourth crop arguments with zeros in the first and third. Null means the SDK call failed.
     */
    protected byte[] imageCrop(int _mMarginInt, byte[] srcData) {
        byte[] imgData = srcData;

        if (_mMarginInt != 0) {
            imgData = JcImageSdkApi.imageCrop(new String(srcData), 0, _mMarginInt, 0, _mMarginInt);
            if (imgData == null) return null;
        }

        return imgData;
    }

    /**
     * Must return at least four values. The parameter order used by callers varies: (rotation,
     * orientation) in the JSON overload, (paperType, rotation) in the Bitmap overload, and
     * (rotation, 0) in the raw overload.
     */
    protected abstract int[] getImageCropData(int paperType, int rotation, double canvasWidth, double canvasHeight);

    private int calculateCrop(Bitmap bitmap, int rotation) {
        if (rotation == 90 || rotation == 270) {

            if (bitmap.getHeight() > getPointLimit()) {
                return (bitmap.getHeight() - getPointLimit()) / 2;
            }
        } else {

            if (bitmap.getWidth() > getPointLimit()) {
                return (bitmap.getWidth() - getPointLimit()) / 2;
            }
        }

        return 0;
    }

    /**
     * Pixels per millimetre; mm2Pix multiplies by it, and the raw overload divides by it to
     * recover millimetres.
     */
    protected abstract float getPrinterMultiple();

    /**
     * Synchronized on the instance, so two commits can't run printPage at once. Commits are
     * silently dropped in any state other than 0, 1 or 5, for example while paused (6) or after a
     * cancel (3). The task's pageData must be a PageData, or the cast fails.
     */
    @Override
    public synchronized void commitData(PagePrintTask printTask, String softwareVersion, String hardwareVersion) {

        int printStatus = printState.get();
        if (printStatus != 1
                && printStatus != 0
                && printStatus != 5) {
            return;
        }

        this.pagePrintTask = printTask;
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "commitData", "task is " + printTask.toString());
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.pageData = (PageData) printTask.pageData;

        // printPage runs on the calling thread and handles printer errors itself. Other runtime
        // exceptions are caught here and only printed.
        try {
            printPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commitJob(String labelParam, String softwareVersion, String hardwareVersion, OutputStream outputStream, InputStream inputStream) {

    }

    @Override
    public void commitJob(boolean isOutOfNewLine, int textLine, int labelGap, String printData, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {

    }

    /**
     * Sends nothing to the printer: state 0 makes the first printPage send the start instruction.
     * The heartbeat is switched off for the whole job.
     */
    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {

        mPausePage = 0;
        mPausePage = 0;
        pageIndex = 1;

        this.inputStream = inputStream;
        this.outputStream = outputStream;

        this.printCallback = printCallback;
        PrintLog.info(TAG, "startJob", "inputStream:" + inputStream + "  this:" + this);
        DataSend.sCancelJob = false;
        try {

            HeartBeatConstant.getInstance().setBeat(false);
            printState.set(0);
            PrintLog.info(TAG, "startJob", "设置为PRINT_STATE_IDLE");
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
        }
    }


    @Override
    public void startPage(Canvas canvas, int rotation) {

    }

    @Override
    public void drawBarCode(Canvas canvas, String text, int align, double moveX, double moveY, double lineWidth, double barWidth, double barHeight, double fontSize, int fontWeight, int textPosition) {

    }

    @Override
    public void drawQrCode(Canvas canvas, String text, double moveX, double moveY, double size, int offset) {

    }

    @Override
    public void drawText(Canvas canvas, String text, double textX, double textY, double textWidth, double textHeight, double fontSize, double rotate, float spacing, byte letterSpacing, int alignment, int lineSpacing, boolean isBold, String fontFamily) {

    }

    @Override
    public void drawText(Canvas canvas, String text, double textX, double textY, double textWidth, double textHeight, double fontSize, double rotate, float spacing, byte letterSpacing, int alignment, int lineSpacing, boolean isBold, Typeface typeface) {

    }

    @Override
    public void drawCircle(Canvas canvas, double centerX, double centerY, double radius, double borderWidth, double borderRadius, double borderLSize, int color) {

    }

    @Override
    public void drawCircle(Canvas canvas, double centerX, double centerY, double radius, double borderSize, int color) {

    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double startArrowLen, double endArrowLen, double arrowSize, int size) {

    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double size, int color) {

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double lineSize, double radius, double a, double b, double rotate, int borderSize, int color) {

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double lineSize, double radius, double a, int borderSize, int color) {

    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double w, double h, double lineSize, double radius, double rotate, int borderSize, int color) {

    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double w, double h, double lineSize, int borderSize, int color) {

    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double w, double h, double rx, double ry, double lineSize, double radius, int borderSize, int color) {

    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double w, double h, double lineSize, double radius, int borderSize, int color) {

    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate) {

    }

    @Override
    public void endPage(int pageIndex) {

    }

    @Override
    public Bitmap getPreview() {

        return null;
    }

    @Override
    public void startJob(double canvasWidth, double canvasHeight, int rotation, double gap, double gapOffset, double labelOffset, double outputGap) {

    }

    /**
     * Taking printLock means the pause waits until printPage is between copies, in its short wait,
     * or finished. State 2 covers the end-job exchange, and 6 then makes printPage's loop
     * condition fail. onPause is called directly on this thread and needs a non-null callback.
     */
    @Override
    public void pause(InputStream inputStream, OutputStream outputStream) {

        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "pause", "begin, state:" + printState.get());
        synchronized (printLock) {
            mPausePage = mCurrentPage;
            printState.set(2);
            this.sendEndJob();
            printState.set(6);
        }
        HeartBeatConstant.getInstance().setBeat(true);
        printCallback.onPause(true);
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "pause", "end, state:" + printState.get());
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public PagePrintTask getPagePrintTask() {
        return pagePrintTask;
    }

    /**
     * Only resets counters and returns the state to 0. The next commitData reaches printPage,
     * which sees state 0 and sends a fresh start instruction.
     */
    @Override
    public void resume(InputStream inputStream, OutputStream outputStream) {
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "resume", "begin");
        mPausePage = 0;
        mCurrentPage = 0;
        printState.set(0);
        if (printCallback != null) {
            printCallback.onResume(true);
        }
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "resume", "end " + printState);
    }

    /**
     * Returns true whatever sendEndJob reports, and leaves printState unchanged.
     */
    protected boolean cancelPrint() {

        sendEndJob();
        return true;
    }

    protected void printPage() {

        // Local copy so the loop keeps working on the same task if cancelJob clears the field.
        PagePrintTask task = pagePrintTask;
        try {
            // Clears the ignored printer errors for this page run.
            DataProcess.setIgnoredErrors(new byte[]{});
            if (hasHeartbeat()) HeartBeatConstant.getInstance().setBeat(false);

            synchronized (printLock) {
                PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "printPage", "begin state:" + printState.get());
                // Stops at once during a pause exchange or after a cancel. In state 5 nothing is
                // sent, because no start is issued and the loop needs state 1.
                if (printState.get() == 2 || printState.get() == 3) {
                    return;
                }
                PrintLog.info(TAG, "startJob", "printPage");
                if (printState.get() == 0) {

                    sendPrintStart();
                }

                // Each pass sends one copy of the same pageData. The loop ends when the task
                // reports finished or when pause, cancel or an error changes the state.
                while (!task.isFinish() && printState.get() == 1) {
                    PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "printPage", "send PageData begin");
                    sendPageStart();
                    sendPageSize(pageData);
                    sendPrintData(pageData);
                    sendEndPage();


                    task.decrease();
                    // Progress is posted to the main thread, so listeners see it after this copy
                    // has been acknowledged.
                    callbackProgress(task.getPageIndex(), task.getQuantityProgress());
                    if (this.pagePrintTask.remain <= 0 && printState.get() == 2) {
                        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "startPrint", "pagePrintTask.remain is" + this.pagePrintTask.remain + "----print state is " + printState);

                        break;
                    }
                    try {
                        // wait releases printLock for up to 10 ms, which is the window where
                        // cancelJob or pause can take it. An interrupt ends the wait early, and
                        // the flag is set again rather than lost.
                        printLock.wait(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "printPage", "send PageData end, state:" + printState.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {

            // Set after the lock is released; handleException then reports the code unless a
            // cancel is in progress or the code is ignored.
            printState.set(4);
            handleException(e);
        }
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "printPage", "end state:" + printState);
    }


    protected void startPrint() {

    }

    /**
     * Hook that lets a subclass keep the heartbeat running during printPage.
     */
    protected boolean hasHeartbeat() {

        return true;
    }

    /**
     * 设置边距
     *
     * @param rotation           旋转
     * @param printerMarginArray 边距
     * @param canvasWidth
     * @param canvasHeight
     * @throws JSONException
     */
    protected void setMargin(int rotation, JSONObject printerMarginArray,
                             double canvasWidth, double canvasHeight) throws JSONException {
        if (printerMarginArray.has("margin")) {
            JSONArray mMarginInt = printerMarginArray.getJSONArray("margin");
            if (mMarginInt.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }

            for (int i = 0; i < mMarginInt.length(); i++) {
                if (mMarginInt.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }

            double checkWidth = canvasHeight;
            double checkHeight = canvasWidth;
            if (rotation == 90 || rotation == 270) {
                checkWidth = canvasWidth;
                checkHeight = canvasHeight;
            }

            if (checkWidth <= mMarginInt.getDouble(0) + mMarginInt.getDouble(2) ||
                    checkHeight <= mMarginInt.getDouble(1) + mMarginInt.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }

            // The array is changed in place, so the caller's JSON now holds pixel margins rounded
            // up by mm2Pix.
            for (int i = 0; i < mMarginInt.length(); i++) {
                mMarginInt.put(i, mm2Pix(mMarginInt.getDouble(i)));
            }
        } else {
            JSONArray mMarginInt = new JSONArray();
            mMarginInt.put(0).put(0).put(0).put(0);
            printerMarginArray.put("margin", mMarginInt);
        }
    }

    /**
     * Same rule as the JSON form but on pixel values: padding1 and padding3 against checkWidth,
     * padding2 and padding4 against checkHeight. Nothing is stored.
     */
    protected void setMargin(int rotation, int padding1, int padding2, int padding3, int padding4,
                             int canvasWidth, int canvasHeight) throws JSONException {

        if (padding1 < 0 || padding2 < 0 || padding3 < 0 || padding4 < 0) {
            throw new JCPrinter.PrinterException(5376);
        }

        int checkWidth = canvasHeight;
        int checkHeight = canvasWidth;
        if (rotation == 90 || rotation == 270) {
            checkWidth = canvasWidth;
            checkHeight = canvasHeight;
        }
        if (checkWidth <= padding1 + padding3 ||
                checkHeight <= padding2 + padding4) {
            throw new JCPrinter.PrinterException(5376);
        }
    }

    /**
     * In state 1 the instruction is not resent. A non-zero reply sets state 4 and throws 2306;
     * otherwise the state becomes 1, which printPage's loop requires.
     */
    protected void sendPrintStart() {

        if (printState.get() != 1) {
            int startFinish = DataSend.printStartInstructionSend(outputStream, inputStream);
            if (startFinish != 0) {
                printState.set(4);
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLog.info(TAG, "startJob", "设置为PRINT_STATE_START");
        printState.set(1);
    }

    protected void sendPageStart() {

        // A non-zero reply sets state 4 before throwing, so later commits are dropped until the
        // state is reset.
        int start = DataSend.printPageStartInstructionSend(outputStream, inputStream, printCallback);
        if (start != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(5637);
        }

        PrintLog.info(TAG, "sendPageStart", "页开始成功");
    }

    protected void sendPageSize(PageData pageData) {

        // Only the page height is sent; a failure throws 5642 without changing the state, and
        // printPage's catch then sets 4.
        int setPage = DataSend.printPageHeightInstructionSend(pageData.pageHeight, outputStream, inputStream, printCallback);
        if (setPage != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    protected boolean isInCancelJob() {

        return printState.get() == 3;
    }

    protected HashSet<Integer> getIgnoredErrorCode() {

        return new HashSet<>();
    }

    protected void handleException(JCPrinter.PrinterException e) {

        PrintLog.logException(IxlebexPrinterTask.class.getSimpleName(), "handleException", e);
        // The failure is always logged. Example: once cancelJob has set state 3, a send error
        // raised by the cancel isn't passed to onError.
        if (printCallback != null && !isInCancelJob() && !getIgnoredErrorCode().contains(e.errorCode)) {

            printCallback.onError(e.errorCode);
        }
    }

    protected void queryPrinterIdle() {

        // A busy printer is reported as 2306, the same code a failed start instruction gives.
        boolean isFree = DataSend.getPrinterQueryIsFree(outputStream, inputStream);
        if (!isFree) {

            throw new JCPrinter.PrinterException(2306);
        }
    }

    protected void callbackProgress(final int pageIndex, final int quantityIndex) {

        // Runs on the main looper, so listeners are called on the UI thread. printCallback is read
        // when the runnable runs, not when it is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                printCallback.onProgress(pageIndex, quantityIndex, new HashMap<String, Object>());
            }
        });
    }

    /**
     * Same as above, but the caller's map is passed through unchanged instead of a new empty one.
     */
    protected void callbackProgress(final int pageIndex, final int quantityIndex,
                                    final HashMap<String, Object> customData) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                printCallback.onProgress(pageIndex, quantityIndex, customData);
            }
        });
    }

    protected void callRibbonUsed(final double ribbonUse) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                printCallback.onRibbonUsed(ribbonUse);
            }
        });
    }

    protected void sendEndPage() {
        // A non-zero reply becomes 5638, which printPage turns into state 4 and an error callback.
        final int code = DataCheck.checkEndPage(15,outputStream,inputStream,printCallback);
        PrintLog.info(IxlebexPrinterTask.class.getSimpleName(), "sendEndPage", "receive response");
        if (code != 0) throw new JCPrinter.PrinterException(5638);

    }

    /**
     * A non-zero reply does not throw: it returns false and reports 5632 through the two-argument
     * onError, if a callback is set. Exceptions from the exchange still propagate, after the end
     * log in finally.
     */
    protected boolean sendEndJob() {

        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "sendEndJob", "begin");
        boolean success = true;
        try {
            int code = DataCheck.checkEndJob(15,outputStream, inputStream, printCallback);
            if (code != 0) {
                success = false;
                if (printCallback != null)
                    printCallback.onError(5632, 3);
            }
        } finally {
            PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "sendEndJob", "end");
        }

        return success;
    }

    protected void sendPrintData(PageData pageData) {

        int pageHeight = pageData.pageHeight;
        PrintLog.debug(IxlebexPrinterTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + pageHeight);
        PageData.BlockData[] blocks = pageData.blocks;
        int blockIndex = 1;
        // Example: pageHeight 450 gives a check after block 1 (250 left), a check after block 2
        // (50 left), and none after block 3. The checks get indexes 1 and 2, and a failed check
        // throws 1539.
        for (PageData.BlockData block : blocks) {
            PageData.LineData[] arrays = block.lines;
            for (PageData.LineData linedata : arrays) {
                sendLineData(linedata);
            }
            if (pageHeight >= BLOCK_LINE_COUNT) {
                // The last argument is true only in state 0; inside printPage's loop the state is
                // 1, so false is passed there.
                boolean reachFinish = DataCheck.printCheckData200(outputStream, inputStream, blockIndex++, printState.get() == 0);
                pageHeight -= BLOCK_LINE_COUNT;
                if (!reachFinish) throw new JCPrinter.PrinterException(1539);
            }
        }
    }

    protected PageData generatePrintData(byte[] data, int width, int height, boolean hasReverseColor, boolean isTripleColor) {

        // Uses 200 as the block line count and the subclass width limit in pixels.
        return BitmapUtil.generatePageData(data, width, height, 200, getPointLimit(), hasReverseColor, isTripleColor);
    }

    /**
     * Widest page accepted, in pixels; wider pages raise 6147 in the overloads.
     */
    protected abstract int getPointLimit();

    protected void sendLineData(PageData.LineData lineData) {
        try {
            byte[] bytes = lineData.data;
            // A write failure becomes error 5632, ending the print loop through printPage's catch.
            DataSend.writeData(outputStream, bytes);

            long currentTimeMillis = System.currentTimeMillis();
            stringBuffer = new StringBuffer();
            // 每行数据发送后忙等约1毫秒
            while (true) {
                // The loop ends as soon as the millisecond clock ticks over, which can be much
                // sooner than a full millisecond after the write.
                if (System.currentTimeMillis() - currentTimeMillis >= 1) {
                    break;
                }else {
                    stringBuffer.append("1111111111");
                }
            }
            stringBuffer = null;
        } catch (IOException e) {

            throw new JCPrinter.PrinterException(5632);
        }
    }

    protected void sendPrintTimes(int quantity) {

        // −1 maps to 5632, and any other non-zero reply is thrown with that reply as its own error
        // code.
        int times = DataSend.printTimesInstructionSend(quantity, outputStream, inputStream, printCallback);
        if (times != 0) {
            if (times == -1) {
                throw new JCPrinter.PrinterException(5632);
            } else {
                throw new JCPrinter.PrinterException(times);
            }
        }
    }

    /**
     * Returns the first index in [start, end) where the whole of smallByte fits before end,
     * clamping end to the array length; empty or null arrays give −1. Example: {1,2,3,2,3}, {2,3},
     * start 2, end 5 gives 3.
     */
    public int getByteIndexOf(byte[] largeByte, byte[] smallByte, int start, int end) {
        if (largeByte == null || smallByte == null || largeByte.length == 0 || smallByte.length == 0) {
            return -1;
        }
        if (end > largeByte.length) end = largeByte.length;
        for (int i = start; i < end; i++) {
            if (largeByte[i] == smallByte[0] && (i + smallByte.length) <= end) {
                int count = 1;
                for (int j = 1; j < smallByte.length; j++) {
                    if (largeByte[i + j] == smallByte[j]) {
                        count++;
                    } else {
                        break;
                    }
                }
                if (count == smallByte.length) {
                    return i;
                }
            }
        }
        return -1;
    }
    @Override
    public int mm2Pix(double mmSize) {
        double pixSize = mmSize * getPrinterMultiple();
        return (int) ((pixSize - Math.floor(pixSize)) >= 1.0E-10 ? (int) pixSize + 1 : pixSize);
    }
    //是否运行在后台
    protected boolean isBackground = false ;

    /**
     * Stores the flag in the protected field, which starts as false.
     */
    public void setIsBackground(boolean isBackground) {
        this.isBackground = isBackground ;
    }
}
