// Stand-in for Highlight (zhy.com.highlight): the overlay view: a dim mask with the light shapes cut out, under the
// tip views added by HighLight.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * Lights are drawn once into a cached bitmap, rebuilt when setLights runs or the size changes,
 * then erased from the mask with DST_OUT before the tip children draw on top.
 */
public class HightLightView extends FrameLayout {
    private static final int MASK_COLOR = 0xCC000000;
    private final Paint paint = new Paint();
    private List<HighLight.ViewPosInfo> lights = new ArrayList<>();
    private Bitmap lightBitmap;

    public HightLightView(Context context) {
        super(context);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /** The highlights cut out of the mask. */
    public void setLights(List<HighLight.ViewPosInfo> lights) {
        this.lights = new ArrayList<>(lights);
        lightBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            if (lightBitmap == null || lightBitmap.getWidth() != w || lightBitmap.getHeight() != h) {
                lightBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                for (HighLight.ViewPosInfo info : lights) {
                    if (info.lightShape != null) {
                        info.lightShape.shape(lightBitmap, info);
                    }
                }
            }
            int save = canvas.saveLayer(0, 0, w, h, null);
            canvas.drawColor(MASK_COLOR);
            canvas.drawBitmap(lightBitmap, 0, 0, paint);
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }
}
