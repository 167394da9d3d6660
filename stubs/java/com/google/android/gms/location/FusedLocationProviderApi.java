/*
 * Stand-in for Google Play services' fused location provider, handing on to Android's
 * LocationManager: the last location is the newest last-known fix of the enabled providers, and
 * updates come from the provider that best fits the request's priority.
 */
package com.google.android.gms.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = client.getLocationManager();
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                newest = l;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager manager = client.getLocationManager();
        Criteria criteria = new Criteria();
        boolean lowPower = request.getPriority() == LocationRequest.PRIORITY_LOW_POWER;
        criteria.setAccuracy(lowPower ? Criteria.ACCURACY_COARSE : Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(lowPower ? Criteria.POWER_LOW : Criteria.NO_REQUIREMENT);
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        android.location.LocationListener updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        // Updates always arrive on the main looper. Play services' three-argument form delivers
        // them on the looper of the calling thread.
        manager.requestLocationUpdates(provider, request.getMinTime(), 0f, updates, Looper.getMainLooper());
        client.addLocationUpdates(updates);
    }
}
