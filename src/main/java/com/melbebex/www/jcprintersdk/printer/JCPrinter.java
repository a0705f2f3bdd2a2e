/*
 * Drives a label printer over Bluetooth or WiFi: opening a link picks a back end from the device
 * name or from the printer's own replies, and a factory object built for the detected model then
 * carries every settings query and print command. The static sPrinterType holds the model id, and
 * most methods compare it to choose between the DetongFactory, ZicoxFactory, SNBCFactory and
 * protocol-based branches. Most settings calls clear the shared heartbeat beat flag around one
 * request–reply exchange on the connection's streams and set it again afterwards. Printing runs
 * startJob, then commitData calls that fill the inner PrintQueue, then endJob or cancelJob; the
 * queue feeds pages to the factory's print task on an executor and relays its callbacks, shifting
 * error codes right by 8 bits. A connect must succeed before any query, and the WiFi connect needs
 * init to have stored the Application.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.ConfigBean;
import com.melbebex.www.jcprintersdk.bean.HeartStatus;
import com.melbebex.www.jcprintersdk.bean.LogBean;
import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.NeedDataCallBack;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.PrintData;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B16Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B18Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B203Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B20Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B32Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B3SFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B3SZXFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.C1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.CommonFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D101Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D110Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D11Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.DetongFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.FustFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.H10Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.H1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.K1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.K1SFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.P1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.SNBCFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.ZicoxFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2_zx.B21C2BZXFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2_zx.B21C3WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2WFactory;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartbeatThread;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.detong.DetongPrintTask;
import com.melbebex.www.jcprintersdk.printer.snbc.SNBCPrintTask;
import com.melbebex.www.jcprintersdk.printer.zicox.ZicoxPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.search.SendUdpRunnable;
import com.melbebex.www.jcprintersdk.util.ByteResolveUtil;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;
import com.melbebex.www.jcprintersdk.util.FileUtil;
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.RfidDataUtil;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;
import com.melbebex.www.jcprintersdk.util.WifiSupport;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 文件功能描述：
 *           JC蓝牙设备接口
 *
 * 内部类描述：
 *           printQueue内部类，打印队列
 *           打印数据依次存放在pageTaskQueue中，由线程引导打印
 */
@SuppressWarnings("unused")
public class JCPrinter {

    private static final String TAG = JCPrinter.class.getSimpleName();
    /**
     * Static and volatile, so the detected model id is shared by every instance and read across
     * threads; -1 means no connection, and 99, 52993 and 53249 select the DetongFactory,
     * ZicoxFactory and SNBCFactory branches throughout the class.
     */
    public static volatile int sPrinterType = -1;

    /**
     * Values of printState: startJob moves IDLE to START, pausePrint moves to PAUSE, queue errors
     * set ERROR, and the cancel and end paths set CANCEL and then IDLE.
     */
    public static final int PRINT_STATE_IDLE = 0;
    public static final int PRINT_STATE_START = 1;
    public static final int PRINT_STATE_PAUSE = 2;
    public static final int PRINT_STATE_CANCEL = 3;
    public static final int PRINT_STATE_ERROR = 4;
    public static final int PRINT_STATE_FINISH = 5;
    public static final int PRINT_STATE_PAUSE_END = 6;
    /**
     * 0 after a Bluetooth connect and 1 after a WiFi connect; configurationWifi refuses with -3 on
     * WiFi, and the Bluetooth-off receiver closes the socket only when this is 0.
     */
    private static int sConnectType;

    /**
     * Static cache of version and capability data; the getters reuse a stored value until it reads
     * -1 or -2, and cleanLocalData and cleanPrintData reset it.
     */
    public static PrinterInfo sPrinterInfo = new PrinterInfo();

    /**
     * Model-specific factory that supplies the getter, setter and print task; it is null before a
     * connect and after most close paths, which is why nearly every public method checks it first.
     */
    public volatile AbstractFactory printerFactory;

    private Application application;
    /**
     * Open transport whose input and output streams every native command uses; it is set only by
     * the JC Bluetooth path and the WiFi connect, not by the three third-party branches.
     */
    private volatile AbstractDeviceAttributes sAbsDeviceAttributesConnect;
    /**
     * Two-colour capability parsed from the status reply during connect; 0 means single colour,
     * and startJob downgrades a colour request of 1 to 0 while this stays 0.
     */
    public volatile int supportColor = 0;

    /**
     * 已经链接上的设备的mac地址
     */
    private String mDeviceAddress = "";
    /**
     * 原始设备名
     */
    private volatile String sDeviceName = "";
    /**
     * 设备的蓝牙mac地址
     */
    private volatile String sBluetoothAddress = "-1";
    /**
     * 设备的序列号
     */
    private volatile String sPrinterSn = "-1";
    /**
     * 打印状态
     */
    protected volatile int printState = PRINT_STATE_IDLE;
    /**
     * 在主线程中处理callback
     */
    private final Handler mainHandler;
    /**
     * Posts the delayed lifecycle-callback removal in keepConnectionInBackground; mainHandler
     * carries print callbacks, and both run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last successful Bluetooth handshake, used to reuse the existing link when the
     * same address is opened again within 3000 ms.
     */
    long lastConnTime = 0;

    /**
     * Model id as reported, kept before getPrinterFactory may rewrite sPrinterType to a family
     * default; the public getPrinterType returns it except for types 99 and 53249.
     */
    int realType = -1;

    /**
     * Executor running the current page-feeding loop; replaced on each queue start and shut down
     * by cancel, end and non-pause errors.
     */
    private ExecutorService printExecutor = null;

    /**
     * Set only at the very end of a startJob that passed every check; commitJob does nothing while
     * it is false.
     */
    private boolean isStartJobSuccess;

    private Callback mCallback;
    /**
     * Static, so one heartbeat thread is tracked across instances; close paths stop it through
     * setConnectionStatus(false) before dropping the reference.
     */
    private static HeartbeatThread mHeartBeatThread;
    /**
     * Queue depth at or below which the print loop calls onBufferFree, asking the caller for up to
     * this many more pages.
     */
    private final int WAIT_BUFFER_SIZE = 4;
    protected final PrintQueue printQueue = new PrintQueue();
    /**
     * Caller's callback for the running job, stored by startJob; the queue's internal callback
     * forwards to it.
     */
    private PrintCallback outPrintCallback;
    /**
     * Codes passed to UpDateDeviceSoftWareCallback.onUpdateAbnormal; the update paths also pass a
     * literal 6 when the battery level or upgrade status cannot be read.
     */
    private static final int UPDATE_DISCONNECTED = 0x01;
    public static final int UPDATE_NO_SUPPORT = 0x02;
    private static final int UPDATE_LOW_BATTERY = 0x03;
    private static final int UPDATE_VERIFY_FAIL = 0x04;
    private static final int UPDATE_PRINTER_BUSY = 0x05;
    /**
     * Last label type requested, stored before the setting is sent and passed to generatePageData
     * for each queued page.
     */
    private int paperType;
    /**
     * Printer configuration parsed on protocol 4 and above; when null, paperCalibration reports -3
     * and the firmware update on a CommonFactory printer reports 6.
     */
    private ConfigBean configBean;
    /**
     * Directory under the app's external files folder where init copies the bundled font files;
     * initImageProcessingDefault falls back to it.
     */
    private String sdkFontPath = "";

    /**
     * 设置BT回调
     * @param callback
     */
    public void setCallBack(Callback callback){
        // A null callback is ignored so the previous one stays; otherwise the running heartbeat
        // thread receives the new one as well.
        if (callback!=null){
            mCallback = callback;
            if(mHeartBeatThread!=null){
                mHeartBeatThread.setCallback(mCallback);
            }
            // A DetongFactory keeps the callback it was built with, so its printer is closed and
            // the factory rebuilt to route events to the new callback.
            if(printerFactory instanceof DetongFactory){
                PrintLog.info(TAG,"setCallBack","关闭德通打印机");
                if(((DetongFactory)printerFactory).getLpapi().isPrinterOpened()){
                    ((DetongFactory)printerFactory).getLpapi().closePrinter();
                }
                printerFactory = new DetongFactory(mCallback);
            }
        }
    }


    public JCPrinter(Callback cb) {
        mCallback = cb;
        // Callbacks posted here run on the main looper, so callers may touch UI from them.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取打印机型号
     *
     * @return -1 失败 其它 打印机型号
     */
    private int getPrinterType(int connectType) {
        // Sends the type query and expects a reply starting with the success head;
        // parseContainHeadData gives null when that head is absent, which returns -1, otherwise
        // checkPrinterType turns the payload into the model id.
        byte[] bytes = DataSend.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD, 8, mCallback, false);
        bytes = DataCheck.parseContainHeadData(bytes, Constant.GET_PRINTER_TYPE_SUCCESS_HEAD);
        if (bytes == null) {
            return -1;
        }
        return DataCheck.checkPrinterType(bytes);
    }

    /**
     * 根据设备名变更获取ID
     * @return
     */
    public int getPrinterType(){
        // Types 99 and 53249 each cover several models, so the id is refined from the stored
        // device name; every other case returns realType.
        if(sPrinterType==99&&!TextUtils.isEmpty(sDeviceName)){
            return getDeTonggerDeviceType(sDeviceName);
        }

        if(sPrinterType==53249&&!TextUtils.isEmpty(sDeviceName)){
            return  getSNBCDeviceType(sDeviceName);
        }
        return realType;
    }

    /**
     * 获取新北洋打印机类型
     * @param devicename
     * @return
     */
    public int getSNBCDeviceType(String devicename) {
        // Only the prefix decides: "T2_A" and "BTP_A" give 53249, "T2S_A" does not start with
        // "T2_" and gives 53250, and any other name falls back to 53249.
        if(devicename.startsWith("T2_")||devicename.startsWith("BTP_")) {
            return 53249;
        }else if(devicename.startsWith("T2S_")) {
            return 53250;
        }else {
            return 53249;
        }
    }
    /**
     * 设置WiFi
     *
     * @param ssid     网络名称
     * @param password 密码
     * @return -1 失败 -3 WiFi连接时不支持 其它 设置结果
     */
    public synchronized int configurationWifi(String ssid, String password) {
        try {
            // Provisioning goes over the current link, so it is refused with -3 while connected by
            // WiFi; the finally block restores the beat flag even after an exception returns -1.
            if (sConnectType == 1)
                return -3;
            HeartBeatConstant.getInstance().setBeat(false);
            return printerFactory.getPrinterSetter().setBluetoothDistributionNetwork(ssid, password,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), null);
        } catch (Exception e) {
            return -1;
        } finally {
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }


