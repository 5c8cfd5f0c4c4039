// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory document store for the whole process.
// Documents live at their slash paths ("schools/s1/fcmTokens/u1"); snapshot listeners are re-checked on the
// main looper after every write and called when their result changed.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every document in one in-memory map shared by the process, where real Firestore syncs with
 * a server. After each write, it re-runs every listener check on the main looper.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> docs = new TreeMap<>();
    final List<Runnable> watchers = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Any path is accepted here; real Firestore throws when a collection path has an even number
     * of segments.
     */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, trim(path));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public FirebaseFirestoreSettings getFirestoreSettings() { return settings; }

    /**
     * Settings can be replaced at any time and never change the store; real Firestore rejects
     * changed settings once the instance is in use.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) { this.settings = settings; }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ---- store ----

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> d = docs.get(path);
        return d == null ? null : copyDoc(d);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object data, boolean merge) {
        Map<String, Object> incoming = (Map<String, Object>) Values.normalize(data);
        Map<String, Object> old = docs.get(path);
        if (merge && old != null) mergeInto(old, incoming);
        else docs.put(path, incoming);
        changed();
    }

    synchronized void remove(List<String> paths) {
        for (String p : paths) docs.remove(p);
        changed();
    }

    /** Ids and data of the documents directly inside a collection. */
    synchronized Map<String, Map<String, Object>> children(String collectionPath) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(prefix) && k.indexOf('/', prefix.length()) < 0) out.put(k.substring(prefix.length()), copyDoc(e.getValue()));
        }
        return out;
    }

    synchronized void watch(Runnable check) { watchers.add(check); }

    synchronized void unwatch(Runnable check) { watchers.remove(check); }

    /** Runs [check] now (on the main looper) and after each write, until the registration is removed. */
    ListenerRegistration listen(final Runnable check, final boolean[] removed) {
        watch(check);
        new Handler(Looper.getMainLooper()).post(check);
        return new ListenerRegistration() {
            @Override public void remove() {
                removed[0] = true;
                unwatch(check);
            }
        };
    }

    private void changed() {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable w : new ArrayList<>(watchers)) main.post(w);
    }

    @SuppressWarnings("unchecked")
    private static void mergeInto(Map<String, Object> target, Map<String, Object> incoming) {
        for (Map.Entry<String, Object> e : incoming.entrySet()) {
            Object cur = target.get(e.getKey());
            if (cur instanceof Map && e.getValue() instanceof Map) mergeInto((Map<String, Object>) cur, (Map<String, Object>) e.getValue());
            else target.put(e.getKey(), e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copyDoc(Map<String, Object> d) {
        return (Map<String, Object>) Values.copy(d);
    }
}
