/*
 * Wraps one JCPrinter behind a single entry point: connection, device settings, firmware upgrade
 * and print calls go to that printer, and static helpers go to JcImageSdkApi for preview images
 * and unit conversion. A print job needs its calls in order. startJob puts a new single-thread
 * pool in the static executorService and queues the job start on it. The commitData variants,
 * commitJob, pausePrint and resumePrint then need that pool. endJob or cancelJob run one last task
 * on it under a timeout and shut it down. The pool is static, so every JCAPI instance shares it,
 * and after shutdown commitData, pausePrint and resumePrint return without doing anything until
 * the next startJob.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.bean.ConfigBean;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.ScanCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.PrintData;
import com.melbebex.www.jcprintersdk.factory.printerfactory.CommonFactory;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;
import com.melbebex.www.jcprintersdk.util.UdpUtil;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every instance method forwards to jcPrinter unchanged. The job methods also keep the
 * static executorService: they queue work on it, or check that it exists and is not shut down.
 */
public class JCAPI {

    /**
     * 外观类，持有打印机实现对象，对标签机的连接，关闭，打印等功能进行包装
     */
    protected final JCPrinter jcPrinter;

    /**
     * 每次开始打印任务时创建的单线程池，用于与内部打印逻辑同步
     */
    protected static ExecutorService executorService;
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile JCAPI api = null;

    /**
     * Set to 1 by the queued task of each startJob overload, so it changes on the pool thread and
     * not on the caller's thread.
     */
    private int pageIndex;

    /**
     * 双重检查锁的懒汉式单例
     *
     * @param callback 回调
     * @return 单例
     */
    public static JCAPI getInstance(Callback callback) {
        // The callback is used only when the instance is first created. Later calls return the
        // same object and ignore their argument, so use setCallBack to change it.
        if (api == null) {
            synchronized (JCAPI.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (api == null) {
                    api = new JCAPI(callback);
                }
            }
        }
        return api;
    }

    /**
     * The constructor is public, so instances beyond the singleton can exist. Each has its own
     * JCPrinter, but all share the static executorService.
     */
    public JCAPI(Callback callback) {
        jcPrinter = new JCPrinter(callback);
    }

    public void setCallBack(Callback callback) {
        jcPrinter.setCallBack(callback);
    }

    public int configurationWifi(String name, String password) {
        return jcPrinter.configurationWifi(name, password);
    }

    /**
     * 获取配置的网络
     */
    public String getConfigurationWifi() {
        return jcPrinter.getConfigurationWifi();
    }

    @Deprecated
    public int setBluetoothDistributionNetwork(String name, String password) {
        // Same call as configurationWifi; the deprecated name is kept and does nothing more.
        return jcPrinter.configurationWifi(name, password);
    }

    @Deprecated
    public int openPrinterByAddress(Application context, String macAddress, int type) {
        return jcPrinter.openPrinterByAddress(context, macAddress, type);
    }

    /**
     * 通过蓝牙mac地址{@link String}来连接到指定的蓝牙
     *
     * @param macAddress
     */
    public int connectBluetoothPrinter(String macAddress) {
        // Bluetooth uses the one-argument openPrinterByAddress, while connectWifiPrinter uses the
        // two-argument overload with ip and ret passed through unchanged.
        return jcPrinter.openPrinterByAddress(macAddress);
    }

    public int connectWifiPrinter(String ip, int ret) {
        return jcPrinter.openPrinterByAddress(ip, ret);
    }

    public void scanWifiPrinter(ScanCallback callback) {
        // The search runs in UdpUtil and reports what it finds through the given callback. No
        // printer is connected here.
        UdpUtil.search(callback, 5);
    }

    /**
     * 关闭当前打印机
     */
    public void close() {
        jcPrinter.close();
    }

    /**
     * 返回当前连接状态
     */
    public int isConnection() {
        return jcPrinter.isConnection();
    }

