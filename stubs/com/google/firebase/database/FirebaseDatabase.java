package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client: a working in-memory tree, one per process,
 * with no server. Objects are stored field by field, null removes, and value events are posted to
 * the main looper as the real client delivers them. Writes may come from any thread.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listening> listenings = new ArrayList<>();
    private Object root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean removed;

        Listening(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Object value = query.select(read(query.path));
        Listening listening = new Listening(query, listener, value);
        if (!once) {
            listenings.add(listening);
        }
        deliver(listening, value);
    }

    /** No event reaches a removed listener, not even one already on its way. */
    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Iterator<Listening> i = listenings.iterator(); i.hasNext(); ) {
            Listening l = i.next();
            // Matches on path alone and ignores any limit, while the real client tells queries
            // with different limits apart.
            if (l.listener == listener && l.query.path.equals(query.path)) {
                l.removed = true;
                i.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        // Keys are not checked here; the real client rejects empty keys and keys containing . # $
        // [ or ].
        root = with(root, path, 0, toTree(value));
        for (Listening l : listenings) {
            Object now = l.query.select(read(l.query.path));
            if (!Objects.equals(now, l.last)) {
                l.last = now;
                deliver(l, now);
            }
        }
    }

    private void deliver(final Listening l, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, l.query.path), value);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!l.removed) {
                    l.listener.onDataChange(snapshot);
                }
            }
        });
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Copy on write: stored maps are never changed, so snapshots may share them. */
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into text here, while the real client accepts only String map
                // keys.
                putIfSet(map, e.getKey().toString(), toTree(e.getValue()));
            }
        } else {
            try {
                // Every non-static, non-transient field is stored, private ones included, while
                // the real client maps only public fields and public getters.
                for (Field f : fields(value.getClass())) {
                    putIfSet(map, f.getName(), toTree(f.get(value)));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Builds type from a stored node; keys the class lacks are ignored, numbers convert. */
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            // Wraps silently when the stored number is beyond int range, where the real client
            // throws.
            return (T) (Integer) ((Number) node).intValue();
        }
        if (type == long.class || type == Long.class) {
            return (T) (Long) ((Number) node).longValue();
        }
        if (type == double.class || type == Double.class) {
            return (T) (Double) ((Number) node).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return (T) (Float) ((Number) node).floatValue();
        }
        if (type.isInstance(node) || type == boolean.class) {
            return (T) node;
        }
        if (!(node instanceof Map)) {
            // Fails with IllegalStateException here, where the real client throws
            // DatabaseException.
            throw new IllegalStateException("Can't convert " + node + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field f : fields(type)) {
                Object value = ((Map<?, ?>) node).get(f.getName());
                if (value != null) {
                    f.set(object, fromTree(value, f.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
