package com.velrodex.driver.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    public static String getLocation(Context context, double latitude, double longitude) throws IOException {
        // Obtain a Geocoder instance
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        Log.d(TAG, "getLocation: geocoder="+geocoder.toString());
        // Get the list of addresses
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        Log.d(TAG, "getLocation: addresses="+addresses);
        // Convert the list of addresses to a JSON string
        String jsonString = JSONObject.toJSONString(addresses);
        Log.d(TAG, "getLocation: jsonString="+jsonString);
        // Throw if the geocoder found no address
        if (addresses == null || addresses.isEmpty()) {
            throw new IOException("Unable to retrieve location");
        }

        return jsonString;
    }
}
