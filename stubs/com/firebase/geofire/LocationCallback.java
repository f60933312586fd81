package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;

/**
 * Stand-in for GeoFire's answer to getLocation; location is null when none is stored.
 */
public interface LocationCallback {
    void onLocationResult(String key, GeoLocation location);

    void onCancelled(DatabaseError databaseError);
}
