// Stand-in for the AMap 3D map SDK's Marker (the real one lives in the native map engine): keeps its
// position, title and animation.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private LatLng position;
    private String title;
    private Animation animation;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public final void setPosition(LatLng position) { this.position = position; }

    public final LatLng getPosition() { return position; }

    public final String getTitle() { return title; }

    public final void setAnimation(Animation animation) { this.animation = animation; }

    /** Nothing is drawn, so the animation "runs" at once; the marker stays where it is. */
    public final boolean startAnimation() { return animation != null; }

    public final void remove() { removed = true; }

    public final boolean isRemoved() { return removed; }
}
