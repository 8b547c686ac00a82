package com.pelratro.subway.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.pelratro.subway.Listeners.SismanLocationListener;

/**
 * Location updates for a screen that binds this service (SismanMapsFragment). While bound it
 * passes every fix from the GPS or network provider to the listener on the main thread. Unbinding
 * stops the updates and drops the listener, so no fix reaches a screen that has stopped.
 */
public class BindLocationService extends Service {

    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 5;

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;
    private SismanLocationListener sismanLocationListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (sismanLocationListener != null) {
                sismanLocationListener.onLocationChanged(location.getLatitude(), location.getLongitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Handed to the binding screen, which reaches the service through it.
     */
    public class LocalBinder extends Binder {
        public BindLocationService getService() {
            return BindLocationService.this;
        }
    }

    public BindLocationService() {
    }

    public void setLocationListener(SismanLocationListener listener) {
        this.sismanLocationListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startUpdates();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        startUpdates();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopUpdates();
        return true;
    }

    @Override
    public void onDestroy() {
        stopUpdates();
        super.onDestroy();
    }

    private void startUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates are delivered on the main looper, because the listener draws on the map.
        requestUpdates(LocationManager.GPS_PROVIDER);
        requestUpdates(LocationManager.NETWORK_PROVIDER);
    }

    private void requestUpdates(String provider) {
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The location permission is not granted yet.
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
        }
    }

    private void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        sismanLocationListener = null;
    }
}
