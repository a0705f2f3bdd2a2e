// Stand-in for Highlight (zhy.com.highlight): base of the light shapes cut out of the overlay. shape() lets the
// subclass adjust a copy of the target rectangle by (dx, dy) and then draw the opaque shape on the light bitmap.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class BaseLightShape implements HighLight.LightShape {
    protected float dx;
    protected float dy;
    protected int blurRadius = 15;

    public BaseLightShape() {
    }

    public BaseLightShape(float dx, float dy, int blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    @Override
    public void shape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        RectF original = viewPosInfo.rectF;
        viewPosInfo.rectF = new RectF(original);
        try {
            resetRectF4Shape(viewPosInfo.rectF, dx, dy);
            drawShape(bitmap, viewPosInfo);
        } finally {
            viewPosInfo.rectF = original;
        }
    }

    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo);

    protected abstract void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy);
}
