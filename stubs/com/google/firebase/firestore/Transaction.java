// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads go to the store at once; writes wait until the function has returned. */
public class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<Runnable> writes = new ArrayList<>();
    private final List<FirebaseFirestoreException> failures = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException {
        if (!writes.isEmpty()) {
            throw new FirebaseFirestoreException("Every read must come before the writes", FirebaseFirestoreException.Code.INVALID_ARGUMENT);
        }
        return ref.snapshot();
    }

    public Transaction set(DocumentReference ref, Object data) {
        Map<String, Object> map = Values.toMap(data);
        writes.add(() -> firestore.write(ref.getPath(), map, false));
        return this;
    }

    public Transaction update(DocumentReference ref, Map<String, Object> fields) {
        writes.add(() -> {
            try {
                firestore.update(ref.getPath(), fields);
            } catch (FirebaseFirestoreException e) {
                failures.add(e);
            }
        });
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (Runnable write : writes) {
            write.run();
        }
        if (!failures.isEmpty()) {
            throw failures.get(0);
        }
    }
}
