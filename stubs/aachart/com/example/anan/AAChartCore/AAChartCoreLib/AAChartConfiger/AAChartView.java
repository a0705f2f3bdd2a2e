// Stand-in for AAChartCore (com.example.anan.AAChartCore): the chart view. Instead of a WebView running Highcharts
// it keeps the AAOptions it is given and draws them plainly on a Canvas: lines or columns over the categories, or a
// pie/donut. A tap shows a plain tooltip for the nearest point or slice; its text is the category, the values and,
// when a CustomPointPressCallback is set, the key/value pairs of the JSON it returns for the category (the role the
// app's JavaScript formatter gives it). JavaScript formatters and HTML formats are not run.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAPie;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AAChartView extends View {
    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    public interface CustomPointPressCallback {
        String onPress(String x);
    }

    private static final int[] DEFAULT_COLORS = {0xFF7CB5EC, 0xFF434348, 0xFF90ED7D, 0xFFF7A35C, 0xFF8085E9};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private AAOptions options;
    private AAChartViewCallBack loadCallback;
    private CustomPointPressCallback pointPressCallback;
    private final RectF plot = new RectF();
    private float touchX;
    private float touchY;
    private List<String> tooltipLines;

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * dp);
    }

    public AAChartView setLoadCallback(AAChartViewCallBack callback) {
        loadCallback = callback;
        return this;
    }

    public void setCustomPointPressCallback(CustomPointPressCallback callback) {
        pointPressCallback = callback;
    }

    public void aa_drawChartWithChartOptions(AAOptions aaOptions) {
        options = aaOptions;
        tooltipLines = null;
        invalidate();
        // The load callback is posted to the main looper, so it fires on the next turn of the loop
        // right after the options are stored; the library's WebView calls chartViewDidFinishLoad
        // only once its chart page has finished loading.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadCallback != null) {
                loadCallback.chartViewDidFinishLoad(this);
            }
        });
    }

    /** The options last drawn, or null. */
    public AAOptions getChartOptions() {
        return options;
    }

    private static double value(Object item) {
        if (item instanceof Object[]) {
            Object[] pair = (Object[]) item;
            return pair.length > 1 ? value(pair[1]) : 0;
        }
        if (item instanceof Number) {
            return ((Number) item).doubleValue();
        }
        try {
            return item == null ? 0 : Double.parseDouble(item.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static int parseColor(Object c, int fallback) {
        try {
            return c == null ? fallback : Color.parseColor(c.toString());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private int colorAt(int i, String own) {
        int fallback = DEFAULT_COLORS[i % DEFAULT_COLORS.length];
        if (own != null) {
            return parseColor(own, fallback);
        }
        Object[] theme = options.colors;
        return theme != null && theme.length > 0 ? parseColor(theme[i % theme.length], fallback) : fallback;
    }

    private Object[] seriesData(Object s) {
        Object[] d = s instanceof AASeriesElement ? ((AASeriesElement) s).data : s instanceof AAPie ? ((AAPie) s).data : null;
        return d == null ? new Object[0] : d;
    }

    private String seriesName(Object s) {
        String n = s instanceof AASeriesElement ? ((AASeriesElement) s).name : s instanceof AAPie ? ((AAPie) s).name : null;
        return n == null ? "" : n;
    }

    private boolean isPie() {
        return "pie".equals(options.chartType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (options == null) {
            return;
        }
        canvas.drawColor(parseColor(options.backgroundColor, Color.WHITE));
        Object[] series = options.series == null ? new Object[0] : options.series;
        float pad = 8 * dp;
        float line = textPaint.getTextSize() * 1.4f;
        float top = pad;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (String t : new String[]{options.title, options.subtitle}) {
            if (t != null && !t.isEmpty()) {
                top += line;
                canvas.drawText(t, getWidth() / 2f, top, textPaint);
            }
        }
        float bottom = getHeight() - pad;
        if (options.legend == null || !Boolean.FALSE.equals(options.legend.enabled)) {
            StringBuilder names = new StringBuilder();
            for (Object s : series) {
                names.append(names.length() > 0 ? "   " : "").append(seriesName(s));
            }
            canvas.drawText(names.toString(), getWidth() / 2f, bottom, textPaint);
            bottom -= line;
        }
        if (!isPie()) {
            bottom -= line;
        }
        plot.set(pad, top + pad, getWidth() - pad, bottom);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (isPie()) {
            drawPie(canvas, series.length > 0 ? seriesData(series[0]) : new Object[0]);
        } else {
            drawAxes(canvas, series);
        }
        if (tooltipLines != null) {
            drawTooltip(canvas);
        }
    }

    private double maxValue(Object[] series) {
        double max = 0;
        for (Object s : series) {
            for (Object item : seriesData(s)) {
                max = Math.max(max, value(item));
            }
        }
        return max <= 0 ? 1 : max;
    }

    private int pointCount(Object[] series) {
        int n = options.categories == null ? 0 : options.categories.length;
        for (Object s : series) {
            n = Math.max(n, seriesData(s).length);
        }
        return n;
    }

    private void drawAxes(Canvas canvas, Object[] series) {
        int n = pointCount(series);
        if (n == 0) {
            return;
        }
        double max = maxValue(series);
        float slot = plot.width() / n;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        float grid = options.yAxisGridLineWidth == null ? 1 : options.yAxisGridLineWidth;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int g = 0; g <= 4 && grid > 0; g++) {
            float y = plot.bottom - plot.height() * g / 4;
            paint.setStrokeWidth(grid * dp);
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            canvas.drawText(format(Math.round(max * g / 4 * 100) / 100.0), plot.left, y - 2 * dp, textPaint);
        }
        boolean columns = "column".equals(options.chartType) || "bar".equals(options.chartType);
        float radius = (options.markerRadius == null ? 4 : options.markerRadius) * dp;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < series.length; k++) {
            Object[] data = seriesData(series[k]);
            String own = series[k] instanceof AASeriesElement ? ((AASeriesElement) series[k]).color : null;
            paint.setColor(colorAt(k, own));
            Path path = new Path();
            for (int i = 0; i < data.length; i++) {
                double v = value(data[i]);
                float x = plot.left + slot * (i + 0.5f);
                float y = (float) (plot.bottom - v / max * plot.height());
                if (columns) {
                    float w = slot * 0.8f / series.length;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(plot.left + slot * i + slot * 0.1f + w * k, y, plot.left + slot * i + slot * 0.1f + w * (k + 1), plot.bottom, paint);
                } else {
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, radius, paint);
                }
                if (Boolean.TRUE.equals(options.dataLabelsEnabled)) {
                    textPaint.setColor(Color.DKGRAY);
                    canvas.drawText(format(v), x, y - radius - 2 * dp, textPaint);
                }
            }
            if (!columns) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * dp);
                canvas.drawPath(path, paint);
            }
        }
        if (options.categories != null) {
            textPaint.setColor(Color.GRAY);
            float labelWidth = textPaint.measureText("00-00") + 8 * dp;
            int step = Math.max(1, (int) Math.ceil(labelWidth / slot));
            for (int i = 0; i < options.categories.length; i += step) {
                canvas.drawText(String.valueOf(options.categories[i]), plot.left + slot * (i + 0.5f),
                        plot.bottom + textPaint.getTextSize() * 1.3f, textPaint);
            }
        }
    }

    private float pieRadius() {
        return Math.min(plot.width(), plot.height()) / 2 * 0.7f;
    }

    private void drawPie(Canvas canvas, Object[] data) {
        double total = 0;
        for (Object item : data) {
            total += Math.max(0, value(item));
        }
        if (total <= 0) {
            return;
        }
        float cx = plot.centerX();
        float cy = plot.centerY();
        float r = pieRadius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = -90;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < data.length; i++) {
            double v = Math.max(0, value(data[i]));
            float sweep = (float) (v / total * 360);
            paint.setColor(colorAt(i, null));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (Boolean.TRUE.equals(options.dataLabelsEnabled)) {
                double mid = Math.toRadians(start + sweep / 2);
                float lx = (float) (cx + Math.cos(mid) * (r + 12 * dp));
                float ly = (float) (cy + Math.sin(mid) * (r + 12 * dp));
                textPaint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(pointName(data[i]) + " " + format(v) + String.format(" (%.2f%%)", v / total * 100), lx, ly, textPaint);
            }
            start += sweep;
        }
        AAPie pie = options.series[0] instanceof AAPie ? (AAPie) options.series[0] : null;
        if (pie != null && pie.innerSize != null && pie.innerSize.endsWith("%")) {
            try {
                float inner = r * Float.parseFloat(pie.innerSize.substring(0, pie.innerSize.length() - 1)) / 100;
                paint.setColor(parseColor(options.backgroundColor, Color.WHITE));
                canvas.drawCircle(cx, cy, inner, paint);
            } catch (NumberFormatException ignored) {
                // not a percentage: plain pie
            }
        }
    }

    private static String pointName(Object item) {
        return item instanceof Object[] && ((Object[]) item).length > 0 ? String.valueOf(((Object[]) item)[0]) : "";
    }

    private void drawTooltip(Canvas canvas) {
        AATooltip tip = options.tooltip;
        float size = tip != null && tip.style != null && tip.style.fontSize != null ? tip.style.fontSize * dp : 12 * dp;
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float w = 0;
        for (String l : tooltipLines) {
            w = Math.max(w, textPaint.measureText(l));
        }
        float pad = 6 * dp;
        float h = tooltipLines.size() * size * 1.3f + 2 * pad;
        float left = Math.max(0, Math.min(touchX + pad, getWidth() - w - 2 * pad));
        float top = Math.max(0, Math.min(touchY - h - pad, getHeight() - h));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(parseColor(tip == null ? null : tip.backgroundColor, 0xEE333333));
        canvas.drawRect(left, top, left + w + 2 * pad, top + h, paint);
        textPaint.setColor(parseColor(tip == null || tip.style == null ? null : tip.style.color, Color.WHITE));
        for (int i = 0; i < tooltipLines.size(); i++) {
            canvas.drawText(tooltipLines.get(i), left + pad, top + pad + size * (1.3f * i + 1), textPaint);
        }
        textPaint.setTextSize(11 * dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (options == null || options.series == null || options.series.length == 0) {
            return super.onTouchEvent(event);
        }
        // A point is chosen only when the finger lifts, once per tap, whereas the library's chart
        // reports moving over points while the touch moves.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            select();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select() {
        AAMoveOverEventMessageModel model = new AAMoveOverEventMessageModel();
        List<String> lines = new ArrayList<>();
        int index = -1;
        if (isPie()) {
            Object[] data = seriesData(options.series[0]);
            double total = 0;
            for (Object item : data) {
                total += Math.max(0, value(item));
            }
            float dx = touchX - plot.centerX();
            float dy = touchY - plot.centerY();
            if (total > 0 && Math.hypot(dx, dy) <= pieRadius()) {
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
                double acc = 0;
                for (int i = 0; i < data.length && index < 0; i++) {
                    acc += Math.max(0, value(data[i])) / total * 360;
                    index = angle < acc ? i : -1;
                }
            }
            if (index >= 0) {
                model.name = pointName(data[index]);
                model.x = model.name;
                model.y = value(data[index]);
                lines.add(model.name + ": " + format(value(data[index])));
            }
        } else {
            int n = pointCount(options.series);
            if (n > 0 && plot.width() > 0) {
                index = Math.max(0, Math.min(n - 1, (int) ((touchX - plot.left) / (plot.width() / n))));
                String category = options.categories != null && index < options.categories.length
                        ? String.valueOf(options.categories[index]) : String.valueOf(index);
                model.category = category;
                model.x = category;
                model.name = seriesName(options.series[0]);
                lines.add(category);
                for (Object s : options.series) {
                    Object[] data = seriesData(s);
                    if (index < data.length) {
                        if (model.y == null) {
                            model.y = value(data[index]);
                        }
                        lines.add(seriesName(s) + ": " + format(value(data[index])));
                    }
                }
                addPointPressLines(category, lines);
            }
        }
        if (index < 0) {
            tooltipLines = null;
            invalidate();
            return;
        }
        model.index = index;
        tooltipLines = lines;
        invalidate();
        if (loadCallback != null) {
            loadCallback.chartViewMoveOverEventMessage(this, model);
        }
    }

    private void addPointPressLines(String x, List<String> lines) {
        if (pointPressCallback == null) {
            return;
        }
        String answer = pointPressCallback.onPress(x);
        if (answer == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                lines.add(key + ": " + json.get(key));
            }
        } catch (JSONException e) {
            lines.add(answer);
        }
    }
}
