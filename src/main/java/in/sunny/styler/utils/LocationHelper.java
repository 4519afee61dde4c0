/*
 * Keeps app-wide location state in static fields. startLocating registers an AMap listener whose
 * callback updates the shared currentPlace, saves its coordinates as JSON in AppPreferences, fills
 * in the city name through cityNameFromCode and CityCache, and hands the place to each callback
 * flagged TRUE in listenerFlags. stopLocating unregisters and destroys the manager so a later
 * start builds a new one. scheduleAlarm and cancelAlarm separately manage a repeating two-minute
 * broadcast alarm.
 */
package in.sunny.styler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.data.City;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.api.c.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;

import org.json.JSONObject;

public class LocationHelper {

    /**
     * Set by startLocating and cleared by stopLocating; it does not tell whether a fix has
     * arrived.
     */
    private static boolean locating;
    private static AMapLocationListener locationListener;
    private static LocationManagerProxy locationManager;
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;

    /**
     * One shared Place updated in place on each fix, so a reference from getCurrentPlace sees
     * later updates; null until the first successful fix.
     */
    private static Place currentPlace = null;

    /**
     * Callbacks mapped to TRUE receive currentPlace on every fix; stopLocating clears the map.
     */
    private static HashMap listenerFlags = new HashMap<PlaceCallback, Boolean>();
    private static HashMap unusedFlags = new HashMap<PlaceCallback, Boolean>();

    /**
     * Flattened copy of all CityCache groups, built by the first cityNameFromCode call that finds
     * it empty.
     */
    private static ArrayList cities = new ArrayList<>();

    /**
     * Returns 0 when either place is null. AMapUtils gives a straight-line distance in metres;
     * KILOMETER divides by 1000, so 2500 becomes 2.5.
     */
    public static float distanceBetween(Place p1, Place p2, DistanceUnit unit) {
        float distance = 0.0f;

        if (p1 != null && p2 != null) {
            LatLng ll1 = new LatLng(p1.getLatitude(), p1.getLongitude());
            LatLng ll2 = new LatLng(p2.getLatitude(), p2.getLongitude());
            distance = AMapUtils.calculateLineDistance(ll1, ll2);
            if (unit == DistanceUnit.KILOMETER) {
                distance = distance / 1000;
            }
        }
        return distance;
    }

    public static Place getCurrentPlace() {
        return currentPlace;
    }

    /**
     * Returns the name of the first City whose code equals the given code, or an empty string for
     * a null or empty code or when nothing matches.
     */
    public static String cityNameFromCode(Context context, String code) {
        String name = "";

        if (code == null || code.equals("")) {
            return name;
        }

        // If the flattened list is still empty, for example because loading failed, this rebuild
        // runs again on the next call.
        if (cities.size() <= 0) {
            LinkedHashMap citiesMap = CityCache.getCities();
            if (citiesMap.size() <= 0) {
                citiesMap = CityCache.loadCities(context);
            }

            if (citiesMap != null && citiesMap.size() > 0) {
                for (Object group : citiesMap.values()) {
                    ArrayList groupCities = (ArrayList) group;
                    if (groupCities != null && groupCities.size() > 0) {
                        for (Object item : (ArrayList) group) {
                            City city = (City)item;
                            if (city != null) {
                                cities.add(city);
                            }
                        }
                    }
                }
            }
        }

        for (Object item : cities) {
            City city = (City)item;
            if (code.equals(city.getCode())) {
                name = city.getName();
                break;
            }
        }

        return name;
    }

    public interface PlaceCallback {
        public void onLocated(Place place);
    }

    /**
     * Returns JSON with keys time (current epoch ms), lat and lng, or null when there is no
     * currentPlace or when put rejects a value such as NaN.
     */
    public static String buildLocationJson() {
        String locationJson = null;
        try {
            if (currentPlace != null) {
                JSONObject json = new JSONObject();
                json.put("time", System.currentTimeMillis());
                json.put("lat", currentPlace.getLatitude());
                json.put("lng", currentPlace.getLongitude());
                locationJson = json.toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return locationJson;
    }

    public enum DistanceUnit {METER, KILOMETER}

    /**
     * The guard on locationManager keeps repeated calls from registering a second listener; a new
     * one is only built after stopLocating has nulled it.
     */
    public static void startLocating() {
        locating = true;

        if (locationManager == null) {
            locationListener = new LocationUpdateListener();
            locationManager = LocationManagerProxy.getInstance(MyApplication.getInstance());
            locationManager.setGpsEnable(true);
            // Asks the lbs provider for updates no more often than every 300 000 ms (five
            // minutes), with 2000 as the minimum-distance argument.
            locationManager.requestLocationData(
                    "lbs", 300 * 1000, 2000, locationListener);
            Timer locationTimer = new Timer();
            locationTimer.schedule(new LocationTimeoutTask(), 5000L);
        }
    }

    /**
     * Updates are removed before the manager is destroyed, and nulling it lets the next
     * startLocating re-create everything.
     */
    public static void stopLocating() {
        locating = false;

        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destory();
            listenerFlags.clear();
            locationManager = null;
        }
        locationListener = null;
    }

    public static void cancelAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
        alarmManager = null;
        alarmIntent = null;
    }

    public static void scheduleAlarm() {
        // Reuses the existing AlarmManager and PendingIntent when both are set; cancelAlarm nulls
        // them so they are obtained again here.
        if (alarmManager == null || alarmIntent == null) {
            alarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction("in.sunny.woqingni.action.alarm");
            alarmIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // ELAPSED_REALTIME does not wake the device; the first broadcast comes 120 000 ms (two
        // minutes) from now, then every two minutes. Rescheduling with the same PendingIntent
        // replaces the earlier alarm.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                + 120000L, 120000L, alarmIntent);
    }

    public static boolean isLocating() {
        return locating;
    }

    public static class LocationUpdateListener implements AMapLocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only a fix whose error code is 0 updates anything; others leave currentPlace
                // unchanged.
                if (aMapLocation.getAMapException().getErrorCode() == 0) {
                    if (currentPlace == null) {
                        currentPlace = new Place();
                    }
                    currentPlace.setLatitude(aMapLocation.getLatitude());
                    currentPlace.setLongitude(aMapLocation.getLongitude());
                    currentPlace.setCityCode(aMapLocation.getCityCode());

                    // Saved right after lat and lng are set, since the JSON holds only time and
                    // coordinates.
                    String myLoactionJson = buildLocationJson();
                    if (myLoactionJson != null && !myLoactionJson.equals("")) {
                        AppPreferences.getInstance().setMyPosition(myLoactionJson);
                    }

                    currentPlace.setRegion(aMapLocation.getDistrict());

                    currentPlace.setAddress(aMapLocation.getAddress());
                    // The first fix may load and parse the city asset inside this callback.
                    currentPlace.setCity(cityNameFromCode(MyApplication.getInstance(), aMapLocation.getCityCode()));

                    if (aMapLocation.getExtras() != null) {

                    }

                    if (listenerFlags != null) {
                        Iterator it = listenerFlags.keySet().iterator();
                        while (it.hasNext()) {
                            PlaceCallback callback = (PlaceCallback)it.next();
                            Boolean flag = (Boolean)listenerFlags.get(callback);
                            // A null or FALSE flag removes the callback instead of calling it.
                            if (flag != null && flag) {
                                callback.onLocated(getCurrentPlace());
                            } else {
                                listenerFlags.remove(callback);
                            }
                        }
                    }
                }
            }
        }
    }
}
