// Stand-in for Cloud Firestore's QuerySnapshot: the documents a query matched, in query order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    // what a listener compares to tell whether the result changed
    List<Object> key() {
        List<Object> k = new ArrayList<>();
        for (DocumentSnapshot d : documents) { k.add(d.getId()); k.add(d.getData()); }
        return k;
    }
}
