// Stand-in for Firebase Realtime Database (DataSnapshot): one node of the JSON tree; children
// come in key order.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Empty segments are skipped, so child("") is this node and "a//b" is "a/b".
     */
    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                Object next = node.value instanceof JSONObject ? ((JSONObject) node.value).opt(segment) : null;
                node = new DataSnapshot(segment, next);
            }
        }
        return node;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String k : keys) {
                children.add(child(k));
            }
        }
        return children;
    }

    public Object getValue() {
        // A map node returns a JSONObject here, where Firebase returns a Map.
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts, where Firebase maps data into the class, beans included; a mismatch throws
        // ClassCastException.
        return valueType.cast(value);
    }
}
