// Stand-in for the Google Maps Android API (play-services-maps), which no registry here serves.
// A camera move as data: the bounds to show and the padding, as CameraUpdateFactory.newLatLngBounds made it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Stand-in only: the bounds the camera is asked to show. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** Stand-in only: the padding in pixels around the bounds. */
    public int getPadding() {
        return padding;
    }

    @Override
    public String toString() {
        return "CameraUpdate{bounds=" + bounds + ", padding=" + padding + "}";
    }
}
