// Stand-in for the image SDK JcImageSdkApi (com.jingchen.jcimagesdk): only the members the app and
// the printer SDK call. It has no template renderer: rendering calls return plain white images of
// the size asked, unit conversions and image crops are computed, the label drawing calls only
// collect their parameters as JSON. The only setting it knows is "fontFamilyPath"; any other key
// (for example a licence) is refused with -1.
package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * drawingBoard is shared static state. InitDrawingBoard starts it and records the fontFamilyPath
 * set by initImageProcessingDefault at that moment. The DrawLable calls append elements to it, and
 * GenerateLableJson reads it; element calls made before InitDrawingBoard are dropped, and a later
 * InitDrawingBoard discards the earlier elements.
 */
public class JcImageSdkApi {

    private static final float MM_PER_INCH = 25.4f;

    private static String fontFamilyPath = "";
    private static JSONObject drawingBoard;

    public static int initImageProcessingDefault(String key, String value) {
        if ("fontFamilyPath".equals(key)) {
            fontFamilyPath = value;
            return 0;
        }
        return -1;
    }

    /**
     * Display pixels per millimetre of a template physicalWidth mm wide shown displayWidth pixels
     * wide.
     */
    public static float getDisplayMultiple(float physicalWidth, int displayWidth) {
        return displayWidth / physicalWidth;
    }

    public static float mmToInch(float mm) {
        return mm / MM_PER_INCH;
    }

    public static float inchToMm(float inch) {
        return inch * MM_PER_INCH;
    }

    public static int mmToPixel(float dpi, float mm) {
        return Math.round(mm / MM_PER_INCH * dpi);
    }

    public static float pixelToMm(int pixel, float dpi) {
        return pixel / dpi * MM_PER_INCH;
    }

