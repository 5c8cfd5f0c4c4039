// Stand-in for Cloud Firestore's DocumentReference: get/set (replace or merge)/delete of one document in the
// in-memory store, its sub-collections, and a snapshot listener on it.
package com.google.firebase.firestore;


import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

/**
 * Reads and writes one document path of the process-wide store; get, set and delete return Tasks
 * that are already complete, where real Firestore completes them later. set with SetOptions
 * ignores the options and always merges, even for mergeFields.
 */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + FirebaseFirestore.trim(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public Task<Void> set(Object data) {
        db.write(path, data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        db.write(path, data, true);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.remove(Collections.singletonList(path));
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final Object[] last = {null};
        final boolean[] first = {true};
        final boolean[] removed = {false};
        final Runnable check = new Runnable() {
            @Override public void run() {
                if (removed[0]) return;
                DocumentSnapshot snap = snapshot();
                Map<String, Object> data = snap.getData();
                if (!first[0] && (last[0] == null ? data == null : last[0].equals(data))) return;
                first[0] = false;
                last[0] = data;
                listener.onEvent(snap, null);
            }
        };
        return db.listen(check, removed);
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(db, path, db.read(path));
    }
}
