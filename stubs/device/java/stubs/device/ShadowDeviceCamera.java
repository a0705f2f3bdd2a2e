/*
 * Stand-in for the Android device's camera, as a Robolectric shadow of android.hardware.Camera: the device has one back
 * camera mounted at 90 degrees, as phones have. While an app's preview runs on it, show(code) holds a printed barcode in
 * front of it: the camera delivers preview frames (NV21, in the sensor's orientation) showing the code as zxing's writer
 * draws it, EAN-13 for 13 digits with their check digit, else Code 128, to the one-shot preview callback that the app set,
 * which decodes them itself. The device also gives the camera preview's SurfaceView its surface, as the display does.
 * It holds no app logic.
 */
package stubs.device;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private static final int SENSOR_ORIENTATION = 90;
    private static Camera opened;
    private static final Set<SurfaceHolder.Callback> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
    @RealObject private Camera camera;
    private Camera.PreviewCallback oneShot;

    @Resetter
    public static void resetCamera() {
        opened = null;
        surfaced.clear();
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = SENSOR_ORIENTATION;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (opened == camera) opened = null;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        oneShot = callback;
    }

    /** Holds the code in front of the running camera until its preview callback stops asking for frames; false if no preview runs. */
    static boolean show(Device device, String code) {
        for (int frames = 0; frames < 100; frames++) {
            for (View root : device.windows()) giveSurfaces(root);
            device.settle();
            ShadowDeviceCamera shadow = opened == null ? null : (ShadowDeviceCamera) shadowOf(opened);
            // the code is held up until the preview runs (the scanner opens the camera on a thread of its own)
            Camera.PreviewCallback callback = shadow == null || !shadow.isPreviewing() ? null : shadow.oneShot;
            if (callback != null) {
                shadow.oneShot = null;
                Camera.Size size = opened.getParameters().getPreviewSize();
                callback.onPreviewFrame(frame(code, size.width, size.height), opened);
                device.settle();
                if (shadow.oneShot == null) return true;
            }
            device.waitSeconds(0.05);
        }
        return false;
    }

    /** A SurfaceView's surface exists once it is on screen: its holder's callbacks hear that it was created and sized. */
    private static void giveSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder withSurface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                if (!surfaced.add(callback)) continue;
                callback.surfaceCreated(withSurface);
                callback.surfaceChanged(withSurface, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) giveSurfaces(group.getChildAt(i));
        }
    }

    /** An NV21 frame of the sensor: the code upright in the middle of the scene, turned by the sensor's orientation. */
    private static byte[] frame(String code, int width, int height) {
        boolean ean13 = code.matches("\\d{13}") && checkDigitFits(code);
        BitMatrix bars;
        try {
            bars = new MultiFormatWriter().encode(code, ean13 ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128, 0, 1);
        } catch (WriterException e) {
            throw new IllegalArgumentException(code, e);
        }
        int turns = SENSOR_ORIENTATION / 90;
        int sceneWidth = turns % 2 == 0 ? width : height, sceneHeight = turns % 2 == 0 ? height : width;
        byte[] scene = new byte[sceneWidth * sceneHeight];
        Arrays.fill(scene, (byte) 235);
        int module = Math.max(1, sceneWidth * 3 / 10 / bars.getWidth());
        int left = (sceneWidth - bars.getWidth() * module) / 2, barHeight = sceneHeight / 6, top = (sceneHeight - barHeight) / 2;
        for (int x = 0; x < bars.getWidth() * module; x++) {
            if (!bars.get(x / module, 0)) continue;
            for (int y = top; y < top + barHeight; y++) scene[y * sceneWidth + left + x] = 16;
        }
        for (int i = 0; i < turns; i++) {
            scene = turnLeft(scene, sceneWidth, sceneHeight);
            int w = sceneWidth;
            sceneWidth = sceneHeight;
            sceneHeight = w;
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        System.arraycopy(scene, 0, nv21, 0, width * height);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    private static byte[] turnLeft(byte[] image, int width, int height) {
        byte[] turned = new byte[image.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) turned[(width - 1 - x) * height + y] = image[y * width + x];
        }
        return turned;
    }

    private static boolean checkDigitFits(String digits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return (10 - sum % 10) % 10 == digits.charAt(12) - '0';
    }
}
