package com.pelratro.subway.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

/**
 * Background upload of the user's position. MainActivity and SisAssetMainActivity start it. On
 * every location fix from the GPS or network provider it sends Insertar_ubicación_de_usuario with
 * the stored user's Id, Cedula, latitude and longitude, so the map of technicians shows the last
 * known positions. Without the location permission no fix arrives and nothing is sent.
 */
public class LocationService extends Service implements ConnectionListener {

    /**
     * At most one fix per minute, and only after a move of 10 metres.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private LocationManager locationManager;
    private boolean listening = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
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

    public LocationService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!listening) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            requestUpdates(LocationManager.GPS_PROVIDER);
            requestUpdates(LocationManager.NETWORK_PROVIDER);
            listening = true;
        }
        return START_STICKY;
    }

    private void requestUpdates(String provider) {
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener);
        } catch (SecurityException e) {
            // The location permission is not granted yet.
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
        }
    }

    private void sendLocation(Location location) {
        UserModel userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);
        // Nobody is logged in: there is no user to place.
        if (userModel == null) {
            return;
        }
        // A service cannot show a progress dialog, so the progress text is empty.
        new ConnectToServer(this, "Insertar_ubicaci\u00f3n_de_usuario", this, "")
                .execute("" + userModel.Id, userModel.Cedula, "" + location.getLatitude(), "" + location.getLongitude());
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        listening = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResponse(Object object, String method_Name) {

    }

    @Override
    public void onError(Exception exception, String method_Name) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String method_Name) {

    }
}