    /**
     * 获取配网信息
     *
     * @return -1-失败
     */
    public synchronized String getConfigurationWifi() {
        try {
            HeartBeatConstant.getInstance().setBeat(false);
            return printerFactory.getPrinterGetter().getWifiConfig(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), null);
        } catch (Exception exception) {
            return "-1";
        } finally {
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 局域网搜索wifi功能
     *
     * @return 搜索结果
     */
    public ArrayList<PrinterDevice> searchDeviceInLan() {
        // SendUdpRunnable adds results from another thread, so add is synchronized on the list and
        // the copy below takes the same lock.
        final ArrayList<PrinterDevice> devices = new ArrayList<PrinterDevice>() {
            @Override
            public synchronized boolean add(PrinterDevice device) {
                return super.add(device);
            }
        };
        // The runnable is given 3000 ms and this thread sleeps the same 3000 ms, so the result
        // holds whatever replies arrived in that window.
        SendUdpRunnable sendUdpRunnable = new SendUdpRunnable(3000, devices);
        ThreadUtil.getSingleThreadPool().execute(sendUdpRunnable);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (devices) {
            // A copy is returned so additions from a still-running search do not change the
            // caller's list.
            return new ArrayList<>(devices);
        }
    }

    /**
     * 启动打印服务
     *
     * @param address 蓝牙地址
     * @param type    接口类型
     * @return 0 成功 其它 失败
     */
    public synchronized int openPrinterByAddress(Application application, String address, int type) {
        PrintLog.info(TAG, "openPrinterByAddress", "外部调用连接");
        // Only type 0 is accepted; it delegates to the Bluetooth connect below.
        if (type != 0) {
            return -1;
        }
        return openPrinterByAddress(address);
    }

    private boolean keepConnectionInBackground() {
        // Runs one second later on the main looper: the current Application is found by
        // reflection, and any entry in its private lifecycle-callback list whose canonical class
        // name equals the string below is unregistered; failures are only logged and the method
        // returns true regardless.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Application application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                    Field field = Class.forName("android.app.Application").getDeclaredField("mActivityLifecycleCallbacks");
                    field.setAccessible(true);
                    ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks = (ArrayList<Application.ActivityLifecycleCallbacks>) field.get(application);
                    String detongActivityLifecycleClass = "com.dothantech.common.c";
                    // 遍历副本，注销回调会修改原列表
                    for (Application.ActivityLifecycleCallbacks lifecycleCallbacks : new ArrayList<>(mActivityLifecycleCallbacks)) {
                        // Anonymous and local classes have a null canonical name and are skipped
                        // before the string compare.
                        if (lifecycleCallbacks.getClass().getCanonicalName() == null) {
                            continue;
                        }
                        if (lifecycleCallbacks.getClass().getCanonicalName().equals(detongActivityLifecycleClass)) {
                            PrintLog.info(TAG, "keepConnectionInBackground", "remove DETONG sdk activity lifecycle success");
                            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        }
                    }
                } catch (Exception e) {
                    PrintLog.info(TAG, "keepConnectionInBackground", "remove DETONG sdk activity lifecycle failed " + e.getMessage());
                }
            }
        }, 1000);
        return true;
    }

    /**
     * 连接蓝牙
     * @param address  mac地址
     * @return 0 成功 -1 失败 -3 打印机忙碌
     */
    public synchronized int openPrinterByAddress(String address) {
        // Marks the link as Bluetooth before any branch runs; the WiFi connect sets 1.
        sConnectType = 0;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        // A running scan is stopped before the socket is opened, since discovery slows Bluetooth
        // connection attempts.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        device.getBondState();

        String deviceName = device.getName();
        // A device without a cached name cannot be classified by the patterns below, so the caller
        // gets onDisConnect and -1.
        if (TextUtils.isEmpty(deviceName)) {
            mCallback.onDisConnect();
            return  -1;
        }
        boolean detonggerLabelPrinter = false;
        // Names routed to the DetongFactory back end; for example "B11-12345678" matches the first
        // pattern and "S1-1234567890" the fourth, while "B11-1234567" fails because at least eight
        // digits must follow the dash.
        if (Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()) {
            detonggerLabelPrinter = true;
        }

        boolean zicoxPrinter = false;
        // Matches names such as "B3_1234": the letter B, the digit 3, an underscore and four to
        // six digits.
        if (Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()) {
            zicoxPrinter = true;
        }

        boolean RFBHSPrinter = false;
        // matches() needs the whole name to match, so this is true only for a name equal to
        // "RF-BHS" ignoring case; that branch returns -1.
        if (Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()) {
            RFBHSPrinter = true;
        }

        //新北洋
        boolean snbcPrinter = false;
        // Prefix test; "T2S" names already start with "T2", so any of these prefixes takes the
        // SNBCFactory path.
        if (deviceName.startsWith("T2") || deviceName.startsWith("BTP")
                || deviceName.startsWith("T2S")) {
            snbcPrinter = true;
        }

        if (snbcPrinter) {
            mDeviceAddress = address;
            // switchClose resets sPrinterType to -1 through cleanLocalData, so the old type is
            // captured first to decide on the one-second pause after closing a previous SNBC link.
            int oldType = sPrinterType;
            switchClose();
            if (oldType == 53249){
                SystemClock.sleep(1000);
            }
            printerFactory = new SNBCFactory(application, mCallback);
            mDeviceAddress = address;
            // sPrinterType is -1 at this point, so switchClose on failure runs closeJc, which
            // drops the new factory and clears local state.
            if (!((SNBCFactory)printerFactory).openPrinterBySPP(mDeviceAddress)) {
                switchClose();
                return -1;
            }
            // This branch reports success by return value only; it does not call onConnectSuccess.
            sPrinterType = 53249;
            mDeviceAddress = address;
            sDeviceName = deviceName;
            return 0;
        }else if (detonggerLabelPrinter) {
            // 徳佟打印机处理
            switchClose();
            printerFactory = new DetongFactory(mCallback);
            mDeviceAddress = address;
            // The address is opened as an SPP connection through the IDzPrinter API held by the
            // factory.
            boolean connectSuccess = ((DetongFactory)printerFactory).getLpapi().openPrinterByAddress(new IDzPrinter.PrinterAddress(
                    mDeviceAddress,
                    IDzPrinter.AddressType.SPP
            ));

            // Scheduled whether or not the connection succeeded; the removal itself runs a second
            // later.
            keepConnectionInBackground();

            // Type 99 is set before the result is checked so that, on failure, switchClose takes
            // the closeDetong path and then clears local state.
            sPrinterType = 99;
            realType = sPrinterType;
            if (!connectSuccess) {
                printerFactory = null;
                switchClose();
                return -1;
            }
            sPrinterType = 99;
            mDeviceAddress = address;
            sDeviceName = deviceName;
            return 0;
        }else if (zicoxPrinter) {
            // 芝柯打印机处理
            if(isConnection()==0){
                // 已连接时先关闭再重新连接
                switchClose();
                // When a link already reports connected it is closed and reopened; both this and
                // the fresh path below set type 52993 and call onConnectSuccess themselves.
                printerFactory = new ZicoxFactory(application);
                if(!((ZicoxFactory)printerFactory).openPrinterBySPP(address)){
                    printerFactory = null;
                    switchClose();
                    return -1;
                }else{
                    mDeviceAddress = address;
                    sPrinterType = 52993;
                    realType = sPrinterType;
                    sDeviceName = deviceName;
                    mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
                    return 0;
                }
            }
            printerFactory = new ZicoxFactory(application);
            boolean connectSuccess = ((ZicoxFactory)printerFactory).openPrinterBySPP(address);

            // Set before the result check so that a failing switchClose takes the closeZicox path.
            sPrinterType = 52993;
            if(!connectSuccess){
                printerFactory = null;
                switchClose();
                return -1;
            }else{
                mDeviceAddress = address;
                sPrinterType = 52993;
                realType = sPrinterType;
                sDeviceName = deviceName;
                mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
                return 0;
            }
        }else if(RFBHSPrinter) {
            return -1;
        }

        // 3秒内重复连接同一台设备时，复用现有连接
        boolean canConnect = System.currentTimeMillis() - lastConnTime < 3000;
        // Reuse check: the same address with an open socket, a handshake within the last 3000 ms,
        // and a heartbeat that still reports a live beating link after a 2000 ms wait returns 0
        // without reconnecting; any other case falls through to a full reconnect.
        if (mDeviceAddress != null
                && mDeviceAddress.equals(address)
                && sAbsDeviceAttributesConnect != null
                && sAbsDeviceAttributesConnect.hasSocket()) {

            if (canConnect && (mHeartBeatThread != null)) {
                try {
                    Thread.sleep(2000);
                    if (mHeartBeatThread.isConnection() && HeartBeatConstant.getInstance().isBeat()) {
                        PrintLog.info(TAG, "openPrinterByAddress", "return " + 0);
                        return 0;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Full reconnect: colour support is cleared and any previous link of whatever type is
        // closed before a new socket is built.
        supportColor = 0;
        switchClose();

        mDeviceAddress = address;
        sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
        // Provisional id for the JC path; switchClose and isConnection compare against it until
        // checkPrinterConnect replaces it with the reported model.
        sPrinterType = 256;

        sDeviceName = deviceName;
        // A failed socket clears cached state and reports onDisConnect; on success the thread
        // waits one second before the handshake in checkPrinterConnect.
        if (!sAbsDeviceAttributesConnect.createSocket()) {
            cleanLocalData();
            mCallback.onDisConnect();
            return -1;
        } else {
            SystemClock.sleep(1000);
            int result = checkPrinterConnect(sConnectType);
            // Only a fully successful handshake refreshes lastConnTime, so -3 results do not
            // enable the 3000 ms reuse path.
            if (result == 0){
                lastConnTime = System.currentTimeMillis();
            }
            // The Bluetooth-off receiver is registered only after init has stored the Application.
            if(application!=null){
                registerBroadcast(application);
            }
            return result;
        }
    }

    /**
     * 得到德佟设备类型
     * @param deviceName
     * @return
     */
    private int getDeTonggerDeviceType(String deviceName) {
        // Patterns are tried in order and the first match wins: "B50-12345678" hits the plain B50
        // pattern and gives 51713, "B50W-12345678" matches only the next one and gives 51714; a
        // name matching none keeps the current sPrinterType.
        int type = sPrinterType;
        if (deviceName.matches("^S[1][a-zA-Z]?-\\d{8,12}$")){
            return 51458;
        }else if (deviceName.matches("^S[2][a-zA-Z]?-\\d{8,12}$")){
            return 51459;
        }else if (deviceName.matches("^S[3][a-zA-Z]?-\\d{8,12}$")){
            return 51460;
        }else if (deviceName.matches("^B[5][0]-\\d{8,12}$")){
            return 51713;
        }else if (deviceName.matches("^B[5][0][W]?-\\d{8,12}$")){
            return 51714;
        }else if (deviceName.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$")){
            return 51457;
        }else if (deviceName.matches("^[T][6]-\\d{8,12}$")){
            return 51715;
        }else if (deviceName.matches("^[T][7]-\\d{8,12}$")){
            return 51717;
        }else if (deviceName.matches("^[T][8]-\\d{8,12}$")){
            return 51718;
        }else if (deviceName.matches("^JC-M[9][0]-\\d{8,12}$")){
            return 51461;
        }
        return type;
    }

    /**
     * 连接WI-FI
     * @param address  IP地址
     * @param type 手机类型
     * @return 0 成功 -1 失败 -3 打印机忙碌
     */
    public int openPrinterByAddress(String address, int type) {
        // Any previous link is closed first, so a failed WiFi attempt leaves no connection open.
        switchClose();
        sConnectType = 1;
        mDeviceAddress = address;
        int connectReturn = -1;
        // Needs a non-empty address and the Application stored by init; otherwise onDisConnect
        // fires and -1 is returned.
        if (!TextUtils.isEmpty(address) && application != null) {
            WiFiDeviceAttributes wiFiDeviceAttributes = new WiFiDeviceAttributes(address, type);
            sAbsDeviceAttributesConnect = wiFiDeviceAttributes;

            // WiFi must be on in the phone before a socket is tried.
            if (!WifiSupport.isOpenWifi(application)) {
                connectReturn = -1;
                mCallback.onDisConnect();
                return connectReturn;
            }

            // A socket still connected from an earlier attempt is closed before createSocket opens
            // a new one.
            if (wiFiDeviceAttributes.getSocket() != null && wiFiDeviceAttributes.getSocket().isConnected()) {
                wiFiDeviceAttributes.closeSocket();
            }
            if (!wiFiDeviceAttributes.createSocket()) {
                connectReturn = -1;
                mCallback.onDisConnect();
                return connectReturn;
            } else {
                // Same handshake as the Bluetooth path, but with connect type 1 so WiFi-specific
                // packet parameters are read.
                connectReturn = checkPrinterConnect(sConnectType);
            }
        } else {
            mCallback.onDisConnect();
            return connectReturn;
        }
        return connectReturn;
    }


    private void closeDetong(boolean clear){
        try {
            // With clear set, the factory's callback is detached before closing; errors, including
            // a factory of another class, are swallowed so cleanLocalData still runs.
            if(((DetongFactory)printerFactory).getLpapi().isPrinterOpened()){
                //关闭前需要清空回调
                if(clear){
                    ((DetongFactory)printerFactory).setJcapiCallback(null);
                }
                ((DetongFactory)printerFactory).getLpapi().closePrinter();
            }
        }catch (Exception ignored){}
        cleanLocalData();
    }

    /**
     * Any exception while closing is ignored so that local state is still reset.
     */
    private void closeZicox(){
        try {
            ((ZicoxFactory)printerFactory).close();
        }catch (Exception ignored){}
        cleanLocalData();
    }

    private void closeSnbc(){
        try {
            ((SNBCFactory)printerFactory).close();
        }catch (Exception ignored){}
        cleanLocalData();
    }

    /**
     * Stops and forgets the heartbeat, closes the transport, drops the factory and clears cached
     * data.
     */
    private void closeJc(){
        if(mHeartBeatThread!=null){
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }

        if(sAbsDeviceAttributesConnect!=null&& sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
            sAbsDeviceAttributesConnect = null;
        }
        // Catches a transport that exists without an open socket, which the block above leaves
        // alone, so it is closed and released too.
        if(sAbsDeviceAttributesConnect!=null){
            sAbsDeviceAttributesConnect.closeSocket();
            sAbsDeviceAttributesConnect = null;
        }
        if(printerFactory!=null){
            printerFactory = null;
        }
        cleanLocalData();
    }

    /**
     * 进行可用的close操作
     */
    private void switchClose(){
        // Dispatches on sPrinterType, so it must run before anything resets that field; each close
        // helper ends in cleanLocalData, which sets it to -1.
        mDeviceAddress = "";
        if(sPrinterType== 99){
            closeDetong(true);
        }else if(sPrinterType == 52993){
            closeZicox();
        }else if(sPrinterType== 53249){
            closeSnbc();
        }else{
            closeJc();
        }
    }

    /**
     * 关闭打印机相关
     */
    public void close() {
        // Public close stops the heartbeat first, then closes by sPrinterType; the DetongFactory
        // and SNBCFactory branches return without onDisConnect, while the ZicoxFactory,
        // no-transport and JC branches call it.
        PrintLog.info(TAG, "close", "外部调用");
        mDeviceAddress = "";
        if(mHeartBeatThread!=null){
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        if(sPrinterType==99){
            if (printerFactory == null) {  // 防止未初始化前直接close调用引起错误
                cleanLocalData();
                return;
            }
            PrintLog.info(TAG, "close", "关闭德通打印机");
            if(((DetongFactory)printerFactory).getLpapi().isPrinterOpened()){
                ((DetongFactory)printerFactory).getLpapi().closePrinter();
            }
            cleanLocalData();
            return;
        }else if(sPrinterType==52993){
            try{
                ((ZicoxFactory)printerFactory).close();
            }catch (Exception ignored){}
            cleanLocalData();
            mCallback.onDisConnect();
            return;
        }else if(sPrinterType==53249){
            if (printerFactory == null) {  // 防止未初始化前直接close调用引起错误
                cleanLocalData();
                return;
            }
            PrintLog.info(TAG, "close", "关闭新北洋打印机");
            // The factory's bluetoothConnect is disconnected directly when present; an IOException
            // is only printed.
            if(((SNBCFactory)printerFactory).bluetoothConnect!=null) {
                try {
                    ((SNBCFactory)printerFactory).bluetoothConnect.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cleanLocalData();
            return;
        }else if(sAbsDeviceAttributesConnect == null) {
            cleanLocalData();
            mCallback.onDisConnect();
            return;
        }

        // The socket is closed only if open, then the factory is dropped so later calls see the
        // disconnected state.
        if (sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
        }
        if(printerFactory!=null){
            printerFactory = null;
        }
        cleanLocalData();
        mCallback.onDisConnect();
    }

    /**
     * close时需要清空数据
     */
    private void cleanLocalData() {
        // Returns all identity fields to their disconnected values: empty name and address, -1
        // type and realType, "-1" Bluetooth address and serial, no colour support and no config.
        sDeviceName = "";
        mDeviceAddress = "";
        sPrinterInfo.refreshData();
        sPrinterType = -1;
        realType = sPrinterType;
        sBluetoothAddress = "-1";
        sPrinterSn = "-1";
        supportColor = 0;
        configBean = null;
    }

    /**
     * 获取连接打印机状态
     *
     * @return 0 成功 -1 失败 -3 打印机忙碌
     */
    private int checkPrinterConnect(int connectType) {
        // Handshake after a socket opens: identify protocol and model, pick a factory, load packet
        // limits, report success and start the heartbeat. Returns 0, -1 on failure or -3 when
        // busy; a firmware-error reply still connects, returns 0 and calls onFirmErrors at the
        // end.
        int result = 0;
        int nProtocolVersion = 0;
        try {
            if (!isInitForConnectSuccess()) {
                mCallback.onDisConnect();
                sPrinterType = -1;
                return -1;
            }
            // The connect reply is matched against known answers in order; the first match sets
            // protocol version 0, 1 or 2.
            byte[] bytes = DataSend.getConnectProtocol(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());

            if (DataCheck.isContainData(bytes, Constant.CONNECTED)) {
                nProtocolVersion = 0;
            } else if (DataCheck.isContainData(bytes, Constant.CONNECTED_NEW)) {
                nProtocolVersion = 1;
            } else if (DataCheck.isContainData(bytes, Constant.CONNECTED_V3)) {
                nProtocolVersion = 2;
            } else if (DataCheck.isContainData(bytes, Constant.FIRM_ERRORS)) { //固件错误，允许连接上去，只是提示用户升级固件
                result = -4;
                nProtocolVersion = 0;
            } else if (DataCheck.isContainDataHead(bytes, Constant.PRINTER_FREE_RESULT_SUCCESS, 8)) {  // 忙碌时发起连接
                // Busy reply: the connection is dropped and -3 returned.
                result = -3;
            } else {
                result = -1;
            }

            // Only 0 and -4 continue; -1 and -3 both close the socket through connectFailClose
            // before returning.
            if ((result != 0) && (result != -4)) {
                if (-1 == result) {
                    connectFailClose();
                    return -1;
                }
                PrintLog.info(TAG, "checkPrinterConnect", "打印机忙碌-退出连接");
                connectFailClose();
                return -3;
            }

            // Second query: the model id, stored as both sPrinterType and realType before
            // getPrinterFactory may rewrite sPrinterType.
            sPrinterType = getPrinterType(connectType);
            realType = sPrinterType;

            if (sPrinterType == -1) {
                connectFailClose();
                return -1;
            }

            // Status buffer and header offset shared by the version upgrade here and the packet
            // setup below; res stays -1 for protocol versions below 2.
            byte[] list = new byte[80];
            int res = -1;
            if (nProtocolVersion >= 2) {
                list = DataSend.getPrinterStatusData(getOutputStream(), getInputStream());
                // res is the offset of the status header found in the reply; the byte at res + 3
                // acts as a gate for which later fields are read (at least 13 here, at least 10
                // and above 15 below).
                res = DataResloveUtil.getByteIndexOf(list, new byte[]{85, 85, -75});
                if (res != -1 && list[res + 3] >= 13) {
                    // 根据protocol命令了解打印机当前是否支持双色
                    supportColor = ByteResolveUtil.resloveSupportColor(list, res);
                    // A positive protocol version inside the status reply replaces the one taken
                    // from the connect reply, which can move the printer to 3 or higher.
                    int tmpVer = ByteResolveUtil.resloveProtocolVersion(list, res);
                    nProtocolVersion = tmpVer > 0? tmpVer: nProtocolVersion;
                }
            }

            if (nProtocolVersion >= 4) { // 此时无法特化，使用通用配置
                printerFactory = new CommonFactory(nProtocolVersion);
            } else { // 此时可以进行特化
                // Below protocol 4 the factory comes from the model id table; a null result ends
                // the connect with -1.
                printerFactory = getPrinterFactory(connectType, nProtocolVersion, mCallback);
            }

            if (printerFactory == null) {
                switchClose();
                mCallback.onDisConnect();
                return -1;
            }

            try {
                if (nProtocolVersion >= 2) {
                    // Model 775 with a B21C2BZXFactory gets the firmware version now, which
                    // queries the printer.
                    if (sPrinterType == 775 && (printerFactory instanceof  B21C2BZXFactory)) {
                        String softwareVersion = getPrinterSoftWareVersion();
                        ((B21C2BZXFactory)printerFactory).setSoftwareVersion(softwareVersion);
                    }
                    // Protocol 2 and above treats the print task as a ProtocolV3PrinterTask; a
                    // cast failure lands in the catch below and is only logged.
                    ProtocolV3PrinterTask printerTask = ((ProtocolV3PrinterTask) printerFactory.getPrintTask());
                    int indextmp = res + 3;
                    byte printerStatus = list[indextmp];
                    if (res != -1) {
                        // Packet limits from the status reply: single-colour cache size and
                        // per-packet limit, then send length and split interval when the gate byte
                        // is at least 10.
                        int maxCache = ByteResolveUtil.resloveSingleColorMaxCacheSize(list, res);
                        int limitSingleSize = ByteResolveUtil.reslovePacketSize(list, res);
                        printerTask.setPacketSize(maxCache, limitSingleSize);
                        printerTask.setColor(supportColor);

                        if (list[indextmp] >= 10) {
                            int sendPacketSize = ByteResolveUtil.resloveSendPacketLength(list, res);// 发送字节
                            int interval = ByteResolveUtil.reslovePacketInterval(list, res); // 拆包间隔
                            printerTask.setPacketInterval(sendPacketSize, interval);
                        }
                        if (supportColor > 0) {
                            // Two-colour printers also get a separate cache limit, applied only to
                            // a ProtocolV4PrinterTask.
                            int doubleColorLimitSize = ByteResolveUtil.resloveDoubleColorMaxCacheSize(list, res);
                            if (printerFactory.getPrintTask() instanceof ProtocolV4PrinterTask) {
                                ((ProtocolV4PrinterTask) printerFactory.getPrintTask()).setDoubleMaxPacket(doubleColorLimitSize);
                            }
                        }
                    }

                    // WiFi连接时，根据打印机配置段重新设置分包参数
                    if (connectType == 1 && printerStatus > 15) {
                        // WiFi only, gate byte above 15: walks a variable-length config section.
                        // With shutdownCount 2 and 3 at list[index + 4], lightspeedIndex is index
                        // + 2 + 1 + 3 = index + 6; the send size is big-endian, so bytes 0x02 and
                        // 0x00 give (2 << 8) + 0 = 512. These override the values set just above.
                        int index = res + 19;
                        byte printerConfig = list[index]; // 打印机配置
                        int shutdownCount = ByteUtil.byte2int(list[index + 1]);
                        int lightspeedIndex = index + shutdownCount + 1 + ByteUtil.byte2int(list[index + shutdownCount + 2]);
                        int sendPacketSize = (ByteUtil.byte2int(list[lightspeedIndex + 2]) << 8) + ByteUtil.byte2int(list[lightspeedIndex + 3]);
                        int beatDuration = ByteUtil.byte2int(list[lightspeedIndex + 4]); // 拆包间隔
                        printerTask.setPacketInterval(sendPacketSize, beatDuration);
                    }

                    // Protocol 4 and above also needs the config block; a missing header or an
                    // unparseable config ends the connect with -1, and only a CommonFactory stores
                    // the parsed config.
                    if (nProtocolVersion >= 4) {
                        byte[] configRes = DataSend.getPrinterConfigData(getOutputStream(), getInputStream());
                        int configRet = DataResloveUtil.getByteIndexOf(configRes, Constant.PRINTER_CONFIG_HEAD);
                        if (configRet == -1) {
                            switchClose();
                            mCallback.onDisConnect();
                            return -1;
                        }

                        if (printerFactory instanceof CommonFactory) {
                            configBean = ByteResolveUtil.reslovePrinterConfig(configRes, configRet);
                            if (configBean == null) {
                                switchClose();
                                mCallback.onDisConnect();
                                return -1;
                            }
                            ((CommonFactory)printerFactory).setConfig(configBean);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception anywhere in packet setup is logged and the connect still proceeds
                // to success.
                PrintLog.info(TAG, "checkPrinterConnect", "set packet param error");
            }

            // Cached info is cleared before success is reported, so the first getter call
            // afterwards queries the printer.
            sPrinterInfo.refreshData();
            mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
            //开始心跳设置
            if (nProtocolVersion >= 3) {
                // Protocol 3 and above uses the advanced-parameter request 4 for any model; older
                // protocols get a heartbeat only for the ids listed in startHeartbeat.
                createBeatThread(sAbsDeviceAttributesConnect, mCallback, Constant.GET_PRINTER_ADVANCED_PARAMETERS4, sPrinterType, connectType, nProtocolVersion);
            } else {
                startHeartbeat(connectType, mCallback);
            }

            if (result == -4) {
                mCallback.onFirmErrors();
            }
        } catch (PrinterException e) {
            // A PrinterException from the send helpers ends the handshake with onDisConnect and
            // -1.
            mCallback.onDisConnect();
            return -1;
        }
        return 0;
    }

    /**
     * 连接失败时，关闭所有
     */
    private void connectFailClose() {

        // With no open socket nothing is reported; otherwise the socket is closed, cached info
        // cleared and onDisConnect sent.
        if (!sAbsDeviceAttributesConnect.hasSocket()) {
            return;
        }
        sAbsDeviceAttributesConnect.closeSocket();
        sPrinterInfo.refreshData();
        mCallback.onDisConnect();
    }

    /**
     * 判断是否已经连接
     *
     * @return 0 为"连接" 否则"未连接"-1
     */
    public int isConnection() {
        // 0 means connected, -1 not; DetongFactory and ZicoxFactory links report their own state,
        // while the JC path sends a connect instruction over the socket and returns its result.
        if(sPrinterType==99){
            return !dtPrinterIsConnection() ? -1 : 0;
        }else if(sPrinterType==52993){
            return !zpPrinterIsConnection() ? -1 : 0;
        } else if (isInitForConnectSuccess()) {
            return DataSend.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
        }
        return -1;
    }

    /**
     * 徳佟打印机是否连接
     * @return
     */
    private boolean dtPrinterIsConnection() {
        if(printerFactory==null)
            return false;
        // Disconnected and Connecting count as not connected; any other state counts as connected.
        IDzPrinter.PrinterState printerState = ((DetongFactory)printerFactory).getLpapi().getPrinterState();
        if(printerState==null)
            return false;
        if(printerState.equals(IDzPrinter.PrinterState.Disconnected)||
                printerState.equals(IDzPrinter.PrinterState.Connecting))
            return false;
        return true;
    }

    /**
     * 芝柯打印机是否连接
     * @return
     */
    private boolean zpPrinterIsConnection() {
        try{
            // Factory state 3 means connected; any exception, including a factory of another
            // class, reads as not connected.
            return ((ZicoxFactory)printerFactory).getPrintersState()==3;
        }catch (Exception e){
            return false;
        }
    }

    private boolean isInitForConnectSuccess() {
        // Local check without talking to the printer: needs a socket and both streams, then asks
        // the transport with the Application if init ran, else the heartbeat's view, else whether
        // the Bluetooth adapter is on.
        if (sAbsDeviceAttributesConnect == null) {
            return false;
        }
        if (sAbsDeviceAttributesConnect.hasSocket() && (sAbsDeviceAttributesConnect.getOutputStream() != null) && (sAbsDeviceAttributesConnect.getInputStream() != null)) {
            if (application != null) {
                return sAbsDeviceAttributesConnect.isEnabled(application);
            } else if(mHeartBeatThread!=null) {
                return mHeartBeatThread.isConnection();
            }
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        PrintLog.info(JCPrinter.class.getSimpleName(), "isInitForConnectSuccess", "socket连接状态为未连接");
        return false;
    }

    /**
     * 根据产品ID获取打印机设置
     * @param connType
     * @param protocol
     * @param cb
     * @return
     */
    private AbstractFactory getPrinterFactory(int connType, int protocol, Callback cb) {
        // Maps exact model ids to factories; ids 770, 772 and 774 receive the connect type instead
        // of the protocol version, and unlisted ids go to a family default that also rewrites
        // sPrinterType.
        int specifyPrinterID = sPrinterType;
        switch (specifyPrinterID) {
            // B3S
            case 256:
            case 257:
            case 258:
                return new B3SFactory(protocol);

            // B32Z 特制B3S
            case 260:
            case 262:
                return new B3SZXFactory(protocol);

            // D11或者D11S
            case 512:
            case 514:
            case 1536:
                return new D11Factory(protocol);
            case 513:
                return new FustFactory(protocol);
            // b21l2 连接
            case 768:
            case 769:
                return new B21L2BFactory(protocol);
            case 770:
                return new B21L2WFactory(connType);

            // b21c2 连接
            case 771:
            case 776:
                return new B21C2BFactory(protocol);
            case 772:
                return new B21C2WFactory(connType);

            // b21特制
            case 774:
                return new B21C3WFactory(connType);
            case 775:
                return new B21C2BZXFactory(protocol);

            // P1 连接
            case 1025:
                return new P1Factory(protocol);

            // B16 连接
            case 1792:
                return new B16Factory(protocol);

            // B32 连接
            case 2049:
            case 2050:
            case 2051:
            case 2052:
                return new B32Factory(protocol);

            // D110 连接
            case 2304:
                return new D110Factory(protocol);

            // D101 连接
            case 2560:
                return new D101Factory(protocol);

            // B203 连接
            case 2816:
                return new B203Factory(protocol);

            // B18 连接
            case 3584:
                return new B18Factory(protocol);

            // H10 连接
            case 3840:
                return new H10Factory(protocol);

            // B1 连接
            case 4096:
                return new B1Factory(protocol);

            // H1 连接
            case 4352:
                return new H1Factory(protocol);

            // B20 连接
            case 4608:
                return new B20Factory(protocol);

            // K1 连接
            case 4864: // 区别K1 K1S
                return new K1Factory(protocol);
            case 4865:
                return new K1SFactory(protocol);

            // C1 连接
            case 5120:
                return new C1Factory(protocol);

            default:
                // 未单独适配的型号，按系列走默认配置
                PrintLog.debug(PrintQueue.class.getSimpleName(), "conn", "走默认配置");
                // Family is the id with its low byte cleared: 779 >> 8 = 3 and 3 << 8 = 768, so
                // 779 takes the 768 branch and becomes 775 with B21C2BZXFactory at protocol 2 or
                // more, or 771 with B21C2BFactory below that.
                int family = (specifyPrinterID >> 8) << 8;
                if (family == 768) {
                    if (protocol >= 2) {
                        sPrinterType = 775;
                        return new B21C2BZXFactory(protocol);
                    } else {
                        sPrinterType = 771;
                        return new B21C2BFactory(protocol);
                    }
                } else if (family == 256) {
                    if (protocol >= 2) {
                        sPrinterType = 260;
                        return new B3SZXFactory(protocol);
                    } else {
                        sPrinterType = 256;
                        return new B3SFactory(protocol);
                    }
                } else if ((family == 512) || (family == 1536)) {
                    sPrinterType = 512;
                    return new D11Factory(protocol);
                } else if (family == 1024) {
                    sPrinterType = 1025;
                    return new P1Factory(protocol);
                } else if (family == 1792) {
                    sPrinterType = 1792;
                    return new B16Factory(protocol);
                } else if (family == 2048) {
                    sPrinterType = 2049;
                    return new B32Factory(protocol);
                } else if (family == 2304) {
                    sPrinterType = 2304;
                    return new D110Factory(protocol);
                } else if (family == 2560) {
                    sPrinterType = 2560;
                    return new D101Factory(protocol);
                } else if (family == 4096) {
                    // Family 4096 defaults to B21C2BZXFactory, while the exact id 4096 above gets
                    // B1Factory.
                    sPrinterType = 4096;
                    return new B21C2BZXFactory(protocol);
                } else if (family == 2816) {
                    sPrinterType = 2816;
                    return new B203Factory(protocol);
                } else if (family == 4608) {
                    sPrinterType = 4608;
                    return new B20Factory(protocol);
                } else if (family == 3584) {
                    sPrinterType = 3584;
                    return new B18Factory(protocol);
                } else if (family == 5120) {
                    sPrinterType = 5120;
                    return new C1Factory(protocol);
                } else if (family == 3840) {
                    sPrinterType = 3840;
                    return new H10Factory(protocol);
                } else if (family == 4352) {
                    sPrinterType = 4352;
                    return new H1Factory(protocol);
                } else if (family == 4864) {
                    sPrinterType = 4864;
                    // For family 4864 the connect type decides: WiFi gets K1SFactory, Bluetooth
                    // K1Factory.
                    if (sConnectType == 1) {
                        return new K1SFactory(protocol);
                    }
                    return new K1Factory(protocol);
                }
        }
        // Returned for ids whose family has no default; checkPrinterConnect then closes and
        // reports -1.
        return null;
    }

    /**
     * 开始心跳
     */
    private void startHeartbeat(int connType, Callback cb) {
        int printerId = sPrinterType;
        // Ids that receive a protocol-0 heartbeat using the basic advanced-parameter request; any
        // other id runs without a heartbeat.
        switch (printerId) {
            case 256:
            case 257:
            case 258:
            case 260:
            case 262:
            case 512:
            case 513:
            case 514:
            case 768:
            case 769:
            case 770:
            case 771:
            case 772:
            case 774:
            case 775:
            case 776:
            case 1025:
            case 1536:
            case 1792:
            case 2049:
            case 2050:
            case 2051:
            case 2052:
            case 2304:
            case 2560:
            case 2816:
            case 3584:
            case 3840:
            case 4096:
            case 4352:
            case 4608:
            case 5120:
                createBeatThread(sAbsDeviceAttributesConnect, cb, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connType, 0);
                break;
            default:
                break;
        }
    }

    private void createBeatThread(AbstractDeviceAttributes aCon, Callback cb, byte[] GET_PRINTER_ADVANCED_PARAMETERS, int sprinterType, int connType, int protocol) {
        if (mHeartBeatThread != null) {
            mHeartBeatThread = null;
        }
        // Publishes a new HeartStatus in Constant, then starts the thread on ThreadUtil's pool
        // with its connection flag and the shared beat flag both set to true.
        Constant.heartStatus = new HeartStatus();
        mHeartBeatThread = new HeartbeatThread(aCon, cb, GET_PRINTER_ADVANCED_PARAMETERS, sprinterType, connType, protocol);
        mHeartBeatThread.setConnectionStatus(true);
        HeartBeatConstant.getInstance().setBeat(true);
        ThreadUtil.getSingleThreadPool().execute(mHeartBeatThread);

    }

    public float getMultiple() {
        // The Detong factor comes from its print task and the Ixlebex factor from the printer
        // task. Every other case returns 8.0, the same factor commitData divides bitmap sizes by.
        if (sPrinterType == 99) {
            if (printerFactory instanceof DetongFactory) {
                return ((DetongPrintTask) printerFactory.getPrintTask()).getMultiple();
            }
        } else if (sPrinterType != 53249 && sPrinterType != 52993
                && printerFactory != null && printerFactory.getPrintTask() instanceof IxlebexPrinterTask) {
            return ((IxlebexPrinterTask)printerFactory.getPrintTask()).getPrinterMultiple();
        }
        return 8.0F;
    }

    /**
     * 设置打印浓度
     *
     * @param density 打印浓度
     * @return 0-成功 -1失败 -3不支持
     */
    public int setPrinterDensity(int density) {
        return setPrinterDensityInternal(density);
    }

    private int setPrinterDensityInternal(int density) {
        // -100 is answered with -3 before any type check.
        if (density == -100) {
            return -3;
        }
        // DetongFactory and ZicoxFactory types set density through their own objects and report 0
        // without checking a reply.
        if (sPrinterType == 99){
            ((DetongPrintTask)printerFactory.getPrintTask()).setPrinterDensity(density);
            return 0;
        }else if(sPrinterType == 52993){
            ((ZicoxFactory)printerFactory).setPrinterDensity(density);
            return 0;
        }else if (printerFactory != null && isInitForConnectSuccess()) {
            // The hardware version is loaded first because the setter takes it as an argument.
            getPrinterHardWareVersion();//获取硬件版本
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setPrinterDensity(sPrinterInfo.getPrinterHardwareVersion(), density,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            // -4 from the setter is reported to the caller as -1.
            return -4 == result? -1: result;
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }

    }

    /**
     * 获取打印机浓度
     *
     * @return -1-失败 -3不支持 其它为打印机的实际浓度
     */
    public int getPrinterDensity() {
        PrintLog.info(TAG, "getPrinterDensity", "getPrinterDensity-打印机类型: " + sPrinterType);

        // Types 99, 52993 and 53249 answer -3 for settings read over the JC protocol.
        if (isThirdPrinter()) {
            return -3;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            // The beat flag is cleared for this one exchange and restored before returning; the
            // failure path restores it as well.
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getPrinterDensity(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            PrintLog.info(TAG, "getPrinterDensity", "向接口调用方返回浓度" + "-浓度为:" + result);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 设置打印速度
     *
     * @param speed 打印速度
     * @return -1连接失败 -3不支持 其它 设置结果
     */
    public int setPrinterSpeed(int speed) {
        // Same pattern as the density read: third-party types -3, no factory or link -1, otherwise
        // the setter's result.
        if (isThirdPrinter()) {
            return -3;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setPrinterSpeed(speed,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(),
                    mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取打印机速度
     *
     * @return -1-失败 -3不支持 其它为打印机的实际速度
     */
    public int getPrinterSpeed() {
        if (isThirdPrinter()) {
            return -3;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getPrinterSpeed(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 设置介质类型（纸张类型）
     *
     * @param type 类型
     * @return -1连接失败 -3不支持 其它 设置结果
     */
    public int setLabelType(int type) {
        if (isThirdPrinter()) {
            return -3;
        }
        int result = setLabelTypeInternal(type);
        // Maps the internal -4 result to -1; types 99, 52993 and 53249 get -3 here even though the
        // internal method handles 99 and 52993.
        return -4 == result? -1: result;
    }

    private int setLabelTypeInternal(int type) {
        // Stored even when sending fails, so later pages are generated with the requested label
        // type.
        paperType = type; // 设置纸张类型
        if (sPrinterType == 99) {
            return ((DetongPrintTask) printerFactory.getPrintTask()).setLabelType(type);
        }else if(sPrinterType == 52993){
            return ((ZicoxPrintTask) printerFactory.getPrintTask()).setLabelType(type);
        }else if (printerFactory != null
                && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            // Both versions are loaded first; the setter receives the software version to choose
            // its command.
            getPrinterHardWareVersion();//获取硬件版本
            getPrinterSoftWareVersion();//获取固件版本
            int result;
            // sendDataLock keeps this exchange from interleaving with other senders that take the
            // same lock.
            synchronized (DataSend.sendDataLock) {
                result = printerFactory.getPrinterSetter().setLabelType(type, sPrinterInfo.getPrinterSoftwareVersion(),
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(),
                        mCallback);
            }
            HeartBeatConstant.getInstance().setBeat(true);
            return result;

        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 设置高度校准
     * @param value 设置校准的参数
     * @return -3不支持 -1失败 其它 校准结果
     */
    public int setPositioningCalibration(int value) {
        if (isThirdPrinter()) {
            return -3;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            // The firmware version is loaded into sPrinterInfo before calibrating.
            getPrinterSoftWareVersion();//获取固件版本
            int result = printerFactory.getPrinterSetter().setPositioningCalibration(value,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取介质类型（纸张类型）
     *
     * @return -3不支持 -1失败 其它 纸张类型
     */
    public int getLabelType() {
        if (isThirdPrinter()) {
            return -3;
        } else if (printerFactory != null && isInitForConnectSuccess()){
            getPrinterHardWareVersion();//获取硬件版本
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getLabelType(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 判断打印机是否有rfid盲区
     */
    public boolean isHasRFIDBlindZone() {
        // Uses the same test as isB21Printer.
        return isB21Printer();
    }

    /**
     * 判断是否B21打印机
     *
     * @return
     */
    private boolean isB21Printer() {
        // Integer division by 256 keeps the high byte: ids 768 to 1023 give 3, so 771 counts as
        // B21 while 1025 (1025 / 256 = 4) does not.
        int pid = sPrinterType / 256;
        return pid == 3;
    }

    /**
     * 是否支持获取打印历史信息
     *
     * @return true 支持
     */
    public boolean isSupportGetPrinterHistory() {
        // Asks the factory's getter; no printer exchange happens here.
        if (printerFactory != null && isInitForConnectSuccess()) {
            return printerFactory.getPrinterGetter().isSupportGetPrinterHistory();
        }
        return false;
    }

    /**
     * 是否支持获取RFID打印成功次数
     *
     * @return true 支持
     */
    protected boolean isSupportGetPrinterSuccessRfid() {
        if (printerFactory != null && isInitForConnectSuccess()) {
            return printerFactory.getPrinterGetter().isSupportGetPrinterSuccessRfid();
        }
        return false;
    }

    /**
     * 获取打印机打印记录
     *
     * @return 打印机打印记录
     */
    public HashMap<String, Object> getPrintingHistory() {
        ArrayList<String> list = new ArrayList<String>();
        HashMap<String, Object> map = new HashMap<String, Object>(2);
        // The firmware version is loaded first so the support check below can depend on it.
        getPrinterSoftWareVersion();//获取固件版本
        // Unsupported gives status -3 with an empty list; a lost link further down gives -1 with
        // the same empty list.
        if (!isSupportGetPrinterHistory()) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", list);
            return map;
        }
        if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            HashMap<String, Object> result = printerFactory.getPrinterGetter().getPrintingHistory(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        map.put("rfidHistoryMetresStatusCode", -1);
        map.put("rfidHistoryMetres", list);
        return map;
    }

    /**
     * 获取打印机日志
     * 开发者慎用该方法
     * @return logBean
     */
    public LogBean getPrinterLog() {
        if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            LogBean result = printerFactory.getPrinterGetter().getPrinterLog(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        LogBean logBean = new LogBean();
        // Third-party types get the default LogBean unchanged; other types get state -1 when no
        // link is available.
        if (!isThirdPrinter()) {
            logBean.state = -1;
        }
        return logBean;
    }

    /**
     * 获取防伪码
     *
     * @return 防伪码
     */
    public String getAntiCounterfeiKey() {
        if (isThirdPrinter()) {
            return "-3";
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            String result = printerFactory.getPrinterGetter().getAntiCounterfeiKey(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        // A missing connection returns "-1" without touching the beat flag.
        return "-1";
    }

    /**
     * 打印机获取RFID参数
     *
     * @return RFID参数
     */
    public HashMap getPrinterRfidParameter() {
        HeartBeatConstant.getInstance().setBeat(false);
        HashMap map = new HashMap(7);
        // The default parameter map is built with false for third-party types and with true for a
        // lost connection.
        if (isThirdPrinter()) {
            map.putAll(RfidDataUtil.getDefaultRfidParam(false));
            HeartBeatConstant.getInstance().setBeat(true);
            return map;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            getPrinterHardWareVersion();//获取硬件版本
            // The read runs under sendDataLock and receives the cached hardware version loaded
            // just before.
            synchronized (DataSend.sendDataLock) {
                map = printerFactory.getPrinterGetter().getPrinterRfidParameter(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback,
                        sPrinterInfo.getPrinterHardwareVersion());
            }
            HeartBeatConstant.getInstance().setBeat(true);
            return map;
        }
        map.putAll(RfidDataUtil.getDefaultRfidParam(true));
        HeartBeatConstant.getInstance().setBeat(true);
        return map;
    }

    /**
     * 打印机获取RFID参数
     *
     * @return RFID参数 多套
     */
    public List<HashMap> getPrinterRfidParameters() {
        HeartBeatConstant.getInstance().setBeat(false);
        List<HashMap> hashMaps = new ArrayList<>();
        HashMap map = new HashMap(7);
        // Same structure as getPrinterRfidParameter, but wraps the result in a list holding one
        // default map when no real read happens.
        if (isThirdPrinter()) {
            hashMaps.add(RfidDataUtil.getDefaultRfidParam(false));
            HeartBeatConstant.getInstance().setBeat(true);
            return hashMaps;
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            getPrinterHardWareVersion();//获取硬件版本
            List printerRfidParameters;
            synchronized (DataSend.sendDataLock) {
                printerRfidParameters = printerFactory.getPrinterGetter().getPrinterRfidParameters(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback,
                        sPrinterInfo.getPrinterHardwareVersion());
            }
            HeartBeatConstant.getInstance().setBeat(true);
            return printerRfidParameters;
        }
        hashMaps.add(RfidDataUtil.getDefaultRfidParam(true));
        HeartBeatConstant.getInstance().setBeat(true);
        return hashMaps;
    }


    /**
     * 获取RFID打印成功的次数
     *
     * @return RFID打印成功的次数 "RfidDefaultState" -1 异常 -3 不支持
     */
    public HashMap getPrinterRfidSuccessTimes() {
        HashMap map = new HashMap(3);
        getPrinterSoftWareVersion(); //获取固件版本
        // All three counters carry the same status: -3 when unsupported, -1 when the printer is
        // not connected.
        if (!isSupportGetPrinterSuccessRfid()) {
            map.put("RfidDefaultState", -3);
            map.put("RfidReadTotalNumber", -3);
            map.put("RfidReadSuccessNumber", -3);
            return map;
        }
        if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            // The beat flag is restored inside the lock before the result returns.
            synchronized (DataSend.sendDataLock) {
                HashMap<String, Object> result = printerFactory.getPrinterGetter().getPrinterRfidSuccessTimes(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        map.put("RfidDefaultState", -1);
        map.put("RfidReadTotalNumber", -1);
        map.put("RfidReadSuccessNumber", -1);
        return map;
    }

    /**
     * 打印机是否支持RFID
     *
     * @return true 支持
     */
    public boolean isSupportRFID() {
        // Protocol-4 printers decide from the parsed config: the first or second character of
        // styleSupport must be '1'; no config or an empty rfidSupport answers false.
        if (printerFactory != null && (printerFactory instanceof CommonFactory)) {
            if (configBean == null || TextUtils.isEmpty(configBean.rfidSupport)) {
                return false;
            }

            return configBean.styleSupport.charAt(0) == '1' || configBean.styleSupport.charAt(1) == '1';
        }
        // These three ids support RFID from hardware version 3.0 up, so 2.5 answers false and 3.1
        // true.
        if (sPrinterType == 512
                || sPrinterType == 514
                || sPrinterType == 513
        ) {
            getPrinterHardWareVersion();// 获取硬件版本
            if (sPrinterInfo.getPrinterHardwareVersionNumber() >= 3.0) {
                return true;
            }
            return false;
        } else if (isB21Printer() || sPrinterType == 2816
                || sPrinterType == 4608
                || sPrinterType == 4096) {
            // When the cached info reports 0 for getIsSupportGetPrinterInfo its RFID flag is used;
            // otherwise these models answer true.
            if (sPrinterInfo.getIsSupportGetPrinterInfo() == 0) {
                //走获取rfid功能识别
                return sPrinterInfo.isSupportRfid();
            }
            return true;
        } else {
            // For these ids cached info is refreshed from the printer unless it already reports 0;
            // a factory with a lost link answers false, and when the fresh info still does not
            // report 0 the RFID flag is set to true.
            if (sPrinterType == 1024
                    || sPrinterType == 1792
                    || sPrinterType == 3840
                    || sPrinterType == 4352
                    || sPrinterType == 3584
                    || sPrinterType == 5120
                    || sPrinterType == 1025
                    || sPrinterType == 2049
                    || sPrinterType == 2050
                    || sPrinterType == 2051
                    || sPrinterType == 2052
                    || sPrinterType == 2304
                    || sPrinterType == 2560
                    || sPrinterType == 4864
                    || sPrinterType == 4865
            ) {
                if (sPrinterInfo.getIsSupportGetPrinterInfo() != 0) {
                    if (printerFactory!=null&&!isInitForConnectSuccess()) {//打印机断开了
                        return false;
                    }
                    PrinterInfo printerInfo = getPrinterInformation();
                    sPrinterInfo.setData(printerInfo);
                }
                if (sPrinterInfo.getIsSupportGetPrinterInfo() == 0) {
                    return sPrinterInfo.isSupportRfid();
                }
                sPrinterInfo.setSupportRfid(true);
                return sPrinterInfo.isSupportRfid();
            } else {
                return false;
            }
        }
    }

    /**
     * 设置打印模式
     *
     * @param type 类型
     * @return -1连接失败 -3不支持 其它 设置结果
     */
    public int setPrinterMode(int type) {
        if(isThirdPrinter()) {
            return -3;
        }else{
            if(printerFactory!=null&&isInitForConnectSuccess()){
                HeartBeatConstant.getInstance().setBeat(false);
                int result = printerFactory.getPrinterSetter().setPrintMode(type,
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(),
                        mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }else {
                return -1;
            }
        }
    }

    /**
     * 判断当前是否支持标签写入操作
     *
     * @return true 可以写入 false 不支持
     */
    public boolean isPrinterSupportrWriteRfid() {
        boolean supportWrite = false;
        try {
            // Any exception from the getter answers false.
            if (printerFactory==null||!isInitForConnectSuccess()) {
                return false;
            }
            supportWrite = printerFactory.getPrinterGetter().isPrinterSupportrWriteRfid();
        } catch (Exception e) {
            supportWrite = false;
        }
        return supportWrite;
    }

    /**
     * 获取打印模式
     *
     * @return -3不支持 -1失败 其它 模式类型
     */
    public int getPrinterMode() {
        if (isThirdPrinter()) {
            return -3;
        }else{
            if(printerFactory!=null&&isInitForConnectSuccess()){
                HeartBeatConstant.getInstance().setBeat(false);
                int result = printerFactory.getPrinterGetter().getPrintMode(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }else{
                return -1;
            }
        }
    }

    /**
     * 设置打印语言
     *
     * @param language 语言类型
     * @return -3不支持或未连接 其它 设置结果
     */
    public int setPrintLanguage(int language) {
        // Unlike the other setters, a missing connection also returns -3 here.
        if (isThirdPrinter()
                || printerFactory == null
                || !isInitForConnectSuccess()) {
            return -3;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        int result = printerFactory.getPrinterSetter().setPrinterLanguage(language,
                sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return result;
    }

    /**
     * 设置材质（多种材料的纸/碳带）
     *
     * @param material 材质类型
     * @return -3 不支持 -1 失败 其它 设置结果
     */
    public int setLabelMaterial(int material) {
        // Support is asked of the factory before the beat flag is cleared; unsupported returns -3.
        if (!isSupportSetMaterial()) {
            return -3;
        }
        HeartBeatConstant.getInstance().setBeat(false);

        int result = setLabelMaterialInternal(material);
        HeartBeatConstant.getInstance().setBeat(true);

        // The internal -4 result is reported as -1.
        return -4 == result? -1: result;
    }

    private int setLabelMaterialInternal(int material) {
        if (isThirdPrinter()) {
            return -3;
        }
        return printerFactory.getPrinterSetter().setLabelMaterial(material,
                sAbsDeviceAttributesConnect.getOutputStream(),
                sAbsDeviceAttributesConnect.getInputStream(),
                mCallback);
    }

    /**
     * Third-party types and a missing factory answer false; no connection check is made.
     */
    public boolean isSupportSetMaterial() {
        if (isThirdPrinter()) {
            return false;
        }
        if (printerFactory == null) {
            return false;
        }
        return printerFactory.getPrinterGetter().isSupportSetMaterial();
    }

    /**
     * 获取打印机语言
     *
     * @return -3不支持 -1 失败 其它 打印机语言类型
     */
    public int getPrinterLanguage() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getPrinterLanguage(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else {
            return -1;
        }
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param time 时间（单位：分钟）
     * @return -3 不支持 -1 失败 其它 设置结果
     */
    public int setPrinterAutoShutdownTime(int time) {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setPrinterAutoShutDownTime(time,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(),
                    mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 获取打印机自动关机时间
     *
     * @return -3不支持 -1 获取失败 其它 时间（单位：分钟）
     */
    public int getAutoShutDownTime() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);

            int result = printerFactory.getPrinterGetter().getAutoShutDownTime(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);

            return result;
        }else{
            return -1;
        }

    }

    /**
     * 恢复出厂设置
     *
     * @return -1连接失败 -3不支持 其它 设置结果
     */
    public int setPrinterReset() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setPrinterReset(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 设置音量大小
     *
     * @param value 音量
     * @return -3不支持 -1 失败 其它 设置结果
     */
    public int setVolumeLevel(int value) {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setVolumeLevel(value,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(),
                    mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 控制设备发出声音提示音（蜂鸣器）
     *
     * @param alarmTime 声音持续的时间
     * @return -3不支持 -1 失败 其它 设置结果
     */
    public int setDeviceVoice(int alarmTime) {
        // The buzzer command and its read pass no callback to the factory, unlike most setters.
        if (isThirdPrinter()) {
            return -3;
        }
        if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setDeviceVoice(alarmTime,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 获取蜂鸣器状态
     *
     * @return -3不支持 -1 失败 其它 状态
     */
    public int getDeviceVoice() {
        if (isThirdPrinter()) {
            return -3;
        }
        if (printerFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getDeviceVoice(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 设置蓝牙音量
     *
     * @param value
     * @return -3不支持 -1 失败 其它 设置结果
     */
    public int setBluetoothVoice(int value) {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setBluetoothVoice(value,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 获取蓝牙音量
     *
     * @return -3不支持 -1 获取失败 其它 音量
     */
    public int getBluetoothVoice() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getBluetoothVoice(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream());
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 纸张校准
     *
     * @param value 设置校准的参数
     * @return "state": -3 不支持 -1 失败 0 成功，成功时附带 "height" 和 "gap"
     */
    public HashMap<String, Integer> paperCalibration(int value) {
        HashMap<String, Integer> result = new HashMap<>();
        result.put("state", -1);
        if (isThirdPrinter()) {
            result.put("state", -3);
        } else if (printerFactory != null && isInitForConnectSuccess()) {
            // A config with testPageMaxTime 0, or no config at all, reports the model as
            // unsupported.
            if (configBean == null || configBean.testPageMaxTime == 0) { // 此时代表不支持指定的型号
                result.put("state", -3);
                return result;
            }
            int state = 0;
            HeartBeatConstant.getInstance().setBeat(false);
            // Calibration goes through setPositioningCalibration, which clears and restores the
            // beat flag itself, so the flag is cleared again before the test page.
            state = setPositioningCalibration(value);
            if (state == -3) {
                result.put("state", -3);
            } else if (state == 0) {
                HeartBeatConstant.getInstance().setBeat(false);
                // A test-page result of 1 counts as a measured label, after which the label read
                // returns index 0 as "gap" and index 1 as "height"; a null read sets state back to
                // -1.
                state = printerFactory.getPrinterGetter().getTestPage(getOutputStream(), getInputStream());
                if (state == 1) {
                    int[] labelHeight = DataSend.getPrinterChinkHeight(getOutputStream(), getInputStream());
                    // 间距 和 标签大小
                    if (labelHeight != null) {
                        result.put("state", 0);
                        result.put("height", labelHeight[1]);
                        result.put("gap", labelHeight[0]);
                    } else {
                        result.put("state", -1);
                    }
                } else if (state == -3) {
                    result.put("state", -3);
                }
            }
            // A calibration result other than 0 or -3, or a test-page result other than 1 or -3,
            // leaves state -1 in the map.
            HeartBeatConstant.getInstance().setBeat(true);
        }
        return result;
    }

    /**
     * 获取当前配置信息
     * 内部使用
     * @return
     */
    public ConfigBean getConfigBean() {
        // Null unless the printer connected with protocol 4 or above through a CommonFactory.
        return configBean;
    }

    /**
     * 获取音量大小
     *
     * @return -3不支持 -1获取失败 音量大小
     */
    public int getVolumeLevel() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getVolumeLevel(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 防伪设置
     *
     * @param value
     * @return -3不支持 -1 设置异常 其它 设置结果
     */
    public int setAnti(int value) {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterSetter().setAntiLevel(value,
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 打印机电量获取
     *
     * @return -3 不支持 -1 失败 其它 打印机电量
     */
    public int getPrinterElectricity() {
        if (isThirdPrinter()) {
            return -3;
        }
        if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            int result = printerFactory.getPrinterGetter().getPrinterElectricity(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }else{
            return -1;
        }
    }

    /**
     * 判断是否第三方打印机
     * @return
     */
    private boolean isThirdPrinter() {
        // These three ids use third-party factories without the JC transport, so the JC settings
        // calls are not available for them.
        return sPrinterType == 99 || sPrinterType == 52993 ||sPrinterType == 53249;
    }

    /**
     * Returns 0 rather than -1 when there is no link or the read throws; third-party types get -3.
     */
    public int getPrinterArea() {
        if (isThirdPrinter()) {
            return -3;
        } else if(printerFactory!=null&&isInitForConnectSuccess()){
            HeartBeatConstant.getInstance().setBeat(false);
            synchronized (DataSend.sendDataLock) {
                try {
                    return printerFactory.getPrinterGetter().getAreaCode(
                            sAbsDeviceAttributesConnect.getOutputStream(),
                            sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                } catch (Exception e) {
                    return 0;
                } finally {
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            }
        }else{
            return 0;
        }
    }

    /**
     * 获取固件版本
     *
     * @return 固件版本号  -1-失败 -3-不支持
     */
    public String getPrinterSoftWareVersion() {
        // Type 52993 has no version query and gets "-3".
        if (sPrinterType == 52993){
            return "-3";
        }
        // The cached value is reused unless it is "-1" or "-2"; only those trigger a new read.
        if(sPrinterInfo.getPrinterSoftwareVersion().equals("-1")||sPrinterInfo.getPrinterSoftwareVersion().equals("-2")){
            if(sPrinterType==99){
                if(isConnection()!=0){
                    sPrinterInfo.setPrinterSoftwareVersion("-1");
                }else{
                    // For type 99 the version comes from the IDzPrinter info; an empty value is
                    // stored as "-1" so the next call tries again.
                    String oldSoftwareVer = ((DetongFactory)printerFactory).getLpapi().getPrinterInfo().softwareVersion;
                    sPrinterInfo.setPrinterSoftwareVersion(TextUtils.isEmpty(oldSoftwareVer)?"-1":oldSoftwareVer);
                }
            }else if(printerFactory!=null&&isInitForConnectSuccess()){
                HeartBeatConstant.getInstance().setBeat(false);
                PrinterInfo printerInfo = getPrinterInformation();
                // When the combined info query reports -3 the single version query is used;
                // otherwise the whole info block is stored in sPrinterInfo.
                if(printerInfo.getIsSupportGetPrinterInfo() == -3){
                    sPrinterInfo.setPrinterSoftwareVersion(printerFactory.getPrinterGetter().getPrinterSoftWareVersion(
                            sAbsDeviceAttributesConnect.getOutputStream(),
                            sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                }else {
                    sPrinterInfo.setData(printerInfo);
                }
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                sPrinterInfo.setPrinterSoftwareVersion("-1");
            }
        }
        return sPrinterInfo.getPrinterSoftwareVersion();
    }
    /**
     * 获取打印机序列号
     *
     * @return 序列号  -1-失败 -3-不支持
     */
    public String getPrinterSn() {
        if (sPrinterType == 52993){
            return "-3";
        }
        // The serial is re-read when null or one of the values "-1", "-2" or "-3".
        if(sPrinterSn == null
                || "-2".equals(sPrinterSn)
                || "-1".equals(sPrinterSn)
                || "-3".equals(sPrinterSn)){
            if(sPrinterType==99){
                if(printerFactory==null)
                    return  "-1";
                sPrinterSn = ((DetongFactory)printerFactory).getLpapi().getPrinterInfo().deviceName;
            }else if(printerFactory!=null&&isInitForConnectSuccess()){
                // The serial is requested only when the cached firmware version parses as a
                // number; an empty or non-numeric version returns "-1".
                String softwareVersion = getPrinterSoftWareVersion();
                if(TextUtils.isEmpty(softwareVersion)){
                    return  "-1";
                }
                try {
                    Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion().trim());
                }catch (NumberFormatException e){
                    return "-1";
                }
                HeartBeatConstant.getInstance().setBeat(false);
                sPrinterSn = printerFactory.getPrinterGetter().getPrinterSn(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                return  "-1";
            }
        }
        return sPrinterSn;
    }
    /**
     * 获取硬件版本号
     *
     * @return 硬件版本号  -1-失败 -3-不支持
     */
    public String getPrinterHardWareVersion() {
        if (sPrinterType == 52993){
            return "-3";
        }
        // Same caching as the firmware version: only "-1" or "-2" cause a new read, and type 99
        // takes the value from the IDzPrinter info.
        if(sPrinterInfo.getPrinterHardwareVersion().equals("-1")||sPrinterInfo.getPrinterHardwareVersion().equals("-2")){
            if(sPrinterType==99){
                if(isConnection()!=0){
                    sPrinterInfo.setPrinterHardwareVersion("-1");
                }else{
                    if(printerFactory==null)
                        return "-1";
                    String oldHardVer = ((DetongFactory)printerFactory).getLpapi().getPrinterInfo().deviceVersion;
                    if(!TextUtils.isEmpty(oldHardVer)){
                        sPrinterInfo.setPrinterHardwareVersion(oldHardVer);
                    }else{
                        sPrinterInfo.setPrinterHardwareVersion("-1");
                    }
                }
            }else if(printerFactory!=null&&isInitForConnectSuccess()){
                HeartBeatConstant.getInstance().setBeat(false);
                PrinterInfo printerInfo = getPrinterInformation();
                if(printerInfo.getIsSupportGetPrinterInfo() == -3){
                    sPrinterInfo.setPrinterHardwareVersion(printerFactory.getPrinterGetter().getPrinterHardWareVersion(
                            sAbsDeviceAttributesConnect.getOutputStream(),
                            sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                }else {
                    sPrinterInfo.setData(printerInfo);
                }
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                sPrinterInfo.setPrinterHardwareVersion("-1");
            }
        }
        return sPrinterInfo.getPrinterHardwareVersion();
    }

    /**
     * 获取打印机的蓝牙MAC地址
     * @return 打印机的蓝牙MAC地址 -1-失败 -3-不支持
     */
    public String getPrinterBluetoothAddress() {
        if (sPrinterType == 52993){
            return "-3";
        }
        // The cached address is replaced when null, "-3" or "-1"; the JC path loads the hardware
        // version first.
        if(sBluetoothAddress==null||sBluetoothAddress.equals("-3")||sBluetoothAddress.equals("-1")){
            if(sPrinterType==99) {
                if (printerFactory == null)
                    return "-1";
                sBluetoothAddress = ((DetongFactory)printerFactory).getLpapi().getPrinterInfo().deviceAddress;
            }else if(printerFactory!=null&&isInitForConnectSuccess()){
                HeartBeatConstant.getInstance().setBeat(false);
                getPrinterHardWareVersion();
                sBluetoothAddress = printerFactory.getPrinterGetter().getPrinterBluetoothAddress(
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                return "-1";
            }
        }
        return sBluetoothAddress;
    }

    /**
     * 获取打印机信息
     */
    private PrinterInfo getPrinterInformation() {
        // Combined info query used by the version getters and isSupportRFID; callers check the
        // factory and link first.
        return printerFactory.getPrinterGetter().getPrinterInformation(
                sAbsDeviceAttributesConnect.getOutputStream(),
                sAbsDeviceAttributesConnect.getInputStream(), mCallback);
    }


    /**
     * 设置这一批次打印任务的总数量
     *
     * @param totalQuantityOfPrints 打印总数量
     */
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        if (printerFactory != null) {
            // Forwarded to the print task; ignored when no factory exists.
            printerFactory.getPrintTask().setTotalQuantityOfPrints(totalQuantityOfPrints);
        }

    }

    /**
     * 获取打印机双色类型
     *
     * @return 0 为单色
     */
    public int getPrinterColorType() {
        return supportColor;
    }

    /**
     * 取消打印任务（中断提交任务，清除之前提交的未完成任务）
     *
     * @return true 成功
     */
    public boolean cancelJob() {
        // The state returns to idle in finally even if the queue call throws, so a new startJob
        // can pass its idle check.
        try{
            if(printQueue==null)
                return false;
            return printQueue.cancelPrint();
        }finally {
            printState = PRINT_STATE_IDLE;
        }
    }

    /**
     * 结束打印任务
     *
     * @return true 成功
     */
    public boolean endJob() {
        try {
            if(printQueue==null)
                return false;
            return printQueue.endPrint();
        } finally {
            printState = PRINT_STATE_IDLE;
        }
    }

    /**
     * 结束打印任务
     * @return true 成功
     */
    public boolean endPrintJob() {
        // Ends the job on the print task directly, outside PrintQueue; the beat flag is restored
        // only on success, and without a link types 99 and 52993 report true and others false.
        if(printerFactory!=null&&isInitForConnectSuccess()&&printerFactory!=null){
            HeartBeatConstant.getInstance().setBeat(false);
            boolean result = printerFactory.getPrintTask().endJob(
                    sAbsDeviceAttributesConnect.getOutputStream(),
                    sAbsDeviceAttributesConnect.getInputStream(), outPrintCallback);
            if (result) {
                HeartBeatConstant.getInstance().setBeat(true);
            }
            return result;
        }
        return sPrinterType == 99||sPrinterType == 52993;
    }

    /**
     * 检测一维码的有效性
     *
     * @param content 输入的内容
     * @param type    一维码类型
     * @return 检测结果
     */
    public int checkBarcodeContent(String content, int type) {
        // Validation runs locally in the image library; no printer is involved.
        return JcImageSdkApi.barcodeFormatCheck(type, content);
    }

    /**
     * 二维码的有效性
     *
     * @param content 输入的内容
     * @param type    二位码类型
     * @return 检测结果
     */
    public int qrcodeFormatCheck(String content, int type) {
        return JcImageSdkApi.qrcodeFormatCheck(type, content);
    }


    /**
     * 设置升级参数
     *
     * @param upDate         新固件版本
     * @param path           固件所在文件路径
     * @param tip            升级提示描述
     * @param cb             升级进度回调
     */
    public void setUpdateFirmwareRequest(String upDate, final String path, String tip, UpDateDeviceSoftWareCallback cb) {
        // Checks run in a fixed order, each ending with onUpdateAbnormal: busy versions, unknown
        // versions, empty target version, a path without ".bin", an unreadable firmware file, then
        // battery.
        if(printerFactory!=null){
            if(isInitForConnectSuccess()){
                getPrinterHardWareVersion();
                getPrinterSoftWareVersion();
                // "-2" from either version read means the printer was busy, reported as
                // UPDATE_PRINTER_BUSY (5).
                if(sPrinterInfo.getPrinterHardwareVersion().equals("-2") || sPrinterInfo.getPrinterSoftwareVersion().equals("-2")){
                    cb.onUpdateAbnormal(UPDATE_PRINTER_BUSY);
                    return;
                }
                if(sPrinterInfo.getPrinterHardwareVersion().equals("-1") || sPrinterInfo.getPrinterSoftwareVersion().equals("-1")){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if(upDate == null || "".equals(upDate.trim())) {
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }


                if(path == null || "".equals(path.trim()) || path.contains(".bin")==false) {
                    cb.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }

                // The file is parsed before any battery query; null means it failed verification.
                byte[] outBufInit = FirmwareFileParsingUtil.FileParsing(path);
                if(outBufInit==null) {
                    cb.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }

                // CommonFactory printers check the battery only when the config's first electric
                // entry is above 0; a missing config or an electricity of -1 gives 6, a level
                // below 2 gives UPDATE_LOW_BATTERY.
                if(printerFactory instanceof CommonFactory) {
                    if(configBean == null || configBean.electric == null) {
                        cb.onUpdateAbnormal(6);
                        return;
                    }
                    if (configBean.electric[0] > 0) {
                        int elect = getPrinterElectricity();
                        if (elect == -1) {
                            cb.onUpdateAbnormal(6);
                            return;
                        } else if (elect < 2) {
                            cb.onUpdateAbnormal(UPDATE_LOW_BATTERY);
                            return;
                        }
                    }
                } else if(sPrinterType != 1025
                        && sPrinterType != 4865
                        && sPrinterType != 4864){
                    // 以上型号跳过电量检查
                    int elect = getPrinterElectricity();
                    if (elect == -1) {
                        cb.onUpdateAbnormal(6);
                        return;
                    } else if (elect < 2) {
                        cb.onUpdateAbnormal(UPDATE_LOW_BATTERY);
                        return;
                    }
                }

                // The beat flag stays cleared for the upgrade; the wrapping callback forwards
                // progress and errors, and on success clears the cached versions so the next read
                // sees the new firmware.
                HeartBeatConstant.getInstance().setBeat(false);
                printerFactory.getPrinterSetter().setUpdateFirmwareRequest(upDate,
                        sPrinterInfo.getPrinterHardwareVersion(), sPrinterInfo.getPrinterSoftwareVersion(),
                        outBufInit, tip, sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(),
                        new UpDateDeviceSoftWareCallback(){

                            @Override
                            public void onUpgradeProgress(String progress) {
                                if(cb!=null){
                                    cb.onUpgradeProgress(progress);
                                }
                            }

                            @Override
                            public void onUpdateAbnormal(int errorCode) {
                                if(cb!=null){
                                    cb.onUpdateAbnormal(errorCode);
                                }
                            }

                            @Override
                            public void onUpgradeSuccess() {
                                //升级成功后需要清除掉版本号
                                cleanPrintData();
                                if(cb!=null){
                                    cb.onUpgradeSuccess();
                                }
                            }

                        });
            }else{
                // A factory without a live link reports UPDATE_DISCONNECTED; without a factory,
                // type 99 uses the IDzPrinter upgrade and 52993 is unsupported.
                cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }else{
            if(sPrinterType==99){
                dzPrinterUpgrade(path,cb);
            }else if(sPrinterType==52993){
                cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
    }

    /**
     * 设置升级参数
     *
     * @param onlinetype     打印机类型id 0-不校验 其它 打印机id
     * @param hardVersion    硬件版本
     * @param upDate         新固件版本
     * @param path           固件所在文件路径
     * @param tip            升级提示描述
     * @param cb             升级进度回调
     */
    public void setUpdateFirmwareRequest(int onlinetype,String hardVersion,String upDate, final String path, String tip,final UpDateDeviceSoftWareCallback cb) {
        // The link must be up; onlinetype 0 skips the model check, -1 counts as disconnected, and
        // any other value must equal getPrinterType().
        if(isConnection()!=0){
            cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
            return;
        }
        if(onlinetype != 0){
            if(onlinetype == -1){
                cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
                return;
            }
            if(onlinetype != getPrinterType()){
                cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                return;
            }
        }
        if(printerFactory != null){
            // Hardware compatibility compares whole-number parts: current "2.10" and requested
            // "2.5" both truncate to 2 and pass, while "3.0" against "2.9" fails with
            // UPDATE_NO_SUPPORT.
            if(hardVersion!=null){
                String oldHardVer = getPrinterHardWareVersion();
                int oldHardVerInt=0;
                double newHardVer=0;
                try {
                    oldHardVerInt = (int)Double.parseDouble(oldHardVer);
                }catch (Exception e){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                try {
                    newHardVer = Double.parseDouble(hardVersion);
                }catch (Exception e){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if(oldHardVerInt!=(int)newHardVer){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
            }
            double newSoftVer=0;
            try {
                newSoftVer = Double.parseDouble(upDate);
            }catch (Exception e){
                cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                return;
            }
            // A target whose whole part is 0, such as "0.5", skips the software check; otherwise
            // whole parts must match, so "3.1" over a current "2.9" is rejected.
            int newSoftVerInt = (int)newSoftVer;
            if(newSoftVerInt != 0){
                String oldSoftVer = getPrinterSoftWareVersion();
                double oldSoftVerValue=0;
                try {
                    oldSoftVerValue = Double.parseDouble(oldSoftVer);
                }catch (Exception e){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if((int)oldSoftVerValue!=newSoftVerInt){
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
            }
            // Both branches continue into the four-argument update, which repeats the connection
            // and file checks.
            setUpdateFirmwareRequest(upDate, path, tip, cb);
        }else{
            setUpdateFirmwareRequest(upDate, path, tip, cb);
        }
    }

    /**
     * 德通打印机升级
     * @param path   固件所在文件路径
     * @param cb
     */
    private void dzPrinterUpgrade(String path, final UpDateDeviceSoftWareCallback cb) {
        // Upgrades through the IDzPrinter factory instance; Success and Success2 report success,
        // Timeout reports 6, and other progress values are not forwarded.
        IDzPrinter.Factory.getInstance().upgrade(path,new IDzPrinter.IActionCallback(){

            @Override
            public void onProgress(IDzPrinter.GeneralProgress generalProgress, Object o) {
                switch (generalProgress){
                    case Success:
                    case Success2:
                        cb.onUpgradeSuccess();
                        break;
                    case Timeout:
                        cb.onUpdateAbnormal(6);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 通知固件停止升级
     */
    public void cancelFirmwareRequest() {
        // Cancelling needs a factory and a live link; otherwise the call does nothing.
        if(printerFactory != null && isInitForConnectSuccess()){
            printerFactory.getPrinterSetter().cancelUpdateFirmwareRequest();
        }
    }

    /**
     * 启动打印任务，启动后开始接收第一页的打印数据
     *
     * @param printDensity   打印浓度
     * @param labelType   标签类型
     * @param printMode   打印模式
     * @param needSetDensity  是否需要设置浓度
     * @param color       打印颜色
     * @param cb          打印监听
     */
    public void startJob(final int printDensity, final int labelType,
                         final int printMode, final boolean needSetDensity, int color, PrintCallback cb) {
        // Without a factory the job fails with 5888, which the callback receives as 5888 >> 8 =
        // 23.
        if (printerFactory == null) {
            handleErrorCode(5888, cb);
            return;
        }
        PrintLog.info(TAG, "startJob", "SDK测试-进入方法");
        HeartBeatConstant.getInstance().setBeat(false);
        // 校验当前的打印状态
        PrintLog.info(TAG, "startJob", "SDK测试-判断打印状态:" + printState);
        // A startJob while the state is not idle is rejected with 2304, which the callback
        // receives as 9.
        if (printState != PRINT_STATE_IDLE) {
            PrintLog.info(TAG, "startJob", "failed to start job cause of wrong state:" + printState);
            handleErrorCode(2304, cb);
            return;
        }

        // START is set before the setup commands, so commitData calls made meanwhile are queued;
        // each failure below goes through handleErrorCode, which returns the state to idle.
        printState = PRINT_STATE_START;
        isStartJobSuccess = false;
        outPrintCallback = cb;

        int result;

        // Label type first: the three third-party types use their own task objects, while the JC
        // path uses setLabelTypeInternal, which also loads both versions.
        if (sPrinterType == 99){
            paperType = labelType;
            result  = ((DetongPrintTask) printerFactory.getPrintTask()).setLabelType(labelType);
        } else if(sPrinterType == 52993){
            paperType = labelType;
            result  = ((ZicoxPrintTask) printerFactory.getPrintTask()).setLabelType(labelType);
        } else if(sPrinterType == 53249){
            result = ((SNBCPrintTask)printerFactory.getPrintTask()).setLabelType(labelType);
        } else {
            try {
                // 纸张
                result = setLabelTypeInternal(labelType);
            } catch (Exception e) {
                PrintLog.info(TAG, "startJob", "SDK测试-判断打印状态:" + e.getMessage());
                handleErrorCode(5888,  cb);
                return;
            }
            // A -1 result is followed by a write probe: a failed write or a dead link reports 5888
            // (23), otherwise the -1 reaches the 2304 (9) branch below.
            if (result == -1) {
                try {
                    getOutputStream().write(Constant.CONNECT);
                } catch (Exception exception) {
                    handleErrorCode(5888, cb);
                    return;
                }
                if (!isInitForConnectSuccess()) {
                    handleErrorCode(5888, cb);
                    return;
                }
            }
        }

        // Label results map to callback codes: -4 to 4352 (17), -3 to 4096 (16), -2 and -1 to 2304
        // (9).
        if (-4 == result) {
            handleErrorCode(4352, cb);
            return;
        } else if (-3 == result) {
            handleErrorCode(4096, cb);
            return;
        } else if (-2 == result || result == -1) {
            handleErrorCode(2304, cb);
            return;
        }

        // 打印模式
        int modeResult;
        // Print mode: JC printers send it, SNBCFactory turns its boolean into 0 or -1, types 99
        // and 52993 skip it; -3, -2 and -1 then become 31, 9 and 18 after the shift.
        if (sPrinterType != 99 && sPrinterType != 52993) {
            if (sPrinterType != 53249) {
                modeResult = setPrinterMode(printMode);
            } else if (!((SNBCFactory)printerFactory).setPrintModel(printMode)) {
                modeResult = -1;
            } else {
                modeResult = 0;
            }
        } else {
            modeResult = 0;
        }
        if (modeResult == -3) {
            handleErrorCode(7936, cb);
            return;
        } else if (modeResult == -2) {
            handleErrorCode(2304, cb);
            return;
        } else if (modeResult == -1) {
            handleErrorCode(4608, cb);
            return;
        }

        HeartBeatConstant.getInstance().setBeat(false);
        // 根据设置是否需要设置浓度
        int densityResult = -3;
        // Density is optional and counts as 0 when skipped, while an SNBC density outside 0 to 30
        // keeps -3.
        if (needSetDensity) {
            if(sPrinterType == 99){
                ((DetongPrintTask) printerFactory.getPrintTask()).setPrinterDensity(printDensity);
                densityResult = 0;
            }else if(sPrinterType == 52993){
                ((ZicoxFactory)printerFactory).setPrinterDensity(printDensity);
                densityResult = 0;
            }else if(sPrinterType == 53249){
                if(printDensity>=0&&printDensity<=30){
                    densityResult = ((SNBCPrintTask)printerFactory.getPrintTask()).setSNBCDensity(printDensity)
                            ?0:-1;
                }
            }else{
                densityResult = printerFactory.getPrinterSetter().setPrinterDensity(
                        sPrinterInfo.getPrinterHardwareVersion(), printDensity,
                        sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            }
        } else {
            densityResult = 0;
        }
        // -4 and -3 only warn the caller with codes 19 and 30 and the job continues; -2 and -1
        // abort.
        if (-4 == densityResult) {
            outPrintCallback.onError(19, printState);
        } else if (-3 == densityResult) {
            outPrintCallback.onError(30, printState);
        } else if (densityResult == -2 || densityResult == -1) {
            // 设置失败退出
            handleErrorCode(2304, cb);
            return;
        }

        // The protocol version decides how pages are fed: 0 and 1 start the polling loop and then
        // tell the printer to start, 2 and above use the callback-driven loop, which sends the
        // start itself.
        int protocol = printerFactory.getProProtocolVersion();
        if (printerFactory.getPrintTask() instanceof ProtocolV4PrinterTask) {
            // 不支持双色时改为单色打印
            if (supportColor == 0 && color == 1) {
                PrintLog.info("JCPrinter", "startJob","不支持双色打印设置为单色打印color:" + color) ;
                color = 0;
            }
            ((ProtocolV4PrinterTask)printerFactory.getPrintTask()).setPageColor(color);
        }
        // Protocol-5 tasks get the gap read from the printer as their cut height.
        if (printerFactory.getPrintTask() instanceof ProtocolV5PrinterTask) {
            int[] labelHeight = DataSend.getPrinterChinkHeight(getOutputStream(), getInputStream());
            if (labelHeight != null) {
                ((ProtocolV5PrinterTask)printerFactory.getPrintTask()).setCutHeight(labelHeight[0]);
            }
        }
        if(protocol == 0 || protocol == 1){
            printQueue.waitDataCommit();
            printQueue.startPrint();
        }else if (protocol >= 2) {
            printQueue.waitDataCommitNew();
        }else{
            printQueue.waitDataCommit();
            printQueue.startPrint();
        }
        // Set last, so commitJob only runs after a complete start.
        isStartJobSuccess = true;
    }

    /**
     * 暂停打印任务
     *
     * @return true 成功
     */
    public boolean pausePrint() {
        if(printQueue==null)
            return false;
        return printQueue.pausePrint();
    }

    /**
     * 继续打印任务
     */
    public void resumePrint() {
        if(printQueue==null)
            return;
        printQueue.resumePrint();
        printState = PRINT_STATE_START;
    }

    private void handleErrorCode(final int errorCode, final PrintCallback cb) {
        // Every startJob failure runs through here: the state returns to idle and the callback
        // receives errorCode >> 8 with PRINT_STATE_CANCEL on the main thread, so 4608 becomes 18.
        PrintLog.logErrorCode(TAG, "handleErrorCode", errorCode);
        printState = PRINT_STATE_IDLE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(cb != null){
                    cb.onError(errorCode >> 8, PRINT_STATE_CANCEL);
                }
            }
        });
    }

    /**
     * 提交打印任务（在发送打印数据之后调用）
     *
     * @param totalPage 页面总数量
     * @param copies    份数
     */
    public void commitJob(String totalPage, String copies) {
        // Ignored unless the last startJob completed.
        if (!isStartJobSuccess) {
            return;
        }
        String printTotalPage = totalPage.trim();
        if (TextUtils.isEmpty(printTotalPage)) {
            // An empty page count is reported through the single-argument onError as 1540.
            outPrintCallback.onError(1540);
            return;
        }

        // Without a transport the task receives null streams.
        if(sAbsDeviceAttributesConnect != null){
            InputStream inputStream = sAbsDeviceAttributesConnect.getInputStream();
            OutputStream outputStream = sAbsDeviceAttributesConnect.getOutputStream();

            printerFactory.getPrintTask().commitJob(printTotalPage, copies,
                    getPrinterHardWareVersion(), outputStream, inputStream);
        }else {
            printerFactory.getPrintTask().commitJob(printTotalPage, copies,
                    getPrinterHardWareVersion(), null, null);
        }


    }

    /**
     * 提交打印任务（在启动打印任务之后调用）
     *
     * @param dataStrs     页数据
     * @param dataInfo     页相关数据,json格式的数据
     * @param rfidStrs     标签写入数据，若没有写标签的不传即可
     */
    public void commitData(List<String> dataStrs, List<String> dataInfo, List<String> rfidStrs) {
        // Pages are accepted while printing or paused; any other state drops them silently.
        PrintLog.debug(TAG, "commitData", "print size " + dataStrs.size());
        if (printState == PRINT_STATE_PAUSE) {//如果点击pause，提交data还是需要的
            PrintLog.debug(TAG, "commitData", "点击了pause正在提交数据");
        } else if (printState != PRINT_STATE_START) {
            return;
        }
        if (dataStrs.isEmpty() || dataInfo.isEmpty()) {
            return;
        }
        boolean errorSign = false;
        // Each page needs one info string and, when RFID strings are given, one per page; a
        // mismatch reports onError(6, 0) and queues nothing.
        if (dataStrs.size() != dataInfo.size()) {
            if (outPrintCallback != null) {
                outPrintCallback.onError(6, 0);
            }
            errorSign = true;
        }
        if (!rfidStrs.isEmpty() && dataStrs.size() != rfidStrs.size()) {
            if (outPrintCallback != null) {
                outPrintCallback.onError(6, 0);
            }
            errorSign = true;
        }
        if(errorSign){
            return;
        }
        // Converted to arrays so PrintQueue can walk pages by index.
        printQueue.commitData(dataStrs.toArray(new String[0]), dataInfo.toArray(new String[0]), rfidStrs.toArray(new String[0]));
    }

    /**
     * 提交打印任务（在启动打印任务之后调用）
     *
     * @param printDir      打印方向
     * @param imageData    页数据
     * @param templateWidth   页宽
     * @param templateHeight  页高
     * @param printQuantity  打印数量
     * @param marginTop    打印偏移
     * @param marginLeft   打印偏移
     * @param marginBottom 打印偏移
     * @param marginRight  打印偏移
     * @param rfids        rfid数据
     */
    public void commitData(int printDir, Bitmap imageData, float templateWidth,
                           float templateHeight, int printQuantity, int marginTop,
                           int marginLeft, int marginBottom, int marginRight, String rfids) {
        PrintLog.debug(TAG, "commitData", "");
        // Same state gate as the list variant; a null bitmap is ignored.
        if (printState != PRINT_STATE_PAUSE && printState != PRINT_STATE_START) {//如果点击pause，提交data还是需要的
            return;
        }
        if (imageData == null) {
            return;
        }
        printQueue.commitData(printDir, imageData, templateWidth,
                templateHeight, printQuantity, marginTop, marginLeft,
                marginBottom, marginRight, rfids);
    }

    /**
     * 数据重置
     */
    public void reset() {
        // Only the state is reset; the queue and executor are left as they are.
        printState = PRINT_STATE_IDLE;
    }

    /**
     * 提交打印任务（在启动打印任务之后调用）
     *
     * @param mPrintData 打印数据
     */
    public void commitData(PrintData mPrintData) {
        PrintLog.debug(TAG, "commitData", "printData");
        if (printState != PRINT_STATE_PAUSE && printState != PRINT_STATE_START) {//如果点击pause，提交data还是需要的
            return;
        }
        if (mPrintData.imageData == null) {
            return;
        }
        printQueue.commitData(mPrintData);
    }

    /**
     * 升级主控版本
     *
     * @param upDate
     * @param path
     * @param tip
     * @param cb
     */
    public void setMainControlPanelUpgrade(String upDate, final String path, String tip, UpDateDeviceSoftWareCallback cb) {

        // Same order of checks as the firmware update, except that unknown versions report
        // UPDATE_VERIFY_FAIL here.
        if (printerFactory != null) {
            if(isInitForConnectSuccess()){
                getPrinterHardWareVersion();
                getPrinterSoftWareVersion();
                if(sPrinterInfo.getPrinterHardwareVersion().equals("-2") || sPrinterInfo.getPrinterSoftwareVersion().equals("-2")){
                    cb.onUpdateAbnormal(UPDATE_PRINTER_BUSY);
                    return;
                }
                if(sPrinterInfo.getPrinterHardwareVersion().equals("-1")|| sPrinterInfo.getPrinterSoftwareVersion().equals("-1")){
                    cb.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }

                if(upDate == null || "".equals(upDate.trim())) {
                    cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                    return;
                }
                if(path == null || "".equals(path.trim()) || path.contains(".bin")==false) {
                    cb.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }


                byte[] outBufInit  = FirmwareFileParsingUtil.FileParsing(path);

                if(outBufInit==null) {
                    cb.onUpdateAbnormal(UPDATE_VERIFY_FAIL);
                    return;
                }


                // 检查打印机电量，P1跳过
                if (sPrinterType != 1025 && getPrinterElectricity() < 2) {
                    // getPrinterElectricity returns -1 on failure, which is below 2 and is also
                    // reported as UPDATE_LOW_BATTERY.
                    cb.onUpdateAbnormal(UPDATE_LOW_BATTERY);
                    return;
                }
                // The caller's callback is passed straight through, so cached versions are not
                // cleared after this upgrade.
                HeartBeatConstant.getInstance().setBeat(false);
                printerFactory.getPrinterSetter().setMainControlPanelUpgrade(upDate,
                        sPrinterInfo.getPrinterHardwareVersion(),sPrinterInfo.getPrinterSoftwareVersion(),
                        outBufInit,tip,sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(),cb);

            }else{
                cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }else{
            // Without a factory, a link that still answers isConnection is reported as unsupported
            // rather than disconnected.
            if(isConnection()==0){//连接状态，但是版本号不支持获取
                cb.onUpdateAbnormal(UPDATE_NO_SUPPORT);
                HeartBeatConstant.getInstance().setBeat(true);
            }else{
                cb.onUpdateAbnormal(UPDATE_DISCONNECTED);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
    }

    /**
     * 取消升级主控板固件
     */
    public void cancelMainControlPanelUpgrade() {
        if(printerFactory != null && isInitForConnectSuccess()){
            printerFactory.getPrinterSetter().cancelMainControlPanelUpgrade();
        }
    }

    /**
     * 清除打印机版本信息
     */
    private void cleanPrintData() {
        // "-1" makes the next version getter query the printer again.
        sPrinterInfo.setPrinterSoftwareVersion("-1");
        sPrinterInfo.setPrinterHardwareVersion("-1");
    }

    /**
     * 读取
     */
    private InputStream getInputStream() {
        if (sAbsDeviceAttributesConnect == null) {
            return null;
        }
        return sAbsDeviceAttributesConnect.getInputStream();
    }

    /**
     * 写入
     */
    private OutputStream getOutputStream() {
        if (sAbsDeviceAttributesConnect == null) {
            return null;
        }
        return sAbsDeviceAttributesConnect.getOutputStream();
    }


    /**
     * 全局初始化，获取sdk使用必要参数
     */
    public boolean init(Application application) {

        // Stores the Application that the WiFi connect, the Bluetooth receiver and the connection
        // check rely on, then prepares the font directory; any failure, including a null external
        // files directory, returns false.
        if (application == null) {
            return false;
        }
        try {
            this.application = application;
            // getExternalFilesDir(null) is app-private storage that needs no storage permission.
            sdkFontPath = application.getExternalFilesDir(null).getPath() + File.separator + "font";

            //创建字体文件夹
            File f = new File(sdkFontPath);
            if (!(f.exists())) {
                //创建目录
                if (!(f.mkdir())) {
                    return false;
                }
            }
            //复制字体文件
            if (!FileUtil.copyAssetFile(application.getApplicationContext(), "font", "language.json", sdkFontPath)) {
                // Both font assets must copy; the second copy's result is the return value.
                return false;
            }
            return FileUtil.copyAssetFile(application.getApplicationContext(), "font", "ZT001.ttf", sdkFontPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 注册广播，监听蓝牙关闭，及时关闭连接
     */
    private void registerBroadcast(Application application) {
        // The filter also covers discovery start and ACL disconnect, but the receiver acts only on
        // adapter state changes.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        application.registerReceiver(btDiscoveryReceiver, filter);
    }

    private BroadcastReceiver btDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // On STATE_OFF the receiver unregisters itself and, for a Bluetooth link, closes
                // the socket; exceptions such as a null action are swallowed.
                if (!action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    //检查蓝牙模块的状态
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF://蓝牙已关闭
                            context.unregisterReceiver(btDiscoveryReceiver);
                            if (sAbsDeviceAttributesConnect != null && sConnectType == 0) {
                                //蓝牙连接断开关闭
                                sAbsDeviceAttributesConnect.closeSocket();
                            }
                            PrintLog.error(JCPrinter.class.getSimpleName(), "onReceive", "收到关闭蓝牙广播");
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * 初始化图像处理默认参数
     *
     * @param key  参数名
     * @param path 字体路径，为空时使用SDK字体目录
     */
    public int initImageProcessingDefault(String key, String path) {
        // An empty path ignores key and sets fontFamilyPath to the font directory prepared by
        // init.
        if (TextUtils.isEmpty(path)) {
            LogFileUtils.d(TAG, "initImageProcessingDefault default path " + sdkFontPath);
            return JcImageSdkApi.initImageProcessingDefault("fontFamilyPath", sdkFontPath);
        }
        LogFileUtils.d(TAG, "initImageProcessingDefault default path " + path);
        return JcImageSdkApi.initImageProcessingDefault(key, path);
    }

    public void setIsBackground(boolean isBackground) {
        if (printerFactory != null) {
            PrintTask printTask = printerFactory.getPrintTask();
            // Only Ixlebex tasks receive the background flag. For other tasks the call has no
            // effect.
            if (printTask != null && printTask instanceof IxlebexPrinterTask) {
                ((IxlebexPrinterTask) printTask).setIsBackground(isBackground);
            }
        }
    }

    /**
     * Name stored at connect; empty after cleanLocalData.
     */
    public String getDeviceName() {
        return sDeviceName;
    }

    /**
     * 打印队列
     */
    private class PrintQueue {
        /**
         * Pages waiting to be sent, in commit order; an unfinished page goes back to the front.
         */
        private final LinkedBlockingDeque<PagePrintTask> pageTaskQueue = new LinkedBlockingDeque<>();
        /**
         * Monitor the polling loop waits on while paused; resume, cancel and a new queue start
         * notify it.
         */
        private final Object pauseLock = new Object();
        /**
         * Next index handed to committed pages; reset to 1 when a queue loop starts.
         */
        private final AtomicInteger pageIndex = new AtomicInteger();
        private int protocol;

        /**
         * 内部打印回调，转发给外部回调
         */
        private final PrintCallback inPrintCallback = new PrintCallback() {

            // Callback handed to the print task; progress, buffer, pause, resume, cancel and
            // ribbon events are forwarded unchanged, while errors also change the state and the
            // executor.
            @Override
            public void onProgress(int nTotal, int nCompleted, HashMap<String,Object> data) {
                outPrintCallback.onProgress(nTotal, nCompleted, data);
            }

            @Override
            public void onBufferFree(int index, int canSendPages) {
                outPrintCallback.onBufferFree(index, canSendPages);
            }

            @Override
            public void onPause(boolean dueTo) {
                outPrintCallback.onPause(dueTo);
            }

            @Override
            public void onResume(boolean dueTo) {
                outPrintCallback.onResume(dueTo);
            }

            @Override
            public void onConcelJob(final boolean isSuccess) {
                outPrintCallback.onConcelJob(isSuccess);
            }

            @Override
            public void onError(final int errorCode) {
                PrintLog.error(PrintQueue.class.getSimpleName(), "onError", "error code " + Integer.toHexString(errorCode));
                // ERROR is set first because pausePrint proceeds only from START or ERROR;
                // pause-type codes then pause the job and report errorCode >> 8 with
                // PRINT_STATE_PAUSE.
                printState = PRINT_STATE_ERROR;
                if (Constant.ErrorCode.isPause(errorCode)) {
                    pausePrint();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            outPrintCallback.onError(errorCode >> 8, PRINT_STATE_PAUSE);
                        }
                    });
                } else {
                    // Other codes cancel the job unless they are communication errors, then the
                    // executor is stopped and errorCode >> 8 is reported with PRINT_STATE_CANCEL
                    // on the main thread.
                    if (!Constant.ErrorCode.isCommunicationException(errorCode)) {
                        cancelPrint();
                    }
                    printState = PRINT_STATE_IDLE;
                    if (printExecutor != null) {
                        printExecutor.shutdownNow();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            outPrintCallback.onError(errorCode >> 8, PRINT_STATE_CANCEL);
                        }
                    });
                }
            }

            // The two-argument form does nothing.
            @Override
            public void onError(final int errorCode, int handleResult) {
            }

            @Override
            public void onRibbonUsed(double ribbonUsed) {
                outPrintCallback.onRibbonUsed(ribbonUsed);
            }
        };


        /**
         * 提交页数据
         *
         * @param dataStrs
         * @param dataInfo
         * @param rfidStrs
         */
        public void commitData(String[] dataStrs, String[] dataInfo, String[] rfidStrs) {
            PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "进入commitData " + dataStrs);

            // Mismatched arrays are dropped without a callback; the outer method already reported
            // them.
            if (dataStrs.length != dataInfo.length) {
                return;
            }
            for (int i = 0; i < dataStrs.length; i++) {
                // Checked per page, so a job that failed or was cancelled mid-batch stops
                // queueing.
                if (printState == PRINT_STATE_ERROR || printState == PRINT_STATE_CANCEL||printerFactory==null) {
                    return;
                }
                // The print task turns each page string and its info into device page data, using
                // the label type last set.
                Object pageData = JCPrinter.this.printerFactory.getPrintTask().generatePageData(dataStrs[i], dataInfo[i], JCPrinter.this.paperType);
                // The index comes from pageIndex and the quantity from the info JSON, 0 when it
                // cannot be read.
                PagePrintTask printTask = new PagePrintTask(pageIndex.getAndAdd(1), pageData, getPrintQuantity(dataInfo[i]));
                try {
                    // Width and height come from printerImageProcessingInfo; a missing object or
                    // field reports 1540 through the internal callback and stops the batch.
                    JSONObject jsonObject = new JSONObject(dataInfo[i]).getJSONObject("printerImageProcessingInfo");
                    printTask.templateWidth = jsonObject.getInt("width");
                    printTask.templateHeight = jsonObject.getInt("height");
                } catch (JSONException e) {
                    inPrintCallback.onError(1540);
                    return;
                }catch (NullPointerException e) {
                    inPrintCallback.onError(1540);
                    return;
                }

                // RFID bytes are attached only when the printer can write tags and strings were
                // supplied; a bad string reports 1543 and stops the batch.
                if (isPrinterSupportrWriteRfid() && rfidStrs.length != 0) {
                    try {
                        PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + rfidStrs[i]);
                        printTask.rfid = ByteUtil.convertRFIDStringToBytes(rfidStrs[i]);
                    } catch (NumberFormatException e) {
                        inPrintCallback.onError(1543);
                        return;
                    }
                }

                try {
                    PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + printTask);
                    // add on an unbounded LinkedBlockingDeque does not block; a failure is only
                    // logged.
                    pageTaskQueue.add(printTask);
                } catch (Exception e) {
                    PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
                }
            }
        }

        /**
         * 提交图片页数据
         */
        public void commitData(int printDir, Bitmap imageData, float templateWidth, float templateHeight, int printQuantity, int marginTop, int marginLeft, int marginBottom, int marginRight, String rfids) {
            if (imageData == null) {
                return;
            }
            // Bitmap pages are converted by the print task with orientation, size, quantity and
            // margins.
            Object pageData = JCPrinter.this.printerFactory.getPrintTask().generatePageData(printDir, imageData, templateWidth, templateHeight, printQuantity, marginTop, marginLeft, marginBottom, marginRight);
            PagePrintTask printTask = new PagePrintTask(pageIndex.getAndAdd(1), pageData, printQuantity);
            printTask.templateWidth = templateWidth;
            printTask.templateHeight = templateHeight;

            // A null or empty rfids string skips tag writing.
            if (isPrinterSupportrWriteRfid() && (rfids != null && rfids.length() != 0)) {
                try {
                    PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + rfids);
                    printTask.rfid = ByteUtil.convertRFIDStringToBytes(rfids);
                } catch (NumberFormatException e) {
                    inPrintCallback.onError(1543);
                    return;
                }
            }

            try {
                PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + printTask);
                pageTaskQueue.add(printTask);
            } catch (Exception e) {
                PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
            }
        }

        /**
         * 提交打印任务（在启动打印任务之后调用）
         *
         * @param imageData    页数据
         * @param bitmapWidth   页宽
         * @param bitmapHeight  页高
         * @param marginTop    打印偏移
         * @param marginLeft   打印偏移
         * @param marginBottom 打印偏移
         * @param marginRight  打印偏移
         * @param printQuantity  打印数量
         * @param rfids        rfid数据
         */
        public void commitData(byte[] imageData, int bitmapWidth, int bitmapHeight, int marginTop, int marginLeft, int marginBottom, int marginRight, int printQuantity, String rfids) {

            if (imageData == null || bitmapWidth == 0 || bitmapHeight == 0) {
                return;
            }
            try {
                Object pageData = JCPrinter.this.printerFactory.getPrintTask().generatePageData(JCPrinter.this.paperType,imageData, bitmapWidth, bitmapHeight, marginTop, marginLeft, marginBottom, marginRight, printQuantity);
                PagePrintTask printTask = new PagePrintTask(pageIndex.getAndAdd(1), pageData, printQuantity);
                // Template size is derived at 8 pixels per unit with integer division, so a 400 x
                // 240 px bitmap gives 50 x 30.
                printTask.templateWidth = bitmapWidth / 8;
                printTask.templateHeight = bitmapHeight / 8;
                if (isPrinterSupportrWriteRfid() && (rfids != null && rfids.length() != 0)) {
                    try {
                        PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + rfids);
                        printTask.rfid = ByteUtil.convertRFIDStringToBytes(rfids);
                    } catch (NumberFormatException e) {
                        inPrintCallback.onError(1543);
                        return;
                    }
                }

                PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + printTask);
                pageTaskQueue.add(printTask);
            } catch (Exception e) {
                PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
            }
        }

        /**
         * 提交打印任务（在启动打印任务之后调用）
         *
         * @param printData 打印数据
         */
        public void commitData(PrintData printData) {
            if (printData.imageData == null|| printData.bitmapWidth== 0 || printData.bitmapHeight == 0) {
                return;
            }

            try {
                Object pageData = JCPrinter.this.printerFactory.getPrintTask().generatePageData(JCPrinter.this.paperType,printData.imageData, printData.bitmapWidth, printData.bitmapHeight, printData.marginTop, printData.marginLeft, printData.marginBottom, printData.marginRight, printData.printQuantity);
                PagePrintTask printTask = new PagePrintTask(pageIndex.getAndAdd(1), pageData, printData.printQuantity);
                printTask.templateWidth = printData.bitmapWidth / 8;
                printTask.templateHeight = printData.bitmapHeight / 8;
                // Only PageData instances carry the isDivide flag; other page types ignore it.
                if (pageData instanceof PageData) {
                    ((PageData)pageData).isDivide = printData.isDivide;
                }
                if (isPrinterSupportrWriteRfid() && (printData.rfid != null && printData.rfid.length() != 0)) {
                    try {
                        PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + printData.rfid);
                        printTask.rfid = ByteUtil.convertRFIDStringToBytes(printData.rfid);
                    } catch (NumberFormatException e) {
                        inPrintCallback.onError(1543);
                        return;
                    }
                }

                PrintLog.debug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + printTask);
                pageTaskQueue.add(printTask);
            } catch (Exception e) {
                PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
            }
        }

        /**
         * 获取标签份数
         *
         * @param dataInfo
         * @return
         */
        private int getPrintQuantity(String dataInfo) {
            try {
                JSONObject jsonObject = new JSONObject(dataInfo);
                // Returns 0 when the JSON or its printQuantity is missing.
                return jsonObject.getJSONObject("printerImageProcessingInfo").getInt("printQuantity");
            } catch (JSONException e) {
                return 0;
            }
        }

        /**
         * 启动发送线程，逐页提交打印数据
         */
        public void waitDataCommit() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "waitDataCommit", "start waitDataCommit");
            // Restarts the polling feeder used by protocols 0 and 1: the page counter is reset,
            // queued pages dropped, any previous loop woken and shut down, and a new loop started.
            pageIndex.set(1);
            pageTaskQueue.clear();
            //取消前一次线程池
            if (printExecutor != null) {
                // Notifying first releases a previous loop parked in pauseLock.wait().
                synchronized (pauseLock) {
                    pauseLock.notifyAll();
                }
                printExecutor.shutdownNow();
                // Waits in 10 ms steps until the old executor reports shutdown.
                while (!printExecutor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            // Each start gets a new, uniquely named executor.
            printExecutor = ThreadUtil.getSingleThreadPool("PrintQueue-" + UUID.randomUUID());
            printExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            // While paused the loop waits on pauseLock until resumePrint,
                            // cancelPrint or a restart notifies it.
                            if (printState == PRINT_STATE_PAUSE) {
                                synchronized (pauseLock) {
                                    pauseLock.wait();
                                }
                            }
                            PrintLog.info("JCPrinter", "startJob", "判断printState：" + printState);
                            // Idle or cancel ends the loop.
                            if (printState == PRINT_STATE_IDLE || printState == PRINT_STATE_CANCEL) {
                                break;
                            }
                            synchronized (pauseLock) {
                                // When four or fewer pages are queued the caller is asked for more
                                // through onBufferFree with the next page index.
                                if ((pageTaskQueue.size() <= WAIT_BUFFER_SIZE) && printState != PRINT_STATE_CANCEL) {
                                    outPrintCallback.onBufferFree(pageIndex.get(), WAIT_BUFFER_SIZE);
                                }
                            }
                            // Waits up to two seconds for a page, then loops again so state
                            // changes are seen.
                            PagePrintTask pagePrintTask = pageTaskQueue.poll(2, TimeUnit.SECONDS);
                            if (pagePrintTask == null) {
                                continue;
                            }

                            // 获取到未完成的任务
                            while (pagePrintTask.isFinish()) {
                                // Finished pages at the head are skipped.
                                pagePrintTask = pageTaskQueue.poll(2, TimeUnit.SECONDS);
                            }
                            // Each send receives the cached firmware and hardware versions.
                            printerFactory.getPrintTask().commitData(pagePrintTask, getPrinterSoftWareVersion(), getPrinterHardWareVersion());
                            PrintLog.debug(PrintQueue.class.getSimpleName(), "execute", "commitData finish    pagePrintTask.isFinish():" + pagePrintTask.isFinish() + "taskSize:" + pageTaskQueue.size());
                            if (!pagePrintTask.isFinish()) {   //未完成的任务放回队首重发
                                pageTaskQueue.addFirst(pagePrintTask);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any exception, including the interrupt from shutdownNow, ends the loop
                        // and clears printExecutor, so resumePrint starts a fresh loop.
                        printExecutor = null;
                    }
                    PrintLog.debug(PrintQueue.class.getSimpleName(), "waitDataCommit#run", "exit print loop");
                }
            });
        }

        public void waitDataCommitNew() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew", "start waitDataCommitNew");
            // Callback-driven feeder for protocol 2 and above: the print task asks for pages
            // through need() and hands back pages to resend through onError.
            pageIndex.set(1);
            pageTaskQueue.clear();
            //取消前一次线程池
            if (printExecutor != null) {
                synchronized (pauseLock) {
                    pauseLock.notifyAll();
                }
                printExecutor.shutdownNow();
                while (!printExecutor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            printExecutor = ThreadUtil.getSingleThreadPool("PrintQueue-" + UUID.randomUUID());
            final ProtocolV3PrinterTask finalProtocolV3PrinterTask;
            try {
                // Returns quietly when the task is not a ProtocolV3PrinterTask, leaving the new
                // executor idle and no start sent.
                ProtocolV3PrinterTask v3PrinterTask = (ProtocolV3PrinterTask) JCPrinter.this.printerFactory.getPrintTask();
                finalProtocolV3PrinterTask = v3PrinterTask;
            } catch (Exception e) {
                return;
            }

            finalProtocolV3PrinterTask.setNeedDataCallBack(new NeedDataCallBack() {
                ArrayList<PagePrintTask> alreadyCommit = new ArrayList<>(); //用于存放已经提交的，需要重传的页

                @Override
                public void need() {
                    // Each request runs on printExecutor: it first calls onBufferFree when four or
                    // fewer pages wait, then sends the oldest page queued for resend, or else the
                    // next new page after waiting up to two seconds.
                    printExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if ((pageTaskQueue.size() <= WAIT_BUFFER_SIZE) && printState != PRINT_STATE_CANCEL) {
                                outPrintCallback.onBufferFree(pageIndex.get(), WAIT_BUFFER_SIZE);
                            }
                            try {
                                PrintLog.debug(PrintQueue.class.getSimpleName(), "need()", "pageTaskQueue.size:" + pageTaskQueue.size() + alreadyCommit.size());
                                if (alreadyCommit.size() > 0) { // 先提交重传的页
                                    PagePrintTask pagePrintTask = alreadyCommit.get(0);
                                    alreadyCommit.remove(0);
                                    finalProtocolV3PrinterTask.sendPageData(pagePrintTask);
                                } else { // 之后再提交未提交的页
                                    // A poll that times out passes null to sendPageData.
                                    PagePrintTask pagePrintTask = pageTaskQueue.poll(2, TimeUnit.SECONDS);
                                    finalProtocolV3PrinterTask.sendPageData(pagePrintTask);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PrintLog.debug(PrintQueue.class.getSimpleName(), "need()", "error:" + e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public synchronized void onError(ArrayList<PagePrintTask> list) {
                    if (list != null && list.size() > 0) { // 进行重传的队列排序
                        for (PagePrintTask pagePrintTask: list) {
                            if (!alreadyCommit.contains(pagePrintTask)) {
                                alreadyCommit.add(pagePrintTask);
                                PrintLog.debug(PrintQueue.class.getSimpleName(), "need()  onError", "pagePrintTask:" + pagePrintTask.toString());
                            }
                        }
                        // The resend list is kept in page-index order so the lowest page goes
                        // first; a page already listed is not added twice.
                        Collections.sort(alreadyCommit, new Comparator<PagePrintTask>() {
                            @Override
                            public int compare(PagePrintTask o1, PagePrintTask o2) {
                                return o1.getPageIndex() < o2.getPageIndex() ? -1 : 1;
                            }
                        });
                    }
                }
            });

            // Here the printer is told to start before printPage begins; in the polling path the
            // loop starts first.
            this.startPrint();
            PrintLog.info("JCPrinter", "waitDataCommitNew", "outputStrem:" + finalProtocolV3PrinterTask.inputStream + "    outputStrem2:" + ((IxlebexPrinterTask) JCPrinter.this.printerFactory.getPrintTask()).inputStream);

            printExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // printPage drives the job on printExecutor; an exception clears
                        // printExecutor.
                        finalProtocolV3PrinterTask.printPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        printExecutor = null;
                        PrintLog.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew#run", "Exception:" + e.getMessage());
                    }
                    PrintLog.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew#run", "exit print loop");
                }
            });

        }

        /**
         * 告诉打印机开始进行一次打印任务
         */
        public void startPrint() {
            // The queue's start, end, pause, resume and cancel each report code 23 with
            // PRINT_STATE_PAUSE when the factory is gone.
            if (printerFactory == null) {
                if (outPrintCallback != null) {
                    outPrintCallback.onError(23, PRINT_STATE_PAUSE);
                }
                return;
            }
            printerFactory.getPrintTask().startJob(inPrintCallback, getInputStream(), getOutputStream());
        }

        /**
         * 结束打印任务
         */
        public boolean endPrint() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "endPrint", "begin");
            if (printerFactory == null) {
                if (outPrintCallback != null) {
                    outPrintCallback.onError(23, PRINT_STATE_PAUSE);
                }
                inPrintCallback.onConcelJob(false);
                return false;
            }

            // The end command goes first; then the state becomes CANCEL so the polling loop exits,
            // the executor is stopped and cleared, and onConcelJob(true) is reported whatever
            // endJob returned.
            boolean success = printerFactory.getPrintTask().endJob(getOutputStream(), getInputStream(), inPrintCallback);

            printState = PRINT_STATE_CANCEL;
            ExecutorService executorService = printExecutor;
            if (executorService != null) {
                executorService.shutdownNow();
                while (!executorService.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }
            printExecutor = null;
            PrintLog.debug(PrintQueue.class.getSimpleName(), "endPrint", "end");
            inPrintCallback.onConcelJob(true);
            return success;
        }

        /**
         * 暂停打印
         */
        public boolean pausePrint() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "pausePrint", "begin");
            // Pausing needs a START or ERROR state; otherwise the caller gets onPause(false) and
            // false.
            if (printState != PRINT_STATE_START && printState != PRINT_STATE_ERROR) {
                if (outPrintCallback != null) {
                    outPrintCallback.onPause(false);
                }
                PrintLog.debug(PrintQueue.class.getSimpleName(), "pausePrint", "end1");
                return false;
            }
            if (printerFactory == null) {
                if (outPrintCallback != null) {
                    outPrintCallback.onError(23, PRINT_STATE_PAUSE);
                }
                return false;
            }
            // The state changes before the printer is told, so the polling loop parks at its next
            // check; a PrinterException is logged and the method still returns true.
            printState = PRINT_STATE_PAUSE;
            try {
                printerFactory.getPrintTask().pause(getInputStream(), getOutputStream());
            } catch (PrinterException e) {
                PrintLog.logException(JCPrinter.class.getSimpleName(), "pausePrint", e);
            }
            PrintLog.debug(PrintQueue.class.getSimpleName(), "pausePrint", "end2");
            return true;
        }

        /**
         * 恢复打印
         */
        public void resumePrint() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "resumePrint", "begin");
            // Only a paused job resumes; any other state answers onResume(false).
            if (printState != PRINT_STATE_PAUSE) {
                if (outPrintCallback != null) {
                    outPrintCallback.onResume(false);
                }
                PrintLog.debug(PrintQueue.class.getSimpleName(), "resumePrint", "end");
                return;
            }
            if (printerFactory == null) {
                if (outPrintCallback != null) {
                    outPrintCallback.onError(23, PRINT_STATE_PAUSE);
                }
                return;
            }
            // 进行状态唤醒
            printState = PRINT_STATE_START;

            // A loop that ended with an exception left printExecutor null, so a fresh polling loop
            // is started before the printer resumes.
            if (printExecutor == null) {
                this.waitDataCommit();
            }
            printerFactory.getPrintTask().resume(getInputStream(), getOutputStream());
            // notify wakes the loop thread waiting on pauseLock.
            synchronized (pauseLock) {
                pauseLock.notify();
            }
            PrintLog.debug(PrintQueue.class.getSimpleName(), "resumePrint", "end");
        }

        /**
         * 取消打印
         */
        public boolean cancelPrint() {
            PrintLog.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "begin");
            // An already-cancelled job answers true without contacting the printer.
            if (printState == PRINT_STATE_CANCEL) {
                PrintLog.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "end");
                return true;
            }
            if (printerFactory == null) {
                if (outPrintCallback != null) {
                    outPrintCallback.onError(23, PRINT_STATE_PAUSE);
                }
                inPrintCallback.onConcelJob(false);
                return false;
            }
            boolean cancelSuccessful = false;
            // CANCEL is set before the command so the loop stops sending; finally returns the
            // state to idle and reports the outcome through onConcelJob.
            printState = PRINT_STATE_CANCEL;

            try {
                cancelSuccessful = printerFactory.getPrintTask().cancelJob(getOutputStream(), getInputStream(), inPrintCallback);
            } catch (PrinterException e) {
                PrintLog.logException(JCPrinter.class.getSimpleName(), "cancelPrint", e);
            } finally {
                printState =  PRINT_STATE_IDLE;
                inPrintCallback.onConcelJob(cancelSuccessful);
            }

            // Notified after the state change so a paused loop wakes, sees IDLE and exits; the
            // executor is then shut down and cleared.
            synchronized (pauseLock) {
                pauseLock.notify();
            }
            if (printExecutor != null) {
                printExecutor.shutdownNow();
                while (!printExecutor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }
            printExecutor = null;
            PrintLog.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "end");
            return cancelSuccessful;
        }

        public void setProtocol(int protocol) {
            this.protocol = protocol;
        }
    }

    /**
     * Unchecked exception carrying a printer error code; checkPrinterConnect, pausePrint and
     * cancelPrint catch it.
     */
    public static class PrinterException extends RuntimeException {
        public int errorCode;

        public PrinterException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

}
