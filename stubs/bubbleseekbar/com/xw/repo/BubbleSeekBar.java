// Stand-in for BubbleSeekBar (com.xw.repo): a horizontal seek bar (0-100 unless the layout gives bsb_min/bsb_max)
// with a bubble showing the value while dragging; reports progress changes to its OnProgressChangedListener.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private final float min;
    private final float max;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
        // This stub reads only bsb_min and bsb_max from the layout, as raw values; the library's
        // other attributes, such as the starting progress, the colours and the sections, are
        // ignored, so the bar always starts at min.
        min = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NS, "bsb_min", 0);
        float m = attrs == null ? 100 : attrs.getAttributeFloatValue(APP_NS, "bsb_max", 100);
        max = m > min ? m : min + 100;
        progress = min;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * dp);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, intProgress(), this.progress, false);
            listener.getProgressOnFinally(this, intProgress(), this.progress, false);
        }
    }

    private int intProgress() {
        return Math.round(progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + 10 * dp;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 10 * dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - 12 * dp;
        float x = trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
        paint.setStrokeWidth(3 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, cy, trackRight(), cy, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(trackLeft(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, (dragging ? 10 : 7) * dp, paint);
        // In this stub the bubble is drawn inside the view's own bounds and only while dragging,
        // unlike the library, which shows its bubble in a separate window above the bar.
        if (dragging) {
            canvas.drawCircle(x, cy - 26 * dp, 12 * dp, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(intProgress()), x, cy - 22 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackRight() <= trackLeft()) {
            return false;
        }
        float fraction = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
        float value = min + Math.max(0, Math.min(1, fraction)) * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (value != progress) {
                    progress = value;
                    if (listener != null) {
                        listener.onProgressChanged(this, intProgress(), progress, true);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, intProgress(), progress);
                    listener.getProgressOnFinally(this, intProgress(), progress, true);
                }
                return true;
            default:
                return false;
        }
    }
}
