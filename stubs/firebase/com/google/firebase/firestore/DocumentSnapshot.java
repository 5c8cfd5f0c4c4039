// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one stored document with the typed getters and
// toObject (fields of the data class set by name).
package com.google.firebase.firestore;

import com.google.firebase.standin.Values;

import java.util.Map;

/**
 * Holds a copy of one document's data, and reads fields by dotted path for the typed getters and
 * for the query filters and ordering.
 */
public class DocumentSnapshot {
    private final FirebaseFirestore db;
    private final String path;
    private final Map<String, Object> data;   // null: no such document

    DocumentSnapshot(FirebaseFirestore db, String path, Map<String, Object> data) {
        this.db = db;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(db, path);
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Values.copy(data);
    }

    public Object get(String field) {
        return Values.copy(lookup(field));
    }

    public String getString(String field) {
        Object v = lookup(field);
        if (v != null && !(v instanceof String)) throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        return (String) v;
    }

    public Long getLong(String field) {
        Number n = number(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = number(field);
        return n == null ? null : n.doubleValue();
    }

    public Boolean getBoolean(String field) {
        Object v = lookup(field);
        if (v != null && !(v instanceof Boolean)) throw new RuntimeException("Field '" + field + "' is not a java.lang.Boolean");
        return (Boolean) v;
    }

    public <T> T toObject(Class<T> cls) {
        return data == null ? null : Values.toObject(data, cls);
    }

    boolean has(String field) {
        return lookup(field) != null || (data != null && data.containsKey(field));
    }

    private Number number(String field) {
        Object v = lookup(field);
        if (v != null && !(v instanceof Number)) throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        return (Number) v;
    }

    // "a.b" reads field b of the map in field a
    private Object lookup(String field) {
        Object cur = data;
        for (String part : field.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }
}
