// Stand-in for QuickSideBar (com.bigkoo.quicksidebar): the bubble showing the touched letter next to the side bar;
// setText draws the letter in a circle at the given height.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QuickSideBarTipsView extends View {
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private float y;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's bubble and text attributes are not read from attrs here: the bubble is always
     * gray and the letter white at 24sp.
     */
    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubble.setColor(Color.GRAY);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text, int position, float y) {
        this.letter = text;
        this.y = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        r = Math.min(r, text.getTextSize());
        float cy = Math.max(r, Math.min(y, getHeight() - r));
        canvas.drawCircle(getWidth() - r, cy, r, bubble);
        canvas.drawText(letter, getWidth() - r, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
