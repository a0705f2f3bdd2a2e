// Stand-in for the AMap 3D map SDK's MapView (the real one renders with native OpenGL code built for
// devices only): an empty view holding a stand-in AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public AMap getMap() { return map; }

    public final void onCreate(Bundle savedInstanceState) { map.load(); }

    public final void onResume() { }

    public final void onPause() { }

    public final void onDestroy() { }
}
