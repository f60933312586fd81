package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Stand-in for GeoFire: keeps each key's location as a child of its database reference and
 * answers radius queries by great-circle distance.
 */
public class GeoFire {
    final DatabaseReference ref;

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    public GeoFire(DatabaseReference ref) {
        this.ref = ref;
    }

    /** listener may be null. */
    public void setLocation(final String key, GeoLocation location, final CompletionListener listener) {
        // Stores an object with latitude and longitude fields, while GeoFire stores a geohash
        // under g and the coordinates under l.
        ref.child(key).setValue(location);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The error is always null here, as no write can fail.
                listener.onComplete(key, null);
            }
        });
    }

    public void getLocation(final String key, final LocationCallback callback) {
        ref.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onLocationResult(key, snapshot.getValue(GeoLocation.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onCancelled(error);
            }
        });
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }
}
