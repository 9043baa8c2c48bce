// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads go to the store at once; writes wait until the function has returned. */
public class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<Runnable> writes = new ArrayList<>();
    private final Set<String> created = new HashSet<>();
    private FirebaseFirestoreException failure;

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
        created.add(ref.getPath());
        writes.add(() -> firestore.write(ref.getPath(), map, false));
        return this;
    }

    public Transaction update(DocumentReference ref, Map<String, Object> fields) {
        // An update needs the document to exist, so a missing one fails the whole transaction.
        if (failure == null && !created.contains(ref.getPath()) && firestore.read(ref.getPath()) == null) {
            failure = new FirebaseFirestoreException("No document to update: " + ref.getPath(),
                    FirebaseFirestoreException.Code.NOT_FOUND);
        }
        writes.add(() -> {
            try {
                firestore.update(ref.getPath(), fields);
            } catch (FirebaseFirestoreException e) {
                throw new IllegalStateException(e);
            }
        });
        return this;
    }

    /** Applies every write, or none when one of them cannot be made. */
    void commit() throws FirebaseFirestoreException {
        if (failure != null) {
            throw failure;
        }
        for (Runnable write : writes) {
            write.run();
        }
    }
}
