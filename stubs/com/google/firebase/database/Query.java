// Stand-in for the Firebase Realtime Database client's Query: a location, optionally filtered to
// the children whose child orderBy equals equalTo.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    /**
     * This stub removes the listener whichever query it was added through, while the Firebase
     * client removes it only from the query on which removeEventListener is called.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    static List<String> append(List<String> path, String names) {
        List<String> result = new ArrayList<>(path);
        for (String name : names.split("/")) {
            if (!name.isEmpty()) {
                result.add(name);
            }
        }
        return result;
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderBy != null && value instanceof Map) {
            TreeMap<String, Object> kept = new TreeMap<>();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                    kept.put((String) child.getKey(), child.getValue());
                }
            }
            value = kept.isEmpty() ? null : kept;
        }
        return new DataSnapshot(value);
    }
}