    /**
     * 设置打印密度
     *
     * @param dpi
     */
    public int setPrinterDensity(int dpi) {
        return jcPrinter.setPrinterDensity(dpi);
    }

    public float getMultiple() {
        return jcPrinter.getMultiple();
    }

    /**
     * 获取当前打印机类型
     */
    public int getPrinterType() {
        return jcPrinter.getPrinterType();
    }

    /**
     * 获取当前打印机密度
     */
    public int getPrinterDensity() {
        return jcPrinter.getPrinterDensity();
    }

    /**
     * 设置打印机打印速度
     */
    public int setPrinterSpeed(int speed) {
        return jcPrinter.setPrinterSpeed(speed);
    }

    /**
     * 获取当前打印机的打印速度
     *
     * @return 当前的打印速度
     */
    public int getPrinterSpeed() {
        return jcPrinter.getPrinterSpeed();
    }

    /**
     * 设置标签类型
     *
     * @param type 标签类型
     */
    public int setLabelType(int type) {
        return jcPrinter.setLabelType(type);
    }

    /**
     * 定位校准
     *
     * @param type 校准方式
     */
    public int setPositioningCalibration(int type) {
        return jcPrinter.setPositioningCalibration(type);
    }

    /**
     * 获取当前标签类型
     */
    public int getLabelType() {
        return jcPrinter.getLabelType();
    }

    /**
     * 是否有rfid盲区
     */
    public boolean isHasRFIDBlindZone() {
        return jcPrinter.isHasRFIDBlindZone();
    }

    /**
     * 设置打印模式
     *
     * @param mode 打印模式
     */
    public int setPrinterMode(int mode) {
        return jcPrinter.setPrinterMode(mode);
    }

    /**
     * 获取打印模式
     */
    public int getPrinterMode() {
        return jcPrinter.getPrinterMode();
    }

    /**
     * 设置打印语言
     */
    public int setPrintLanguage(int i) {
        return jcPrinter.setPrintLanguage(i);
    }

    /**
     * 是否支持设置耗材
     */
    public boolean isSupportSetMaterial() {
        return jcPrinter.isSupportSetMaterial();
    }

    /**
     * 设置耗材
     */
    public int setLabelMaterial(int type) {
        return jcPrinter.setLabelMaterial(type);
    }

