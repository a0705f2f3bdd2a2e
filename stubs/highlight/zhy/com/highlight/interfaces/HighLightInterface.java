// Stand-in for Highlight (zhy.com.highlight): the overlay's operations and its callbacks.
package zhy.com.highlight.interfaces;

import android.view.View;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {
    void show();

    void next();

    void remove();

    /** Called once the decor view has been laid out, so highlights can be added with real positions. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** Called when a step is shown in next mode: the overlay, the highlighted view and the step's tip view. */
    interface OnNextCallback {
        void onNext(HightLightView hightLightView, View targetView, View tipView);
    }

    interface OnRemoveCallback {
        void onRemove();
    }
}
