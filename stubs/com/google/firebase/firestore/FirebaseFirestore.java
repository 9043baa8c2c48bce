// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** One process-wide in-memory database: documents by path, and the snapshot listeners on them. */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Watch> watches = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Empties the store (for tests and a fresh start). */
    public static synchronized void reset() {
        instance = null;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // This stub stores the settings but never reads them, and does not check whether the
        // instance is already in use. The library throws IllegalStateException once the instance
        // has been used.
        this.settings = settings;
    }

    /** Runs the function at once against the store; its writes are applied only if it returns normally. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Transaction transaction = new Transaction(this);
        try {
            T result;
            synchronized (this) {
                // The function runs exactly once, on the caller's thread and under the store's
                // lock. The library runs it on a background thread and may run it again when
                // documents it read change before commit.
                result = function.apply(transaction);
                transaction.commit();
            }
            source.setResult(result);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    // ---- store ----

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : Values.copyMap(data);
    }

    synchronized List<DocumentSnapshot> list(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String path = e.getKey();
            int slash = path.lastIndexOf('/');
            if (slash > 0 && path.substring(0, slash).equals(collectionPath)) {
                result.add(new DocumentSnapshot(this, path, Values.copyMap(e.getValue())));
            }
        }
        return result;
    }

    /** Writes one document: a null data deletes it; merge folds data into what is stored. */
    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        if (data == null) {
            documents.remove(path);
        } else {
            Map<String, Object> old = documents.get(path);
            Map<String, Object> result = merge && old != null ? Values.copyMap(old) : new HashMap<>();
            Values.apply(result, data, merge);
            documents.put(path, result);
            if (old == null) {
                ConversationTrigger.documentCreated(this, path, result);
            }
        }
        changed(path);
    }

    /** Changes the given (possibly dotted) fields of an existing document. */
    synchronized void update(String path, Map<String, Object> fields) throws FirebaseFirestoreException {
        Map<String, Object> old = documents.get(path);
        if (old == null) {
            throw new FirebaseFirestoreException("No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
        }
        Map<String, Object> result = Values.copyMap(old);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Values.setPath(result, e.getKey(), e.getValue());
        }
        documents.put(path, result);
        changed(path);
    }

    private void changed(String path) {
        for (Watch watch : watches) {
            if (watch.concerns(path)) {
                mainHandler.post(watch::fire);
            }
        }
    }

    ListenerRegistration watch(Watch watch) {
        watches.add(watch);
        mainHandler.post(watch::fire);
        return () -> watches.remove(watch);
    }

    /** A snapshot listener on a document or a query. */
    interface Watch {
        boolean concerns(String changedPath);

        void fire();
    }
}
