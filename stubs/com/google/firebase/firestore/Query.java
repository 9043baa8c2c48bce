// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/** A collection with filters, order, cursor and limit, evaluated against the in-memory store. */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;      // {field, op, value}
    private final List<Object[]> orders;       // {field, direction}
    private final Object[] startAfter;
    /**
     * No method sets this, so it stays -1 and run() never trims the results; Firestore's Query
     * offers limit() for that.
     */
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), null, -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters, List<Object[]> orders,
                  Object[] startAfter, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    private Query withFilter(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, op, value});
        return new Query(firestore, collectionPath, f, orders, startAfter, limit);
    }

    public Query whereArrayContains(String field, Object value) {
        return withFilter(field, "array-contains", value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, filters, o, startAfter, limit);
    }

    public Query startAfter(Object... values) {
        return new Query(firestore, collectionPath, filters, orders, values, limit);
    }

    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> docs = firestore.list(collectionPath);
        for (Iterator<DocumentSnapshot> it = docs.iterator(); it.hasNext(); ) {
            DocumentSnapshot d = it.next();
            boolean keep = true;
            for (Object[] f : filters) {
                Object v = d.get((String) f[0]);
                keep &= "==".equals(f[1]) ? Objects.equals(v, f[2]) || (v instanceof Number && f[2] instanceof Number
                        && Values.compare(v, f[2]) == 0) : v instanceof List && ((List<?>) v).contains(f[2]);
            }
            // Firestore leaves out documents that lack an ordered field.
            for (Object[] o : orders) {
                keep &= d.get((String) o[0]) != null;
            }
            if (!keep) {
                it.remove();
            }
        }
        docs.sort(this::compare);
        if (startAfter != null) {
            List<DocumentSnapshot> after = new ArrayList<>();
            for (DocumentSnapshot d : docs) {
                if (compareToCursor(d) > 0) {
                    after.add(d);
                }
            }
            docs = after;
        }
        if (limit >= 0 && docs.size() > limit) {
            docs = new ArrayList<>(docs.subList(0, (int) limit));
        }
        return docs;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (Object[] o : orders) {
            int c = Values.compare(a.get((String) o[0]), b.get((String) o[0]));
            if (c != 0) {
                return o[1] == Direction.DESCENDING ? -c : c;
            }
        }
        return a.getId().compareTo(b.getId());
    }

    private int compareToCursor(DocumentSnapshot d) {
        for (int i = 0; i < startAfter.length && i < orders.size(); i++) {
            Object[] o = orders.get(i);
            int c = Values.compare(d.get((String) o[0]), startAfter[i]);
            if (c != 0) {
                return o[1] == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    /**
     * The metadata argument is ignored; Firestore sends extra snapshots for metadata changes under
     * INCLUDE, but this store has no metadata to report.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            @Override
            public boolean concerns(String changedPath) {
                int slash = changedPath.lastIndexOf('/');
                return slash > 0 && changedPath.substring(0, slash).equals(collectionPath);
            }

            @Override
            public void fire() {
                listener.onEvent(new QuerySnapshot(run()), null);
            }
        });
    }
}
