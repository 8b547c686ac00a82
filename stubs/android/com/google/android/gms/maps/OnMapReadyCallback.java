// Stand-in for the Google Maps Android API (play-services-maps), which no registry here serves.
// Only the members the app calls (SismanMapsFragment). It renders no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
