package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GeoFire's query: reports the keys stored within radius km of center, and their
 * changes, by great-circle distance.
 */
public class GeoQuery {
    private static final double EARTH_RADIUS_KM = 6371.0;
    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radius;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
        // Each listener watches every child under the reference and filters by distance, where
        // GeoFire narrows the read with geohash range queries.
        listeners.add(geoFire.ref.addValueEventListener(new ValueEventListener() {
            final Map<String, GeoLocation> inside = new HashMap<>();
            boolean ready = false;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, GeoLocation> now = new HashMap<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GeoLocation location = child.getValue(GeoLocation.class);
                    if (distance(center, location) <= radius) {
                        now.put(child.getKey(), location);
                    }
                }
                for (String key : inside.keySet()) {
                    if (!now.containsKey(key)) {
                        listener.onKeyExited(key);
                    }
                }
                for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
                    GeoLocation before = inside.get(e.getKey());
                    if (before == null) {
                        listener.onKeyEntered(e.getKey(), e.getValue());
                    } else if (before.latitude != e.getValue().latitude || before.longitude != e.getValue().longitude) {
                        listener.onKeyMoved(e.getKey(), e.getValue());
                    }
                }
                inside.clear();
                inside.putAll(now);
                if (!ready) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        }));
    }

    public void removeAllListeners() {
        for (ValueEventListener listener : listeners) {
            geoFire.ref.removeEventListener(listener);
        }
        listeners.clear();
    }

    /** Haversine distance in km. */
    static double distance(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
