// Stand-in for the AMap location SDK (com.amap.api.location, 1.x API); see README "Stand-ins".
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes fixes from the device's LocationManager (the network provider, and GPS once enabled) and
 * hands each on as an AMapLocation.
 */
public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    /**
     * provider "lbs" is the network position; GPS is added when enabled.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener relay = new LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }

            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
        listeners.put(listener, relay);
        // The provider argument is ignored here: fixes always come from the device's network
        // provider, plus GPS when enabled. The AMap SDK instead answers "lbs" from its own
        // positioning service.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, relay, Looper.getMainLooper());
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, relay, Looper.getMainLooper());
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = listeners.remove(listener);
        if (relay != null) {
            locationManager.removeUpdates(relay);
        }
    }

    public void destory() {
        for (LocationListener relay : listeners.values()) {
            locationManager.removeUpdates(relay);
        }
        listeners.clear();
        instance = null;
    }
}
