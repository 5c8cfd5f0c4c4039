// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the value at one path (Map for an object node;
// whole numbers as Long, fractions as Double), its children in key order, and getValue(Class) conversion.
package com.google.firebase.database;

import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.toObject(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object cur = value;
        String last = key;
        for (String k : FirebaseDatabase.split(path)) {
            cur = cur instanceof Map ? ((Map<?, ?>) cur).get(k) : null;
            last = k;
        }
        return new DataSnapshot(last, cur);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> sorted = new TreeMap<>(DataSnapshot::compareKeys);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) sorted.put(String.valueOf(e.getKey()), e.getValue());
            for (Map.Entry<String, Object> e : sorted.entrySet()) out.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return out;
    }

    // keys that are whole numbers come first, by value; the rest by string
    private static int compareKeys(String a, String b) {
        boolean na = a.matches("-?\\d{1,18}"), nb = b.matches("-?\\d{1,18}");
        if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        if (na != nb) return na ? -1 : 1;
        return a.compareTo(b);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
