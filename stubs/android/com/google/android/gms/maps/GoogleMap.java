// Stand-in for the Google Maps Android API (play-services-maps), which no registry here serves.
// It draws nothing: it keeps the markers added and the last camera move, so a test can read them
// (getMarkers, getLastCameraUpdate are stand-in additions).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate lastCameraUpdate;

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void animateCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("update");
        }
        lastCameraUpdate = update;
    }

    /** Stand-in only: the markers added so far, in order. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: the last camera move asked for, or null. */
    public final CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }
}
