// Stand-in for Cloud Firestore's Query: equality filters, ordering (with direction, several fields chained) and a
// limit, evaluated on the in-memory store; get() and snapshot listeners return what a real query would.
package com.google.firebase.firestore;


import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Evaluates equality filters, ordering and limit on the in-memory documents, with ties broken by
 * document id in the last ordering's direction. Every combination works here, whereas real
 * Firestore fails some, such as an equality filter with ordering on another field, when no
 * composite index exists.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters;   // {field, value}
    private final List<Object[]> orders;    // {field, Direction}
    private final long limit;

    Query(FirebaseFirestore db, String path) {
        this(db, path, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(FirebaseFirestore db, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, Values.normalize(value)});
        return new Query(db, path, f, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(db, path, filters, o, limit);
    }

    /**
     * Zero gives an empty result and a negative value means no limit; real Firestore throws unless
     * the limit is positive.
     */
    public Query limit(long limit) {
        return new Query(db, path, filters, orders, limit);
    }

    /**
     * The Task is already complete, where real Firestore completes it after reading.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(evaluate());
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Object[] last = {null};
        final boolean[] removed = {false};
        final Runnable check = new Runnable() {
            @Override public void run() {
                if (removed[0]) return;
                QuerySnapshot snap = evaluate();
                List<Object> key = snap.key();
                if (last[0] != null && last[0].equals(key)) return;
                last[0] = key;
                listener.onEvent(snap, null);
            }
        };
        return db.listen(check, removed);
    }

    QuerySnapshot evaluate() {
        List<DocumentSnapshot> out = new ArrayList<>();
        docs:
        for (Map.Entry<String, Map<String, Object>> e : db.children(path).entrySet()) {
            DocumentSnapshot d = new DocumentSnapshot(db, path + "/" + e.getKey(), e.getValue());
            for (Object[] f : filters) {
                if (!d.has((String) f[0]) || !Values.same(d.get((String) f[0]), f[1])) continue docs;
            }
            for (Object[] o : orders) {
                if (!d.has((String) o[0])) continue docs;
            }
            out.add(d);
        }
        Collections.sort(out, (a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Object[] o : orders) {
                last = (Direction) o[1];
                int c = Values.compare(a.get((String) o[0]), b.get((String) o[0]));
                if (c != 0) return last == Direction.DESCENDING ? -c : c;
            }
            int c = a.getId().compareTo(b.getId());
            return last == Direction.DESCENDING ? -c : c;
        });
        if (limit >= 0 && out.size() > limit) out = new ArrayList<>(out.subList(0, (int) limit));
        return new QuerySnapshot(out);
    }
}
