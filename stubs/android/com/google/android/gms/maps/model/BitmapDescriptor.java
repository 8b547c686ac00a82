// Stand-in for the Google Maps Android API (play-services-maps), which no registry here serves.
// A marker icon, kept as the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource behind this icon. */
    public int getResourceId() {
        return resourceId;
    }
}
