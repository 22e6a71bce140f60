// Stand-in for the Firebase Realtime Database, a server that can't be had here: a small working
// store in memory that lives as long as the process, with only the calls the app makes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps each value under its full path ("users/id/creationDate"). A listener hears of every change
 * at, above or below its path.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final TreeMap<String, Object> values = new TreeMap<>();
    private final ArrayList<String> listenerPaths = new ArrayList<>();
    private final ArrayList<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static boolean related(String path, String other) {
        return path.isEmpty() || other.isEmpty() || path.equals(other)
                || path.startsWith(other + "/") || other.startsWith(path + "/");
    }

    /**
     * Replaces whatever stands at, above or below the path with the value; null removes it.
     */
    synchronized void setValue(String path, Object value) {
        values.keySet().removeIf(key -> related(key, path));
        if (value != null) {
            values.put(path, value);
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (related(listenerPaths.get(i), path)) {
                // Listeners run at once on the calling thread and under this lock, unlike Firebase
                // on Android, which calls them later on the main thread.
                listeners.get(i).onDataChange(snapshot(listenerPaths.get(i)));
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listenerPaths.add(path);
        listeners.add(listener);
        listener.onDataChange(snapshot(path));
    }

    private DataSnapshot snapshot(String path) {
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (related(entry.getKey(), path)) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return new DataSnapshot(path, copy);
    }
}
