/*
 * Callback receiving a new position as boxed Double latitude and longitude.
 */
package com.pelratro.subway.Listeners;

public interface SismanLocationListener {
    void onLocationChanged(Double latitude,Double longitude);
}
