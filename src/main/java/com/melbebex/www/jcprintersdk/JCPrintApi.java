/*
 * Gives apps one shared entry point to a label printer: connection, job and status calls go to a
 * JCAPI object held in a static field, while the drawing calls go straight to static JcImageSdkApi
 * methods and never use that object. The only way to get an instance is getInstance, which also
 * creates the JCAPI object, so every forwarding method relies on getInstance having run first.
 * Both job-start overloads pass the copies value through antiCounterfeit before it reaches
 * JCAPI.startJob, so a failed RFID paper check replaces it with -2.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.ScanCallback;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.HashMap;
import java.util.List;

public final class JCPrintApi {

    /**
     * Shared by every call on the singleton; it is assigned once, inside the locked block of
     * getInstance, and never reset.
     */
    private static JCAPI jcapi = null;

    /**
     * volatile so that the unlocked first null check in getInstance sees a fully built object
     * published by another thread.
     */
    private static volatile JCPrintApi jcPrint = null;

    private JCPrintApi() {
    }

    /**
     * Double-checked locking: the callback reaches JCAPI.getInstance only on the first call that
     * creates the instance. Later calls ignore their callback argument and return the existing
     * instance.
     */
    public static JCPrintApi getInstance(Callback callback) {
        if (JCPrintApi.jcPrint == null) {
            synchronized (JCPrintApi.class) {
                if (JCPrintApi.jcPrint == null) {
                    // jcapi is written before the volatile jcPrint, so a thread that reads a
                    // non-null jcPrint also sees jcapi.
                    JCPrintApi.jcapi = JCAPI.getInstance(callback);
                    JCPrintApi.jcPrint = new JCPrintApi();
                }
            }
        }
        return JCPrintApi.jcPrint;
    }

    //初始化
    public void init(Application application) {
        JCPrintApi.jcapi.init(application);
    }

    //通过设备地址连接打印机
    public int openPrinterByAddress(String address) {
        return JCPrintApi.jcapi.connectBluetoothPrinter(address);
    }

    //连接wifi或网口设备
    public int connectWifiPrinter(String ip, int port) {
        return JCPrintApi.jcapi.connectWifiPrinter(ip, port);
    }

    //配置wifi设备参数
    public int configurationWifi(String ssid, String password) {
        return JCPrintApi.jcapi.configurationWifi(ssid, password);
    }

    //wifi扫描
    public void scanWifiPrinter(ScanCallback callback) {
        JCPrintApi.jcapi.scanWifiPrinter(callback);
    }

    //初始化模板
    public int initImageProcessingDefault(String mPath, String lang){
        return JCPrintApi.jcapi.initImageProcessingDefault(mPath, lang);
    }

    //设置总打印张数
    public void setTotalQuantityOfPrints(int mTotalQuantityOfPrints){
        JCPrintApi.jcapi.setTotalQuantityOfPrints(mTotalQuantityOfPrints);
    }

    //启动打印任务
    public void startPrintJob(int copies, int totalQuantityOfPrints, int closingMode, PrintCallback printCallback) {
        JCPrintApi.jcapi.startJob(antiCounterfeit(copies), totalQuantityOfPrints, closingMode, printCallback);
    }

    /**
     * 启动打印任务
     * @param copies                     份数
     * @param mTotalQuantityOfPrints     总打印数量
     * @param closingMode                关闭模式
     * @param autoDeleteAfterPrinting    是否打印后删除
     * @param printCallback              打印回调
     */
    public void startPrintJob(int copies, int mTotalQuantityOfPrints, int closingMode, int autoDeleteAfterPrinting, PrintCallback printCallback) {
        JCPrintApi.jcapi.startJob(antiCounterfeit(copies), mTotalQuantityOfPrints, closingMode, autoDeleteAfterPrinting, printCallback);
    }

    //提交打印任务数据
    public void commitData(List<String> list, List<String> prev) {
        JCPrintApi.jcapi.commitData(list, prev);
    }

    //提交打印机不支持的打印任务
    public void commitImageData(int rotate, Bitmap pic, float width, float height, int pos, int direction, int deviationY, int status, int eachMove, String wifi_address) {
        // Unlike the list overload, this one passes a bitmap and its placement values to the other
        // JCAPI.commitData overload.
        JCPrintApi.jcapi.commitData(rotate, pic, width, height, pos, direction, deviationY, status, eachMove, wifi_address);
    }

    //结束打印任务
    public boolean endJob() {
        return JCPrintApi.jcapi.endJob();
    }

    //终止打印任务
    public boolean cancelJob() {
        return JCPrintApi.jcapi.cancelJob();
    }

    //关闭设备
    public void close() {
        // Any exception thrown while closing is discarded, so callers get no sign that closing
        // failed.
        try {
            JCPrintApi.jcapi.close();
        } catch (Exception e) {
        }
    }

    //获取连接状态
    public int isConnection() {
        return JCPrintApi.jcapi.isConnection();
    }

    /**
     * The RFID parameters are read only when JCAPI.isVer() is true. The value becomes -2 if
     * RfidDefaultState is -1, -2 or -3, or if used paper metres have reached the total: 50 used of
     * 50 gives -2, while 49 of 50 keeps the caller's value. In every other case the argument is
     * returned unchanged.
     */
    private int antiCounterfeit(int status){
        if (JCPrintApi.jcapi.isVer()) {
            // Any exception here, such as a missing key whose null Integer fails to unbox, leaves
            // status as it was passed in.
            try {
                HashMap<String, Integer> param = JCPrintApi.jcapi.getPrinterRfidParameter();
                int RfidDefaultState = param.get("RfidDefaultState");
                if ((RfidDefaultState == -1) || (RfidDefaultState == -3) || (RfidDefaultState == -2) || (param.get("RfidUsedPaperMetres") >= param.get("RfidAllPaperMetres"))) {
                    status = -2;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return status;
    }

    //获取打印图片缩放倍数
    public float getMultiple(){
        return JCPrintApi.jcapi.getMultiple();
    }

    //新建默认画板
    public void drawEmptyLabel(float lableWidth, float lableHeight, int gap, String tag) {
        // These drawing methods call JcImageSdkApi statically and do not go through jcapi.
        JcImageSdkApi.InitDrawingBoard(lableWidth, lableHeight, gap, tag);
    }

    //绘制文本
    public void drawLabelText(float lableRatio, float startX, float startY, float textWidth, String text,String fontFamilyName, float fontSize, int align, int style, int textAlign, int rotate, float html, float lineSpace, boolean[] direction) {
        JcImageSdkApi.DrawLableText(lableRatio, startX, startY, textWidth, text, fontFamilyName, fontSize, align, style, textAlign, rotate, html, lineSpace, direction);
    }

    //绘制一维码
    public void drawLabelBarCode(float startX, float startY, float width, float height, int type, String text, float fontSize, int rotate, float textHeight, int textPosition) {
        JcImageSdkApi.DrawLableBarCode(startX, startY, width, height, type, text, fontSize, rotate, textHeight, textPosition);
    }

    //绘制二维码
    public void drawLabelQrCode(float lableRatio, float startX, float startY, float imageWidth, String bitmapList, int errlevel, int rotate) {
        JcImageSdkApi.DrawLableQrCode(lableRatio, startX, startY, imageWidth, bitmapList, errlevel, rotate);
    }

    //绘制外形
    public void drawLabelGraph(float startX, float startY, float width, float height, int type, int rotate, float cornerRadius, float lineWidth, int lineType, float[] dashWidth) {
        JcImageSdkApi.DrawLableGraph(startX, startY, width, height, type, rotate, cornerRadius, lineWidth, lineType, dashWidth);
    }

    //绘制图片
    public void drawLabelImage(String imgStr, float startX, float startY, float imageWidth, float imageHeight, int rotate, int imageProcessingType, float imageProcessingValue) {
        JcImageSdkApi.DrawLableImage(imgStr, startX, startY, imageWidth, imageHeight, rotate, imageProcessingType, imageProcessingValue);
    }

    //绘制直线
    public void drawLabelLine(float startX, float startY, float width, float height, int rotate, int lineType, float[] dashWidth) {
        JcImageSdkApi.DrawLableLine(startX, startY, width, height, rotate, lineType, dashWidth);
    }

    //保存成JSON文件
    public byte[] generateLabelJson(){
        // The byte array comes directly from JcImageSdkApi.GenerateLableJson, with no processing
        // here.
        return JcImageSdkApi.GenerateLableJson();
    }

}
