package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for Google Play services location: the device's fused location provider.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
