// Stand-in for Highlight (zhy.com.highlight): a guide overlay added over the activity's decor view. Each highlight
// is a view cut out of a dim mask with a light shape, plus a tip layout placed by its OnPosCallback. In next mode
// (enableNext) one highlight is shown at a time and next() steps on, removing the overlay after the last; otherwise
// all are shown together. Tapping the overlay removes it when autoRemove is on.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.view.HightLightView;

/**
 * addHighLight captures each position as the view's offset from the decor view at the moment it is
 * called, so highlights belong in OnLayoutCallback, which fires once after the first layout. The
 * position callback writes the tip margins into MarginInfo at that same moment. show() attaches a
 * single HightLightView, hands it the lights and inflates the tips into it; a second show() does
 * nothing while one is attached. remove() detaches the overlay, clears it and fires
 * OnRemoveCallback.
 */
public class HighLight implements HighLightInterface {
    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    /** Tip margins inside the overlay; a side left as NaN is not used. */
    public static class MarginInfo {
        public float topMargin = Float.NaN;
        public float leftMargin = Float.NaN;
        public float rightMargin = Float.NaN;
        public float bottomMargin = Float.NaN;
    }

    /** rightMargin/bottomMargin: distance from the view's right/bottom edge to the overlay's. */
    public interface OnPosCallback {
        void getPosition(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(Bitmap bitmap, ViewPosInfo viewPosInfo);
    }

    private final Context context;
    private final ViewGroup anchor;
    private final List<ViewPosInfo> infos = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private int current;
    private HightLightView hightLightView;
    private OnLayoutCallback onLayoutCallback;
    private OnNextCallback onNextCallback;
    private OnRemoveCallback onRemoveCallback;

    public HighLight(Context context) {
        this.context = context;
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        anchor = (ViewGroup) ((Activity) c).getWindow().getDecorView();
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (onLayoutCallback != null) {
                    onLayoutCallback.onLayouted();
                }
            }
        });
        anchor.requestLayout();
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setOnLayoutCallback(OnLayoutCallback callback) {
        onLayoutCallback = callback;
        return this;
    }

    public HighLight setOnNextCallback(OnNextCallback callback) {
        onNextCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(OnRemoveCallback callback) {
        onRemoveCallback = callback;
        return this;
    }

    /** Adds the view with id viewId (skipped if the decor view has none) and the tip layout decorLayoutId. */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = anchor.findViewById(viewId);
        if (view == null) {
            return this;
        }
        int[] viewAt = new int[2];
        int[] anchorAt = new int[2];
        view.getLocationInWindow(viewAt);
        anchor.getLocationInWindow(anchorAt);
        float left = viewAt[0] - anchorAt[0];
        float top = viewAt[1] - anchorAt[1];
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.rectF = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        info.marginInfo = new MarginInfo();
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        if (onPosCallback != null) {
            onPosCallback.getPosition(anchor.getWidth() - info.rectF.right, anchor.getHeight() - info.rectF.bottom,
                    new RectF(info.rectF), info.marginInfo);
        }
        infos.add(info);
        return this;
    }

    @Override
    public void show() {
        if (hightLightView != null) {
            return;
        }
        hightLightView = new HightLightView(context);
        hightLightView.setOnClickListener(v -> {
            if (autoRemove) {
                remove();
            }
        });
        anchor.addView(hightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (next) {
            current = 0;
            showStep();
        } else {
            hightLightView.setLights(infos);
            for (ViewPosInfo info : infos) {
                addTip(info);
            }
        }
    }

    private void showStep() {
        if (current >= infos.size()) {
            remove();
            return;
        }
        ViewPosInfo info = infos.get(current);
        hightLightView.removeAllViews();
        hightLightView.setLights(Collections.singletonList(info));
        View tip = addTip(info);
        if (onNextCallback != null) {
            onNextCallback.onNext(hightLightView, info.view, tip);
        }
    }

    private View addTip(ViewPosInfo info) {
        View tip = LayoutInflater.from(context).inflate(info.layoutId, hightLightView, false);
        MarginInfo m = info.marginInfo;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = (Float.isNaN(m.leftMargin) && !Float.isNaN(m.rightMargin) ? Gravity.RIGHT : Gravity.LEFT)
                | (Float.isNaN(m.topMargin) && !Float.isNaN(m.bottomMargin) ? Gravity.BOTTOM : Gravity.TOP);
        lp.leftMargin = Float.isNaN(m.leftMargin) ? 0 : (int) m.leftMargin;
        lp.topMargin = Float.isNaN(m.topMargin) ? 0 : (int) m.topMargin;
        lp.rightMargin = Float.isNaN(m.rightMargin) ? 0 : (int) m.rightMargin;
        lp.bottomMargin = Float.isNaN(m.bottomMargin) ? 0 : (int) m.bottomMargin;
        hightLightView.addView(tip, lp);
        return tip;
    }

    @Override
    public void next() {
        if (next && hightLightView != null) {
            current++;
            showStep();
        }
    }

    @Override
    public void remove() {
        if (hightLightView == null) {
            return;
        }
        anchor.removeView(hightLightView);
        hightLightView = null;
        if (onRemoveCallback != null) {
            onRemoveCallback.onRemove();
        }
    }
}
