// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): an in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** One process-wide tree of values by path, and the value listeners on paths. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> values = new HashMap<>();
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Empties the tree (for tests and a fresh start). */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
        // Only listeners on exactly this path hear about the write. The library also notifies
        // listeners on ancestor and descendant paths.
        List<ValueEventListener> list = listeners.get(path);
        // While offline, no listener is told about the write. The library still raises local
        // events for writes made offline.
        if (list != null && DatabaseReference.online) {
            for (ValueEventListener l : list) {
                mainHandler.post(() -> l.onDataChange(new DataSnapshot(path, get(path))));
            }
        }
    }

    synchronized Object get(String path) {
        return values.get(path);
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(listener);
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(path, get(path))));
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (List<ValueEventListener> list : listeners.values()) {
            list.remove(listener);
        }
    }
}
