/*
 * Does one of two things and finishes at once, showing no screen of its own. With is_lat_lng set,
 * it hands a geo: URI built from the latitude and longitude extras to a map app. Otherwise it
 * reads the last known position, GPS first and then network, and returns it as two strings.
 * Without a position, or without location permission, no result is set, so the caller gets the
 * default cancelled result.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * With is_lat_lng, shows the given latitude/longitude on a map; otherwise returns the device's last
 * known position as share_location_result [latitude, longitude].
 */
public class ShareLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("is_lat_lng", false)) {
            String latitude = intent.getStringExtra("latitude");
            String longitude = intent.getStringExtra("longitude");
            // Example: latitude "48.1" and longitude "11.5" give geo:48.1,11.5?q=48.1,11.5, where
            // the q part places a marker at the same point.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
        } else {
            Location location = null;
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                // no location permission: nothing to share
            }
            if (location != null) {
                ArrayList<String> result = new ArrayList<>();
                result.add(String.valueOf(location.getLatitude()));
                result.add(String.valueOf(location.getLongitude()));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("share_location_result", result));
            }
        }
        finish();
    }
}
