// Stand-in for Cloud Firestore's WriteBatch: collects deletes and applies them together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<String> deletes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) { this.db = db; }

    public WriteBatch delete(DocumentReference ref) {
        deletes.add(ref.getPath());
        return this;
    }

    public Task<Void> commit() {
        db.remove(deletes);
        return Tasks.forResult(null);
    }
}
