/*
 * Stand-in for Google Play services' GoogleApiClient, for the location API only: it connects to
 * Android's LocationManager, so connect() reports onConnected on the main thread, or
 * onConnectionFailed when the device has no location service.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final List<android.location.LocationListener> mUpdates = new ArrayList<android.location.LocationListener>();
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getLocationManager() == null) {
                    for (OnConnectionFailedListener l : mFailedListeners) {
                        l.onConnectionFailed(new ConnectionResult(1));
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks c : mCallbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    /** Also stops the location updates requested through this client. */
    public void disconnect() {
        mConnected = false;
        for (android.location.LocationListener l : mUpdates) {
            getLocationManager().removeUpdates(l);
        }
        mUpdates.clear();
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** The device's location service, for LocationServices.FusedLocationApi. */
    public LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Records updates requested through this client, so disconnect() can stop them. */
    public void addLocationUpdates(android.location.LocationListener listener) {
        mUpdates.add(listener);
    }

    public static class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /** Only LocationServices.API is offered. */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * Builds even when addApi was never called, whereas Play services' build() throws
         * IllegalArgumentException when no API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
