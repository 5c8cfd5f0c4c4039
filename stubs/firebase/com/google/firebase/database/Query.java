// Stand-in for Firebase Realtime Database's Query: reads of one path of the in-memory tree (get, value listeners).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), db.read(path)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }
}
