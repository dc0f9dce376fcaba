// Stand-in for the Firebase Realtime Database client's DatabaseReference: a path in the one tree
// that FirebaseDatabase holds.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> parent, String path) {
        super(database, append(parent, path), null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path, path);
    }

    /** Stores a bean as the map of its properties, a String as it is; null deletes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
