// Stand-in for the Firebase Realtime Database client's DataSnapshot: a node's value at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    /** A TreeMap for an inner node, the leaf itself, or null where nothing is stored. */
    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.at(value, Query.append(new ArrayList<String>(), path)));
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, type);
    }
}