    /**
     * 获取当前打印机支持的打印语言
     */
    public int getPrinterLanguage() {
        return jcPrinter.getPrinterLanguage();
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param timeNum
     */
    public int setPrinterAutoShutdownTime(int timeNum) {
        return jcPrinter.setPrinterAutoShutdownTime(timeNum);
    }

    /**
     * 获取打印机自动关机时间
     */
    public int getAutoShutDownTime() {
        return jcPrinter.getAutoShutDownTime();
    }

    /**
     * 重置打印机
     */
    public int setPrinterReset() {
        return jcPrinter.setPrinterReset();
    }

    /**
     * 获取打印机电量
     */
    public int getPrinterElectricity() {
        return jcPrinter.getPrinterElectricity();
    }

    /**
     * 设置打印机音量等级
     *
     * @param level 音量等级
     */
    public int setVolumeLevel(int level) {
        return jcPrinter.setVolumeLevel(level);
    }

    /**
     * 获取打印机音量等级
     */
    public int getPrinterVolume() {
        // Forwards to getVolumeLevel, whose name differs from this method's.
        return jcPrinter.getVolumeLevel();
    }

    /**
     * 设置打印机声音开关
     *
     * @param isVoice 声音开关
     */
    public int setDeviceVoice(int isVoice) {
        return jcPrinter.setDeviceVoice(isVoice);
    }

    /**
     * 获取打印机声音开关
     */
    public int getDeviceVoice() {
        return jcPrinter.getDeviceVoice();
    }

    /**
     * 设置蓝牙声音开关
     *
     * @param isBluetooth 蓝牙声音开关
     */
    public int setBluetoothVoice(int isBluetooth) {
        return jcPrinter.setBluetoothVoice(isBluetooth);
    }

    /**
     * 获取蓝牙声音开关
     */
    public int getBluetoothVoice() {
        return jcPrinter.getBluetoothVoice();
    }

    /**
     * 纸张校准
     *
     * @param calibrationType 校准类型
     */
    public HashMap<String, Integer> paperCalibration(int calibrationType) {
        return jcPrinter.paperCalibration(calibrationType);
    }

    /**
     * 返回打印库配置
     *
     * @return 打印库配置
     */
    public ConfigBean getConfigBean() {
        return jcPrinter.getConfigBean();
    }

    /**
     * 防伪打印
     *
     * @param index 索引
     */
    public int setAnti(int index) {
        return jcPrinter.setAnti(index);
    }


    /**
     * 获取有效打印区域
     */
    public int getPrinterArea() {
        return jcPrinter.getPrinterArea();
    }

    /**
     * 获取软件版本
     */
    public String getPrinterSoftWareVersion() {
        return jcPrinter.getPrinterSoftWareVersion();
    }

    /**
     * 获取打印机SN号
     */
    public String getPrinterSn() {
        return jcPrinter.getPrinterSn();
    }

    /**
     * 获取打印机蓝牙地址
     */
    public String getPrinterBluetoothAddress() {
        return jcPrinter.getPrinterBluetoothAddress();
    }


    /**
     * 返回是否支持rfid写入
     */
    public boolean isPrinterSupportrWriteRfid() {
        return jcPrinter.isPrinterSupportrWriteRfid();
    }

    /**
     * 获取硬件版本
     */
    public String getPrinterHardWareVersion() {
        return jcPrinter.getPrinterHardWareVersion();
    }

    /**
     * 获取打印机是否支持RFID
     */
    public boolean isSupportRFID() {
        return jcPrinter.isSupportRFID();
    }

    /**
     * B21 系列与通用工厂的打印机返回false，其余按是否支持RFID判断
     */
    public boolean isVer() {
        // Returns true only when all three tests pass. Example: a device named "B21..." gives
        // false even with RFID support, and so does any printer built by CommonFactory. Otherwise
        // the result equals isSupportRFID.
        if (jcPrinter.getDeviceName().startsWith("B21")) {
            return false;
        }
        if (jcPrinter.printerFactory instanceof CommonFactory) {
            return false;
        }
        if (jcPrinter.isSupportRFID()) {
            return true;
        }
        return false;
    }

    /**
     * 获取RFID参数
     */
    public HashMap getPrinterRfidParameter() {
        return jcPrinter.getPrinterRfidParameter();
    }

    /**
     * 获取RFID参数列表
     */
    public List<HashMap> getPrinterRfidParameters() {
        return jcPrinter.getPrinterRfidParameters();
    }

    /**
     * 获取rfid成功次数
     */
    public HashMap getPrinterRfidSuccessTimes() {
        return jcPrinter.getPrinterRfidSuccessTimes();
    }

    /**
     * 是否支持打印历史
     */
    public boolean isSupportGetPrinterHistory() {
        return jcPrinter.isSupportGetPrinterHistory();
    }

    /**
     * 获取打印机打印历史
     */
    public HashMap<String, Object> getPrintingHistory() {
        return jcPrinter.getPrintingHistory();
    }

    /**
     * 获取打印机的日志
     */
    public LogBean getPrinterLog() {
        return jcPrinter.getPrinterLog();
    }

    /**
     * 获取打印机防伪key
     */
    public String getAntiCounterfeiKey() {
        return jcPrinter.getAntiCounterfeiKey();
    }

    /**
     * 开始打印任务
     *
     * @param finalDensity
     * @param paperType
     * @param printMode
     * @param printCallback
     */
    public void startJob(int finalDensity, int paperType, int printMode, PrintCallback printCallback) {
        PrintLog.info(JCAPI.class.getSimpleName(), "startJob", "SDK测试-进入方法");
        // Each call replaces the static pool with a new one under a unique name. startJob does not
        // shut down the pool it replaces, and later calls go to the new pool.
        executorService = ThreadUtil.getSingleThreadPool("API-" + UUID.randomUUID().toString());
        // The job start runs on the pool, so startJob returns before the printer is set up. Tasks
        // queued afterwards on the same pool run only after this one finishes.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //首次分页，默认为1
                pageIndex = 1;
                try {
                    // This overload always sets density and uses color 0.
                    jcPrinter.startJob(finalDensity, paperType, printMode, true, 0, printCallback);
                } catch (NullPointerException e) {
                    PrintLog.error(JCAPI.class.getSimpleName(), "startJob", "something is null, maybe it is disconnected");
                    // A NullPointerException from the printer, for example after a disconnect,
                    // reaches printCallback as onError(23, 3) instead of escaping on the pool
                    // thread. No other exception type is caught here.
                    printCallback.onError(23, 3);
                }
            }
        });
    }

    /**
     * Same as the first overload except that the caller's color is passed instead of 0.
     */
    public void startJob(int finalDensity, int paperType, int printMode, int color, PrintCallback printCallback) {
        PrintLog.info(JCAPI.class.getSimpleName(), "startJob", "SDK测试-进入方法");
        executorService = ThreadUtil.getSingleThreadPool("API-" + UUID.randomUUID().toString());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //首次分页，默认为1
                pageIndex = 1;
                try {
                    jcPrinter.startJob(finalDensity, paperType, printMode, true, color, printCallback);
                } catch (NullPointerException e) {
                    PrintLog.error(JCAPI.class.getSimpleName(), "startJob", "something is null, maybe it is disconnected");
                    printCallback.onError(23, 3);
                }
            }
        });
    }

    /**
     * 开始打印任务，可指定是否设置密度
     *
     * @param finalDensity
     * @param paperType
     * @param printMode
     * @param isSetDensity
     * @param printCallback
     */
    public void startJob(int finalDensity, int paperType, int printMode, boolean isSetDensity, PrintCallback printCallback) {
        PrintLog.info(JCAPI.class.getSimpleName(), "startJob", "SDK测试-进入方法");
        executorService = ThreadUtil.getSingleThreadPool("API-" + UUID.randomUUID().toString());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //首次分页，默认为1
                pageIndex = 1;
                try {
                    // Passes the caller's isSetDensity with color 0.
                    jcPrinter.startJob(finalDensity, paperType, printMode, isSetDensity, 0, printCallback);
                } catch (NullPointerException e) {
                    PrintLog.error(JCAPI.class.getSimpleName(), "startJob", "something is null, maybe it is disconnected");
                    printCallback.onError(23, 3);
                }
            }
        });
    }

    public void commitJob(String printData, String printInfo) {
        // Submits straight to the pool without the started-job check the other commit methods use;
        // before any startJob there is no pool and nothing is done, as in endJob.
        if (executorService == null) {
            return;
        }
        // Queued, so it runs after the job start and any earlier queued tasks, in submission
        // order.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                jcPrinter.commitJob(printData, printInfo);
            }
        });
    }


    /**
     * 取消打印任务，最多等待30秒，结束后关闭线程池
     */
    public boolean cancelJob() {
        PrintLog.debug(JCAPI.class.getSimpleName(), "cancelJob", "begin");
        try {
            // invokeAny with a single task simply waits for that task's result. On a single-thread
            // pool it starts only after tasks already queued, so the 30-second limit covers their
            // time too.
            boolean result = executorService.invokeAny(Collections.singletonList(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return jcPrinter.cancelJob();
                }
            }), 30_000, TimeUnit.MILLISECONDS);
            return result;
        } catch (Exception e) {
            // Reached on timeout, on interruption, when jcPrinter.cancelJob throws, and when no
            // pool exists because startJob was never called. The printer is reset and false is
            // returned.
            PrintLog.logException(JCAPI.class.getSimpleName(), "cancelJob", e);
            jcPrinter.reset();
        } finally {
            if (executorService != null) {
                // Runs on every path, success included, and interrupts any task still running.
                // After this, commitData, pausePrint and resumePrint return early until the next
                // startJob.
                executorService.shutdownNow();
            }
        }
        // Reached only when the cancel produced no result.
        PrintLog.debug(JCAPI.class.getSimpleName(), "cancelJob", "end");
        return false;
    }

    public void commitJob(int printCount, PrintCallback printCallback) {

    }

    /**
     * 结束打印任务，最多等待14秒，结束后关闭线程池
     */
    public boolean endJob() {
        PrintLog.info(JCAPI.class.getSimpleName(), "endJob", "call method");
        // No job was ever started, so there is no pool to run on.
        if (executorService == null) {
            return false;
        }
        try {
            // Same queue ordering as cancelJob: the 14 seconds include the wait for any commit,
            // pause or resume tasks still ahead of this one.
            return executorService.invokeAny(Collections.singletonList(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return jcPrinter.endJob();
                }
            }), 14, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException | RejectedExecutionException e) {
            // A failure thrown inside jcPrinter.endJob arrives wrapped in ExecutionException. A
            // timeout or a rejected submission also ends here, and all of them return false.
            PrintLog.logException(JCAPI.class.getSimpleName(), "endJob", e);
        } finally {
            // Shuts the pool down after every outcome, so the job cannot take more work without a
            // new startJob.
            if (!executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
        return false;
    }

    /**
     * 设置更新服务器参数
     */
    public void setUpdateFirmwareRequest(String version, String jobId, String source, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Each rejection in this method reports onUpdateAbnormal(2) and returns without reaching
        // the printer.
        if (TextUtils.isEmpty(version)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        if (TextUtils.isEmpty(jobId)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        if (TextUtils.isEmpty(source)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        // Trimming comes after the empty checks, so "  " passes TextUtils.isEmpty, becomes "" and
        // then fails the pattern.
        version = version.trim();
        // The pattern needs one or more digits, a dot and exactly two digits. "1.05" and "12.30"
        // pass; "1.5", "1.005" and " v1.05" fail.
        if (!Pattern.matches("^[0-9]\\d*\\.\\d{2}$", version)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        jcPrinter.setUpdateFirmwareRequest(version, jobId, source, upDateDeviceSoftWareCallback);
    }

    /**
     * 设置更新服务器参数
     */
    public void setUpdateFirmwareRequest(int type, String softwareVersion, String hardwareVersion, String filePath, String fileName, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        if (TextUtils.isEmpty(filePath)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        // A null softwareVersion skips this check and is passed on as null. An empty string is not
        // null, trims to "" and is rejected.
        if (softwareVersion != null) {
            softwareVersion = softwareVersion.trim();
            if (!Pattern.matches("^[0-9]\\d*\\.\\d{2}$", softwareVersion)) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
                return;
            }
        }
        if (TextUtils.isEmpty(hardwareVersion)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        // hardwareVersion is required and must match the same two-decimal pattern, for example
        // "2.10".
        hardwareVersion = hardwareVersion.trim();
        if (!Pattern.matches("^[0-9]\\d*\\.\\d{2}$", hardwareVersion)) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(2);
            return;
        }
        jcPrinter.setUpdateFirmwareRequest(type, softwareVersion, hardwareVersion, filePath, fileName, upDateDeviceSoftWareCallback);
    }

    /**
     * 取消固件升级请求
     */
    public void cancelFirmwareRequest() {
        jcPrinter.cancelFirmwareRequest();
    }

    /**
     * 控制sdk输入日志开关
     *
     * @param isOpenLog
     */
    public static void setLog(boolean isOpenLog) {
        // Static, so logging can be switched before any instance exists.
        LogFileUtils.logSwitch(isOpenLog);
    }

    /**
     * 设置打印总数量
     *
     * @param quantity
     */
    public void setTotalQuantityOfPrints(int quantity) {
        jcPrinter.setTotalQuantityOfPrints(quantity);
    }

    /**
     * 获取打印机颜色类型
     */
    public int getPrinterColorType() {
        return jcPrinter.getPrinterColorType();
    }

    /**
     * 灰度处理
     *
     * @param bitmapPath
     * @param lightness
     * @param bw2whMode
     */
    public static byte[] gradientImageProcess(String bitmapPath, double lightness, boolean bw2whMode) {
        return JcImageSdkApi.gradientImageProcess(bitmapPath, lightness, bw2whMode);
    }

    /**
     * 初始化图像处理
     *
     * @param licence 许可证
     */
    @Deprecated
    public static int initImageProcessing(String licence) {
        // Passes an empty second argument. The instance method initImageProcessingDefault lets the
        // caller choose it and goes through jcPrinter instead.
        return JcImageSdkApi.initImageProcessingDefault(licence, "");
    }

    public static Bitmap createBarCode(String singleBarSize, int stringMaxLen, int degreeRotation, int barcodeType, int offsetX, int offsetY, int widthScaleMultiple) {

        return null;
    }

    public Bitmap createEmptyDataBarCode(String barcode, String width, int mode, int end2, int separator, int center, int i, int end) {

        return null;
    }

    /**
     * 生成打印预览图
     */
    public static ImageParam generatePrintPreviewImage(String barcodeFormat, float inchDpi, float width, int height) {
        // This helper and the preview and conversion helpers below are static and only call
        // JcImageSdkApi. They need no instance and no connected printer.
        return JcImageSdkApi.generatePrintPreviewImage(barcodeFormat, inchDpi, width, height);
    }

    /**
     * 毫米转英寸
     */
    public static float mmToInch(float mmValue) {
        return JcImageSdkApi.mmToInch(mmValue);
    }

    /**
     * 英寸转毫米
     */
    public static float inchToMm(float inchValue) {
        return JcImageSdkApi.inchToMm(inchValue);
    }

    /**
     * 获取显示倍率
     */
    public static float getDisplayMultiple(float inchDpi, int printDpi) {
        return JcImageSdkApi.getDisplayMultiple(inchDpi, printDpi);
    }

    /**
     * 毫米转像素
     */
    public static int mmToPixel(float printDpi, float mmValue) {
        return JcImageSdkApi.mmToPixel(printDpi, mmValue);
    }

    /**
     * 像素转毫米
     */
    public static float pixelToMm(int pixelValue, float inchDpi) {
        return JcImageSdkApi.pixelToMm(pixelValue, inchDpi);
    }

    public static ImageParam generateTextPreviewImage(String text, float fontSize, float width) {
        return JcImageSdkApi.generateTextPreviewImage(text, fontSize, width);
    }

    public static ImageParam generateTimePreviewImage(String time, float fontSize, float width) {
        return JcImageSdkApi.generateTimePreviewImage(time, fontSize, width);
    }

    public static ImageParam generateTextPreviewImage(String text, float fontSize, int rotate) {
        return JcImageSdkApi.generateTextPreviewImage(text, fontSize, rotate);
    }

    public static ImageParam generateTimePreviewImage(String time, float fontSize, int height) {
        return JcImageSdkApi.generateTimePreviewImage(time, fontSize, height);
    }

    public static ImageParam generateSerialNumberPreviewImage(String serialNumberStr, float startNumber, float interval) {
        return JcImageSdkApi.generateSerialNumberPreviewImage(serialNumberStr, startNumber, interval);
    }

    public static ImageParam generateBarcodePreviewImage(String type, float inchDpi) {
        return JcImageSdkApi.generateBarcodePreviewImage(type, inchDpi);
    }

    public static ImageParam generateQrCodePreviewImage(String type, float inchDpi) {
        return JcImageSdkApi.generateQrCodePreviewImage(type, inchDpi);
    }

    public static ImageParam generateLinePreviewImage(String width, float height) {
        return JcImageSdkApi.generateLinePreviewImage(width, height);
    }

    public static ImageParam generateGraphPreviewImage(String type, float width) {
        return JcImageSdkApi.generateGraphPreviewImage(type, width);
    }

    public static ImageParam generateImagePreviewImage(String width, byte[] posX, long posY, float height) {
        return JcImageSdkApi.generateImagePreviewImage(width, posX, posY, height);
    }

    public static ImageParam generateTablePreviewImage(String type, float width, float height) {
        return JcImageSdkApi.generateTablePreviewImage(type, width, height);
    }

    /**
     * @param buffer        源数据
     * @param width         图片宽
     * @param height        图片高
     * @param quality       压缩质量
     * @param completePath  存储路径
     */
    public static void createImg(byte[] buffer, long width, long height, int quality, String completePath) {
        JcImageSdkApi.createImg(buffer, width, height, quality, completePath);
    }

    /**
     * 取消主控面板升级
     */
    public void cancelMainControlPanelUpgrade() {
        jcPrinter.cancelMainControlPanelUpgrade();
    }

    /**
     * 主控面板升级
     *
     * @param softwareVersion
     * @param hardwareVersion
     * @param filePath
     * @param upDateDeviceSoftWareCallback
     */
    public void setMainControlPanelUpgrade(String softwareVersion, String hardwareVersion, String filePath, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Unlike setUpdateFirmwareRequest, the arguments are not checked here and go straight to
        // the printer.
        jcPrinter.setMainControlPanelUpgrade(softwareVersion, hardwareVersion, filePath, upDateDeviceSoftWareCallback);
    }


    /**
     * 获取打印sdk的版本号
     */
    public String getSdkVersion() {
        // A fixed string built into this class, not read from the printer.
        return "3.2.0-beta4";
    }

    /**
     * 提交打印数据，并从打印信息中取出各页的epc
     *
     * @param data 打印数据
     * @param info 打印信息
     */
    public void commitData(final List<String> data, final List<String> info) {
        PrintLog.info(JCAPI.class.getSimpleName(), "commitData", "SDK-进入提交数据方法");
        // All commitData variants check only that a job was started and not yet ended or
        // cancelled. They then call jcPrinter on the caller's thread instead of queuing on the
        // pool.
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        ArrayList<String> epcList = new ArrayList<>();
        // Builds one epc per parsed info entry. Example:
        // [{"printerImageProcessingInfo":{"epc":"A"}}, {"printerImageProcessingInfo":{}}, "x"]
        // gives ["A", ""].
        for (String s : info) {
            try {
                // Invalid JSON, or a missing or non-object printerImageProcessingInfo, throws
                // JSONException. The catch below then drops that entry, so epcList can be shorter
                // than info and later epcs move up a position.
                JSONObject printerInfoJsonObject = new JSONObject(s);
                JSONObject epcJsonObject = printerInfoJsonObject.getJSONObject("printerImageProcessingInfo");

                if (epcJsonObject == null) {
                    continue;
                }
                if (epcJsonObject.has("epc")) {
                    epcList.add(epcJsonObject.getString("epc"));
                } else {
                    // An empty string keeps this entry's position when it has no epc.
                    epcList.add("");
                }
            } catch (JSONException ignored) {
            }
        }

        PrintLog.info(JCAPI.class.getSimpleName(), "commitData", "SDK测试-线程池调用");
        // Runs on the caller's thread, so it is not ordered behind tasks still queued on the pool.
        jcPrinter.commitData(data, info, epcList);
    }

    /**
     * 提交打印数据
     *
     * @param data       打印data
     * @param printWidth 宽
     */
    public void commitData(byte[] data, int printWidth, int printHeight, int dimension, int printInk, int marginLeft, int marginRight, int marginTop, String fontType) {
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        PrintLog.info(JCAPI.class.getSimpleName(), "commitData", "SDK测试-线程池调用");
        // Packs the arguments into a PrintData in the order its constructor takes them. From here
        // it follows the same path as commitData(PrintData).
        PrintData printData = new PrintData(data, printWidth, printHeight, dimension, printInk, marginLeft, marginRight, marginTop, fontType, false);
        jcPrinter.commitData(printData);
    }

    /**
     * 提交打印数据
     *
     * @param printData 打印data
     */
    public void commitData(PrintData printData) {
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        PrintLog.info(JCAPI.class.getSimpleName(), "commitData", "SDK测试-线程池调用");
        jcPrinter.commitData(printData);
    }

    /**
     * 提交位图打印数据
     */
    public void commitData(int imgMode, Bitmap bitmap, float rotateGap, float size, int degreeRotation, int density, int horizontalOffset, int verticalOffset, int number, String printInfo) {
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "");
        // Passes the bitmap and its settings through unchanged; like the other commitData variants
        // it runs on the caller's thread.
        jcPrinter.commitData(imgMode, bitmap, rotateGap, size, degreeRotation, density, horizontalOffset, verticalOffset, number, printInfo);
    }

    /**
     * 提交打印数据
     *
     * @param sqlData 打印data
     * @param params  打印data
     * @param info    json
     */
    public void commitData(List<String> sqlData, List<String> params, List<String> info) {
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        // No epc extraction here: the three lists go to the printer as given.
        jcPrinter.commitData(sqlData, params, info);
    }

    /**
     * 暂停打印
     */
    public void pausePrint() {
        PrintLog.info(JCAPI.class.getSimpleName(), "pausePrint", "call method");
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "pausePrint", "failed to pause cause of not startjob");
            return;
        }
        // Queued so the pause runs after earlier queued tasks such as the job start. A pause
        // issued right after startJob therefore still follows it.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                jcPrinter.pausePrint();
            }
        });
    }

    /**
     * 恢复打印
     */
    public void resumePrint() {
        if (executorService == null || executorService.isShutdown()) {
            PrintLog.error(JCAPI.class.getSimpleName(), "resumePrint", "failed to resume cause of not startjob");
            return;
        }
        // Queued like pausePrint, so a pause followed by a resume run in that order.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                jcPrinter.resumePrint();
            }
        });
    }

    /**
     * 条形码检测
     *
     * @param barcodeFormat 条形码内容
     * @param barcodeType   条形码类型
     */
    public int checkBarcodeContent(String barcodeFormat, int barcodeType) {
        return jcPrinter.checkBarcodeContent(barcodeFormat, barcodeType);
    }

    /**
     * 二维码检测
     *
     * @param barcodeFormat      二维码内容
     * @param barcodeErrorLevelH 纠错等级
     */
    public int checkQrcodeContent(String barcodeFormat, int barcodeErrorLevelH) {
        // Forwards to qrcodeFormatCheck, whose name differs from this method's; the result code
        // comes back unchanged.
        return jcPrinter.qrcodeFormatCheck(barcodeFormat, barcodeErrorLevelH);
    }

    /**
     * 初始化图像处理
     *
     * @param licence
     */
    public int initImageProcessingDefault(String licence, String noBootDirectory) {
        // Instance counterpart of the static initImageProcessing, but it goes through jcPrinter
        // with the caller's directory.
        return jcPrinter.initImageProcessingDefault(licence, noBootDirectory);
    }

    /**
     * 初始化
     */
    public boolean init(Application context) {
        // Goes to jcPrinter.init with the application context and returns its result unchanged.
        return jcPrinter.init(context);
    }

    /**
     * 设置是否后台打印
     *
     * @param isBackgroundPrint 是否后台打印
     */
    public void setIsBackground(boolean isBackgroundPrint) {
        jcPrinter.setIsBackground(isBackgroundPrint);
    }
}
