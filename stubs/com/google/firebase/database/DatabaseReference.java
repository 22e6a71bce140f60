// Stand-in for the Firebase Realtime Database, a server that can't be had here: a reference to a
// path of the in-memory store in FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /**
     * Returns nothing in this stub; Firebase returns a Task for the write.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }

    /**
     * Hears the data at this path now, and again after each change at, above or below it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
