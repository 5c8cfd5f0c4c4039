// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree; setValue replaces the
// node (null removes it), updateChildren sets only the given children.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        db.write(FirebaseDatabase.one(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        List<Object[]> writes = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.add(new Object[]{FirebaseDatabase.join(path, e.getKey()), e.getValue()});
        db.write(writes);
        return Tasks.forResult(null);
    }
}