    /**
     * A white page (one byte per pixel, 0xFF) of the size printerImageProcessingInfo asks for:
     * width x height mm times printMultiple, less imageCrop [top, left, bottom, right], turned for
     * orientation 90/270. Null when the JSON lacks it.
     */
    public static ImageParam generatePrintData(String data, String printerInfoJson) {
        try {
            JSONObject info = new JSONObject(printerInfoJson).getJSONObject("printerImageProcessingInfo");
            double multiple = info.getDouble("printMultiple");
            int width = (int) Math.ceil(info.getDouble("width") * multiple);
            int height = (int) Math.ceil(info.getDouble("height") * multiple);
            int orientation = info.optInt("orientation", 0);
            if (orientation == 90 || orientation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            JSONArray crop = info.optJSONArray("imageCrop");
            if (crop != null && crop.length() == 4) {
                height -= crop.getInt(0) + crop.getInt(2);
                width -= crop.getInt(1) + crop.getInt(3);
            }
            ImageParam param = new ImageParam();
            param.width = width;
            param.height = height;
            param.data = new byte[Math.max(0, width * height)];
            Arrays.fill(param.data, (byte) 0xFF);
            return param;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The Base64 PNG image with its borders (top, left, bottom, right pixels) painted white, as
     * Base64 PNG text; null when it cannot be decoded.
     */
    public static byte[] imageMarginPro(String base64, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(base64);
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        int w = out.getWidth();
        int h = out.getHeight();
        canvas.drawRect(0, 0, w, top, white);
        canvas.drawRect(0, h - bottom, w, h, white);
        canvas.drawRect(0, 0, left, h, white);
        canvas.drawRect(w - right, 0, w, h, white);
        return encode(out);
    }

    /**
     * The Base64 PNG image without left, right, top and bottom pixels, as Base64 PNG text; null
     * when it cannot be decoded or nothing is left.
     */
    public static byte[] imageCrop(String base64, int left, int right, int top, int bottom) {
        Bitmap bitmap = decode(base64);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() - left - right;
        int height = bitmap.getHeight() - top - bottom;
        if (width <= 0 || height <= 0) {
            return null;
        }
        return encode(Bitmap.createBitmap(bitmap, left, top, width, height));
    }

    /**
     * 0 when there is content to encode, -1 for empty content.
     */
    public static int barcodeFormatCheck(int type, String content) {
        return content == null || content.isEmpty() ? -1 : 0;
    }

    public static int qrcodeFormatCheck(int type, String content) {
        return content == null || content.isEmpty() ? -1 : 0;
    }

    /**
     * The image file as one grey byte per pixel (0 black to 255 white); with bw2whMode only 0 or
     * 255, split at the middle grey. Null when the file cannot be decoded.
     */
    public static byte[] gradientImageProcess(String bitmapPath, double lightness, boolean bw2whMode) {
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] out = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int gray = (Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000;
            out[i] = (byte) (bw2whMode ? (gray < 128 ? 0 : 255) : gray);
        }
        return out;
    }

    /**
     * Writes ARGB pixels (4 bytes each) as a JPEG file of the given quality.
     */
    public static void createImg(byte[] buffer, long width, long height, int quality, String completePath) {
        int[] pixels = new int[(int) (width * height)];
        ByteBuffer.wrap(buffer).asIntBuffer().get(pixels);
        Bitmap bitmap = Bitmap.createBitmap(pixels, (int) width, (int) height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(completePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException ignored) {
        }
    }

    public static ImageParam generatePrintPreviewImage(String barcodeFormat, float inchDpi, float width, int height) {
        return white(Math.round(width), height);
    }

    public static ImageParam generateTextPreviewImage(String text, float fontSize, float width) {
        return white(Math.round(width), Math.round(fontSize));
    }

    public static ImageParam generateTextPreviewImage(String text, float fontSize, int rotate) {
        return white(Math.round(text.length() * fontSize), Math.round(fontSize));
    }

    public static ImageParam generateTimePreviewImage(String time, float fontSize, float width) {
        return white(Math.round(width), Math.round(fontSize));
    }

    public static ImageParam generateTimePreviewImage(String time, float fontSize, int height) {
        return white(Math.round(time.length() * fontSize), height);
    }

    public static ImageParam generateTablePreviewImage(String type, float width, float height) {
        return white(Math.round(width), Math.round(height));
    }

    /**
     * No size is given for these previews: nothing is rendered (null).
     */
    public static ImageParam generateSerialNumberPreviewImage(String serialNumber, float startNumber, float interval) {
        return null;
    }

    public static ImageParam generateBarcodePreviewImage(String type, float inchDpi) {
        return null;
    }

    public static ImageParam generateQrCodePreviewImage(String type, float inchDpi) {
        return null;
    }

    public static ImageParam generateLinePreviewImage(String width, float height) {
        return null;
    }

    public static ImageParam generateGraphPreviewImage(String type, float width) {
        return null;
    }

    public static ImageParam generateImagePreviewImage(String width, byte[] posX, long posY, float height) {
        return null;
    }

    public static void InitDrawingBoard(float labelWidth, float labelHeight, int gap, String tag) {
        drawingBoard = new JSONObject();
        put(drawingBoard, "width", labelWidth, "height", labelHeight, "gap", gap, "tag", tag, "fontFamilyPath", fontFamilyPath);
        put(drawingBoard, "elements", new JSONArray());
    }

    public static void DrawLableText(float labelRatio, float startX, float startY, float textWidth, String text, String fontFamilyName,
                                     float fontSize, int align, int style, int textAlign, int rotate, float html, float lineSpace,
                                     boolean[] direction) {
        element("text", "ratio", labelRatio, "x", startX, "y", startY, "width", textWidth, "value", text, "fontFamily", fontFamilyName,
                "fontSize", fontSize, "align", align, "style", style, "textAlign", textAlign, "rotate", rotate, "html", html,
                "lineSpace", lineSpace, "direction", Arrays.toString(direction));
    }

    public static void DrawLableBarCode(float startX, float startY, float width, float height, int type, String text, float fontSize,
                                        int rotate, float textHeight, int textPosition) {
        element("barcode", "x", startX, "y", startY, "width", width, "height", height, "codeType", type, "value", text,
                "fontSize", fontSize, "rotate", rotate, "textHeight", textHeight, "textPosition", textPosition);
    }

    public static void DrawLableQrCode(float labelRatio, float startX, float startY, float width, String text, int errorLevel, int rotate) {
        element("qrcode", "ratio", labelRatio, "x", startX, "y", startY, "width", width, "value", text, "correctLevel", errorLevel,
                "rotate", rotate);
    }

    public static void DrawLableGraph(float startX, float startY, float width, float height, int type, int rotate, float cornerRadius,
                                      float lineWidth, int lineType, float[] dashWidth) {
        element("graph", "x", startX, "y", startY, "width", width, "height", height, "graphType", type, "rotate", rotate,
                "cornerRadius", cornerRadius, "lineWidth", lineWidth, "lineType", lineType, "dashWidth", Arrays.toString(dashWidth));
    }

    public static void DrawLableImage(String image, float startX, float startY, float width, float height, int rotate,
                                      int imageProcessingType, float imageProcessingValue) {
        element("image", "value", image, "x", startX, "y", startY, "width", width, "height", height, "rotate", rotate,
                "imageProcessingType", imageProcessingType, "imageProcessingValue", imageProcessingValue);
    }

    public static void DrawLableLine(float startX, float startY, float width, float height, int rotate, int lineType, float[] dashWidth) {
        element("line", "x", startX, "y", startY, "width", width, "height", height, "rotate", rotate, "lineType", lineType,
                "dashWidth", Arrays.toString(dashWidth));
    }

    /**
     * The drawing board and its elements as UTF-8 JSON; null before InitDrawingBoard.
     */
    public static byte[] GenerateLableJson() {
        return drawingBoard == null ? null : drawingBoard.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void element(String type, Object... keyValues) {
        if (drawingBoard == null) {
            return;
        }
        JSONObject element = new JSONObject();
        put(element, "type", type);
        put(element, keyValues);
        drawingBoard.optJSONArray("elements").put(element);
    }

    private static void put(JSONObject object, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                object.put((String) keyValues[i], value instanceof Float ? (double) (Float) value : value);
            }
        } catch (JSONException ignored) {
        }
    }

    private static ImageParam white(int width, int height) {
        ImageParam param = new ImageParam();
        param.width = width;
        param.height = height;
        param.data = new byte[Math.max(0, width * height * 4)];
        Arrays.fill(param.data, (byte) 0xFF);
        return param;
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }
}
