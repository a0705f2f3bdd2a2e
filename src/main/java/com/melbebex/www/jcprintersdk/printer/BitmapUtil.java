package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes a one-byte-per-pixel page into line frames. Rows are grouped into blocks of
 * rowsPerBlock rows; within a block equal neighbouring rows are merged into one frame with a
 * repeat count (at most 255). Row numbers count from the first row sent. Frames (chk = XOR of the
 * bytes from cmd to the last data byte):
 * <pre>
 * blank rows   55 55 84 03 rowH rowL count chk AA AA
 * few dots     55 55 83 len rowH rowL count (xH xL)... chk AA AA   (1 to 6 dots, len = 3 + 2n)
 * dot bitmap   55 55 85 len rowH rowL count bits... chk AA AA      (ceil(w/8) bytes, first pixel
 *                                                                   = high bit, len = 3 + bytes)
 * </pre>
 */
public class BitmapUtil {

    private static final int MAX_COORDINATES = 6;

    public static class ImagePoint {
        public int x;
        public int gray;

        public ImagePoint(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }
    }

    /**
     * @param data         one byte per pixel, width x height
     * @param rowsPerBlock rows per block (packet)
     * @param pointLimit   dots of the print head; pixels beyond it are not sent
     * @param trimBlank    leave out the blank rows at the top and the bottom
     * @param invert       a 0 byte is a dot (white is 0xFF); otherwise any non-zero byte is a dot
     */
    public static PageData generatePageData(byte[] data, int width, int height, int rowsPerBlock, int pointLimit,
                                            boolean trimBlank, boolean invert) {
        int first = 0;
        int rows = height;
        if (trimBlank) {
            int head = invert ? getHeadBlankLine(data, width) : nonZeroBlankRows(data, width, true);
            first = head;
            rows = head >= height ? 0 : height - head
                    - (invert ? getTailBlankLine(data, width) : nonZeroBlankRows(data, width, false));
        }
        if (rowsPerBlock <= 0) {
            rowsPerBlock = 200;
        }
        int dots = Math.min(width, pointLimit);
        List<List<List<Byte>>> blocks = new ArrayList<>();
        for (int blockStart = 0; blockStart < rows; blockStart += rowsPerBlock) {
            int blockEnd = Math.min(rows, blockStart + rowsPerBlock);
            List<List<Byte>> lines = new ArrayList<>();
            int row = blockStart;
            while (row < blockEnd) {
                int count = 1;
                while (row + count < blockEnd && count < 255
                        && sameRow(data, (first + row) * width, (first + row + count) * width, width)) {
                    count++;
                }
                lines.add(generateLineData(data, (first + row) * width, dots, row, count, invert, pointLimit));
                row += count;
            }
            blocks.add(lines);
        }
        PageData pageData = getPageData(blocks);
        pageData.pageHeight = height;
        pageData.pageWidth = width;
        return pageData;
    }

    private static List<Byte> generateLineData(byte[] data, int offset, int dots, int row, int count, boolean invert, int pointLimit) {
        byte rowHigh = (byte) (row >> 8);
        byte rowLow = (byte) row;
        List<ImagePoint> points = new ArrayList<>();
        for (int x = 0; x < dots; x++) {
            byte b = data[offset + x];
            if (invert ? b == 0 : b != 0) {
                points.add(new ImagePoint(x, 0));
            }
        }
        if (points.isEmpty()) {
            return generateBlankLineData(count, rowHigh, rowLow);
        }
        byte[] payload;
        int cmd;
        if (points.size() <= MAX_COORDINATES) {
            cmd = 0x83;
            payload = getPointByCoordinates(points, pointLimit);
        } else {
            cmd = 0x85;
            payload = new byte[(dots + 7) / 8];
            for (ImagePoint point : points) {
                payload[point.x / 8] |= (byte) (0x80 >> (point.x % 8));
            }
        }
        List<Byte> frame = new ArrayList<>();
        frame.add((byte) 0x55);
        frame.add((byte) 0x55);
        frame.add((byte) cmd);
        frame.add((byte) (3 + payload.length));
        frame.add(rowHigh);
        frame.add(rowLow);
        frame.add((byte) count);
        for (byte b : payload) {
            frame.add(b);
        }
        return close(frame);
    }

