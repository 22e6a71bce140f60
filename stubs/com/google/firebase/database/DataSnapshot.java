// Stand-in for the Firebase Realtime Database, a server that can't be had here: the data at one
// path of the in-memory store in FirebaseDatabase, as it was when the snapshot was taken.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String path;
    private final Map<String, Object> values;

    DataSnapshot(String path, Map<String, Object> values) {
        this.path = path;
        this.values = values;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(path.isEmpty() ? name : path + "/" + name, values);
    }

    /**
     * The value stored at this path, a map of the children's values when it has children, or null.
     */
    public Object getValue() {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        Map<String, Object> children = new TreeMap<>();
        String prefix = path.isEmpty() ? "" : path + "/";
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                String name = key.substring(prefix.length()).split("/")[0];
                children.put(name, child(name).getValue());
            }
        }
        return children.isEmpty() ? null : children;
    }
}
