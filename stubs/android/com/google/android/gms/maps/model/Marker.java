// Stand-in for the Google Maps Android API (play-services-maps), which no registry here serves.
// A marker on the stand-in map: what its MarkerOptions said (getIcon is a stand-in addition).
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in only: the icon given, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
