// Stand-in for the AMap location SDK's AMapLocationClient (its positioning needs device services and
// AMap's servers): reports the position the run sets (-Dstub.location=lat,lng), with the address and
// city of the nearest place in the stand-in place list; once, or every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.amap.Places;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable report = this::report;

    public AMapLocationClient(Context context) { }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (!started || listener == null) return;
        AMapLocation location = new AMapLocation("gps");
        double[] position = Places.currentPosition();
        if (position == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position set for this run (-Dstub.location=lat,lng)");
        } else {
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            Places.Place near = Places.nearest(position[0], position[1]);
            if (near != null) {
                location.setAddress(near.city + near.address);
                location.setCity(near.city);
            }
        }
        if (option.isOnceLocation()) started = false;
        else handler.postDelayed(report, Math.max(1000, option.getInterval()));
        listener.onLocationChanged(location);
    }
}
