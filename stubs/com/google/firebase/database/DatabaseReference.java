package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Firebase Realtime Database location in the in-memory tree of FirebaseDatabase.
 */
public class DatabaseReference extends Query {
    private static long lastPush;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        long key;
        synchronized (DatabaseReference.class) {
            lastPush = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
            key = lastPush;
        }
        return child(String.format("-%019d", key));
    }

    /** Stores value (an object field by field); null removes. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
