// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
// no registry here serves, and for its server: one tree per process holds the data. Listeners
// belong to the running app, as they would to its process: an app started anew has none.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER =
            new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Inner nodes are TreeMaps, so children go in key order; leaves are Strings, numbers or booleans. */
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>(), path);
    }

    Object read(List<String> path) {
        // a copy, so that later writes leave a snapshot as it was
        return toNode(at(root, path));
    }

    /** The node at path below node, or null where there is none. */
    static Object at(Object node, List<String> path) {
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        Object node = toNode(value);
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> parent = root;
        for (String name : path.subList(0, path.size() - 1)) {
            parents.add(parent);
            Object child = parent.get(name);
            if (!(child instanceof Map)) {
                if (node == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                parent.put(name, child);
            }
            parent = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (node == null) {
            parent.remove(last);
            // leave no empty parent behind
            for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                parent = parents.get(i);
            }
        } else {
            parent.put(last, node);
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.app != ActivityThread.currentApplication()) {
                listeners.remove(listener);
                continue;
            }
            listener.deliverIfChanged();
        }
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        Listener l = new Listener(query, listener);
        if (!once) {
            listeners.add(l);
        }
        l.deliver(query.snapshot());
    }

    void unlisten(ValueEventListener listener) {
        listeners.removeIf(l -> l.listener == listener);
    }

    /** A bean becomes the map of its properties, a map a TreeMap; null and empty maps delete. */
    @SuppressWarnings("unchecked")
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = value instanceof Map ? (Map<String, Object>) value : MAPPER.convertValue(value, Map.class);
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Delivers on the main thread, after the call that caused it has returned, as the real client does. */
    private static class Listener {
        final Query query;
        final ValueEventListener listener;
        final Object app = ActivityThread.currentApplication();
        DataSnapshot last;

        Listener(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliverIfChanged() {
            DataSnapshot now = query.snapshot();
            if (!Objects.equals(now.value, last.value)) {
                deliver(now);
            }
        }

        void deliver(final DataSnapshot snapshot) {
            last = snapshot;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }
}
