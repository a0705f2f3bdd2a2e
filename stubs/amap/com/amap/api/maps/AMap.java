// Stand-in for the AMap 3D map SDK's AMap (the real one is the native map engine): draws nothing, keeps
// and reports its camera and markers; reports "loaded" just after the map view is created, and a finished
// camera change after each move.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    // AMap's default view: Beijing, zoom 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;

    AMap() { }

    void load() {
        handler.post(() -> {
            if (loadedListener != null) loadedListener.onMapLoaded();
        });
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }

    public final CameraPosition getCameraPosition() { return camera; }

    public final void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom, 0f, 0f);
        CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(moved);
                cameraListener.onCameraChangeFinish(moved);
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added and not removed (nothing is drawn, so "on screen" means all of them). */
    public final List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Marker m : markers) if (!m.isRemoved()) list.add(m);
        return list;
    }
}
