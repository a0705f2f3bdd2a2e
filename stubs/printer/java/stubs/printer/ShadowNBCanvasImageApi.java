/*
 * Stand-in for the native label renderer libixlebex_canvas_image behind NBCanvasImageApi, as a Robolectric
 * shadow: the unit conversions compute for real (the callers pass a display or print ratio in pixels per mm),
 * the drawing calls answer an image of the size asked (the label's width and height in mm, from the drawing JSON,
 * times the ratio): plain white PNG bytes for previews; for printing, ARGB pixels of the label's elements drawn
 * plainly in black (each text at its place and font size, each bar code as Code 128 with its digits below), shifted
 * on the label by the offsets it is given (mm, as the template's print settings hold them), then turned. It
 * keeps the last label it drew for printing (its JSON and its offsets), and the labels drawn since the printer's last
 * job ended, so that a run can show what was printed.
 */
package stubs.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.ixlebex.canvas.image.NBCanvasImage;
import com.ixlebex.canvas.image.NBCanvasImageApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NBCanvasImageApi.class)
public class ShadowNBCanvasImageApi {
    private static final float MM_PER_INCH = 25.4f;

    /** The last label drawn for printing: its JSON and its offsets (vertical, horizontal, mm). */
    public static volatile String printedJson;
    public static volatile float[] printedOffsets;
    private static final List<String> printedLabels = new ArrayList<>();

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

    /** Printing: the label at the print ratio, as ARGB pixels (4 bytes each) of its elements drawn in black on white. */
    @Implementation
    protected static NBCanvasImage nPrintDrawMargin(int cmdId, String contentJson, float labelWidth, float labelHeight,
                                                    boolean needTransparent, float[] margins, float[] gaps, int[] printStatus) {
        printedJson = contentJson;
        printedOffsets = gaps;
        synchronized (printedLabels) {
            printedLabels.add(contentJson);
        }
        NBCanvasImage image = size(contentJson, labelHeight, cmdId);
        Bitmap label = draw(contentJson, labelHeight, gaps, cmdId, image);
        int[] pixels = new int[image.width * image.height];
        label.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
        image.channels = 4;
        image.data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            for (int k = 0; k < 4; k++) image.data[i * 4 + k] = (byte) (pixels[i] >>> (24 - 8 * k));
        }
        return image;
    }

    /**
     * The label's texts and bar codes (x, y, width, height and font size in mm) at the ratio, black on white, moved
     * right and down by the offsets (vertical, horizontal, mm), turned by 90, 180 or 270 degrees onto the page of the
     * size given; what is moved past the label's edge is not drawn.
     */
    private static Bitmap draw(String json, float ratio, float[] offsets, int rotation, NBCanvasImage page) {
        JSONObject label = json == null ? new JSONObject() : JSON.parseObject(json);
        Bitmap bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(page.width / 2f, page.height / 2f);
        if (rotation == 90 || rotation == 180 || rotation == 270) canvas.rotate(rotation);
        canvas.translate(-label.getFloatValue("width") * ratio / 2, -label.getFloatValue("height") * ratio / 2);
        if (offsets != null && offsets.length == 2) canvas.translate(offsets[1] * ratio, offsets[0] * ratio);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        JSONArray elements = label.getJSONArray("elements");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            String value = e.getString("value");
            if (value == null || value.isEmpty()) continue;
            float x = e.getFloatValue("x") * ratio, y = e.getFloatValue("y") * ratio;
            int w = Math.round(e.getFloatValue("width") * ratio), h = Math.round(e.getFloatValue("height") * ratio);
            paint.setTextSize(e.getFloatValue("fontSize") * ratio);
            if ("text".equals(e.getString("type"))) {
                canvas.drawText(value, x, y + paint.getTextSize(), paint);
            } else if ("barcode".equals(e.getString("type"))) {
                int digits = Math.round(e.getFloatValue("textHeight") * ratio);
                barcode(canvas, paint, value, x, y, w, Math.max(1, h - digits));
                canvas.drawText(value, x, y + h, paint);
            }
        }
        return bitmap;
    }

    private static void barcode(Canvas canvas, Paint paint, String value, float x, float y, int width, int height) {
        try {
            BitMatrix bars = new Code128Writer().encode(value, BarcodeFormat.CODE_128, Math.max(1, width), 1);
            for (int k = 0; k < bars.getWidth(); k++) if (bars.get(k, 0)) canvas.drawRect(x + k, y, x + k + 1, y + height, paint);
        } catch (WriterException | IllegalArgumentException e) {
            canvas.drawText(value, x, y + height, paint);
        }
    }

    /** The JSON of the labels drawn for printing since the last call, in their order. */
    static List<String> takePrintedLabels() {
        synchronized (printedLabels) {
            List<String> labels = new ArrayList<>(printedLabels);
            printedLabels.clear();
            return labels;
        }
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