    /**
     * Blank-row frame 55 55 84 03 rowH rowL count chk AA AA.
     */
    public static List<Byte> generateBlankLineData(int count, byte rowHigh, byte rowLow) {
        List<Byte> frame = new ArrayList<>();
        frame.add((byte) 0x55);
        frame.add((byte) 0x55);
        frame.add((byte) 0x84);
        frame.add((byte) 0x03);
        frame.add(rowHigh);
        frame.add(rowLow);
        frame.add((byte) count);
        return close(frame);
    }

    private static List<Byte> close(List<Byte> frame) {
        byte check = 0;
        for (int i = 2; i < frame.size(); i++) {
            check ^= frame.get(i);
        }
        frame.add(check);
        frame.add((byte) 0xAA);
        frame.add((byte) 0xAA);
        return frame;
    }

    /**
     * x of each point (below pointLimit) as two big-endian bytes.
     */
    public static byte[] getPointByCoordinates(List<ImagePoint> points, int pointLimit) {
        List<Byte> out = new ArrayList<>();
        for (ImagePoint point : points) {
            if (point.x < pointLimit) {
                out.add((byte) (point.x >> 8));
                out.add((byte) point.x);
            }
        }
        byte[] bytes = new byte[out.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = out.get(i);
        }
        return bytes;
    }

    /**
     * Blocks of frames (outer list) to a PageData; the caller sets the page size.
     */
    public static PageData getPageData(List<List<List<Byte>>> blockList) {
        PageData pageData = new PageData();
        pageData.blocks = new PageData.BlockData[blockList.size()];
        for (int i = 0; i < blockList.size(); i++) {
            List<List<Byte>> lineList = blockList.get(i);
            PageData.BlockData block = new PageData.BlockData();
            block.lines = new PageData.LineData[lineList.size()];
            for (int j = 0; j < lineList.size(); j++) {
                List<Byte> frame = lineList.get(j);
                PageData.LineData line = new PageData.LineData();
                line.data = new byte[frame.size()];
                for (int k = 0; k < line.data.length; k++) {
                    line.data[k] = frame.get(k);
                }
                block.lines[j] = line;
            }
            pageData.blocks[i] = block;
        }
        return pageData;
    }

    public static boolean comparisonArray(int width, byte[] a, byte[] b) {
        for (int i = 0; i < width; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameRow(byte[] data, int a, int b, int width) {
        for (int i = 0; i < width; i++) {
            if (data[a + i] != data[b + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rows at the top without a black (0) or red (1) pixel; the height for an empty page.
     */
    public static int getHeadBlankLine(byte[] data, int width) {
        int height = data.length / width;
        int row = 0;
        while (row < height && isBlankRow(data, row * width, width)) {
            row++;
        }
        return row;
    }

    /**
     * Rows at the bottom without a black (0) or red (1) pixel; the height for an empty page.
     */
    public static int getTailBlankLine(byte[] data, int width) {
        int height = data.length / width;
        int count = 0;
        while (count < height && isBlankRow(data, (height - 1 - count) * width, width)) {
            count++;
        }
        return count;
    }

    private static boolean isBlankRow(byte[] data, int offset, int width) {
        for (int i = 0; i < width; i++) {
            if (data[offset + i] == 0 || data[offset + i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rows at the top (or bottom) that are all zero, for pages where any non-zero byte is a dot.
     */
    private static int nonZeroBlankRows(byte[] data, int width, boolean fromTop) {
        int height = data.length / width;
        int count = 0;
        while (count < height) {
            int offset = (fromTop ? count : height - 1 - count) * width;
            for (int i = 0; i < width; i++) {
                if (data[offset + i] != 0) {
                    return count;
                }
            }
            count++;
        }
        return count;
    }

    /**
     * Black and white copy: a pixel is black when its brightness is below 128, transparent pixels
     * are white.
     */
    public static Bitmap gray2Binary(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            pixels[i] = Color.alpha(c) < 128 || gray >= 128 ? Color.WHITE : Color.BLACK;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Four bytes per pixel: alpha, red, green, blue.
     */
    public static byte[] bitmap2ARGB(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            out[i * 4] = (byte) (pixels[i] >>> 24);
            out[i * 4 + 1] = (byte) (pixels[i] >> 16);
            out[i * 4 + 2] = (byte) (pixels[i] >> 8);
            out[i * 4 + 3] = (byte) pixels[i];
        }
        return out;
    }
}
