/*
 * Stand-in for the native label renderer libixlebex_canvas_image behind NBCanvasImageApi, as a Robolectric
 * shadow: the unit conversions compute for real (the callers pass a display or print ratio in pixels per mm),
 * the drawing calls answer a plain white image of the size asked (the label's width and height in mm, from
 * the drawing JSON, times the ratio): PNG bytes for previews, RGBA pixels for printing. It keeps the last label it
 * drew for printing (its JSON and its offsets), so that a run can show what was printed.
 */
package stubs.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlebex.canvas.image.NBCanvasImage;
import com.ixlebex.canvas.image.NBCanvasImageApi;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NBCanvasImageApi.class)
public class ShadowNBCanvasImageApi {
    private static final float MM_PER_INCH = 25.4f;

    /** The last label drawn for printing: its JSON and its offsets (vertical, horizontal, mm). */
    public static volatile String printedJson;
    public static volatile float[] printedOffsets;

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void initFontPath(String fontPath) {
    }

    @Implementation
    protected static String barcodeContentFormat(String content, int type, int baudrate) {
        return content;
    }

    /** 0 (valid) for non-empty content. */
    @Implementation
    protected static int checkBarcodeContent(String content, int type) {
        return content == null || content.isEmpty() ? -1 : 0;
    }

    @Implementation
    protected static NBCanvasImage nDraw(String spannableJson, float displaySize) {
        return png(size(spannableJson, displaySize, 0));
    }

    /** Preview: the label at the display ratio, as PNG bytes. */
    @Implementation
    protected static NBCanvasImage nPrintDraw(int cmdId, String contentJson, float labelWidth, float labelHeight,
                                              boolean needTransparent, int[] printStatus) {
        return png(size(contentJson, labelWidth, cmdId));
    }

    /** Printing: the label at the print ratio, as white RGBA pixels. */
    @Implementation
    protected static NBCanvasImage nPrintDrawMargin(int cmdId, String contentJson, float labelWidth, float labelHeight,
                                                    boolean needTransparent, float[] margins, float[] gaps, int[] printStatus) {
        printedJson = contentJson;
        printedOffsets = gaps;
        NBCanvasImage image = size(contentJson, labelHeight, cmdId);
        image.channels = 4;
        image.data = new byte[image.width * image.height * 4];
        Arrays.fill(image.data, (byte) 0xFF);
        return image;
    }

    @Implementation
    protected static float mmToInch(float mm) {
        return mm / MM_PER_INCH;
    }

    @Implementation
    protected static float inchToMm(float inch) {
        return inch * MM_PER_INCH;
    }

    @Implementation
    protected static float pixelToMm(int pixel, float ratio) {
        return ratio == 0 ? 0 : pixel / ratio;
    }

    @Implementation
    protected static int mmToPixel(float mm, float ratio) {
        return Math.round(mm * ratio);
    }

    /** Pixels per mm when baseValue mm are shown on the given number of pixels. */
    @Implementation
    protected static float getDisplayRatio(float baseValue, int pixels) {
        return baseValue == 0 ? 1f : pixels / baseValue;
    }

    /** The label's size in pixels: its width and height (mm) times the ratio, turned by 90 or 270 degrees. */
    private static NBCanvasImage size(String json, float ratio, int rotation) {
        JSONObject label = json == null ? new JSONObject() : JSON.parseObject(json);
        int w = Math.max(1, Math.round(label.getFloatValue("width") * ratio));
        int h = Math.max(1, Math.round(label.getFloatValue("height") * ratio));
        NBCanvasImage image = new NBCanvasImage();
        boolean turned = rotation == 90 || rotation == 270;
        image.width = turned ? h : w;
        image.height = turned ? w : h;
        return image;
    }

    private static NBCanvasImage png(NBCanvasImage image) {
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        image.channels = 4;
        image.data = out.toByteArray();
        return image;
    }
}
