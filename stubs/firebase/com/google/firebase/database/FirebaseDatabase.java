// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON tree per database URL, shared by
// the whole process. Value listeners are called on the main looper once when added and after every write at,
// above or below their path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private Object root;                                   // null, a value, or Map<String, Object>
    private final List<Object[]> listeners = new ArrayList<>();   // {path (List<String>), ValueEventListener}

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = instances.get(url);
        if (db == null) { db = new FirebaseDatabase(); instances.put(url, db); }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    // ---- tree ----

    synchronized Object read(List<String> path) {
        Object cur = root;
        for (String k : path) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(k);
        }
        return Values.copy(cur);
    }

    /** Writes each {path, value} (null removes), then notifies the listeners those paths touch. */
    synchronized void write(List<Object[]> writes) {
        List<List<String>> paths = new ArrayList<>();
        for (Object[] w : writes) {
            @SuppressWarnings("unchecked") List<String> p = (List<String>) w[0];
            root = put(root, p, 0, prune(Values.normalize(w[1])));
            paths.add(p);
        }
        for (Object[] l : new ArrayList<>(listeners)) {
            @SuppressWarnings("unchecked") List<String> lp = (List<String>) l[0];
            for (List<String> p : paths) {
                if (prefix(lp, p) || prefix(p, lp)) { deliver(lp, (ValueEventListener) l[1]); break; }
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener l) {
        listeners.add(new Object[]{path, l});
        deliver(path, l);
    }

    synchronized void unlisten(List<String> path, ValueEventListener l) {
        for (Object[] e : new ArrayList<>(listeners)) if (e[1] == l && e[0].equals(path)) listeners.remove(e);
    }

    /** Posts the value at path as it is now to the listener, on the main looper. */
    void deliver(List<String> path, final ValueEventListener l) {
        final DataSnapshot snap = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { l.onDataChange(snap); }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i)); else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    // a database holds no empty objects and no null leaves
    @SuppressWarnings("unchecked")
    private static Object prune(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        for (String k : new ArrayList<>(m.keySet())) {
            Object c = prune(m.get(k));
            if (c == null) m.remove(k); else m.put(k, c);
        }
        return m.isEmpty() ? null : m;
    }

    private static boolean prefix(List<String> a, List<String> b) {
        return a.size() <= b.size() && b.subList(0, a.size()).equals(a);
    }

    static List<String> join(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        out.addAll(split(path));
        return out;
    }

    static List<Object[]> one(List<String> path, Object value) {
        return new ArrayList<>(Arrays.asList(new Object[][]{{path, value}}));
    }
}
