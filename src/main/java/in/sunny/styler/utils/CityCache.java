/*
 * Parses the bundled asset json/dp_city.json into one static map from each non-blank top-level key
 * to its list of City objects, inserted in sorted key order. loadCities rebuilds that map and
 * getCities returns the same instance, so every holder sees the latest load.
 */
package in.sunny.styler.utils;

import android.content.Context;

import in.sunny.styler.api.data.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityCache {

    /**
     * A LinkedHashMap keeps insertion order, so iterating it follows the sorted keys.
     */
    private static LinkedHashMap cities = new LinkedHashMap<String, ArrayList<City>>();

    private static ArrayList cityList = new ArrayList<City>();
    private static HashMap cityIndex = new HashMap<String, ArrayList<City>>();

    public static LinkedHashMap getCities() {
        return cities;
    }

    public static LinkedHashMap loadCities(Context context) {
        // Cleared first so a reload replaces the groups instead of merging with them; if reading
        // or parsing fails partway, the map keeps only the groups put before the failure.
        cities.clear();
        JSONObject json = null;
        ArrayList<String> letters = new ArrayList<String>();
        try {
            json = AppHelper.readJson(context.getAssets().open("json/dp_city.json"));
            if (json != null) {
                Iterator<String> it = json.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key != null && !key.trim().equals("")) {
                            letters.add(key);
                        }
                    }
                }
            }
            // Natural String order, so keys B, A, C are stored as A, B, C.
            Collections.sort(letters);
            for (String l : letters) {
                JSONArray jsonCities = json.getJSONArray(l);
                // A key whose array is empty gets no entry in the map.
                if (jsonCities != null && jsonCities.length() > 0) {
                    ArrayList<City> list = new ArrayList<City>();
                    for (int i = 0; i < jsonCities.length(); i++) {
                        JSONObject jsonCity = jsonCities.optJSONObject(i);
                        City city = new City();
                        city.fromJson(jsonCity);
                        list.add(city);
                    }
                    cities.put(l, list);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return cities;
    }
}
