// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live list of a query's documents; it listens while it has change listeners. */
public abstract class ObservableSnapshotArray<T> {
    private final SnapshotParser<T> parser;
    private final List<ChangeEventListener> listeners = new CopyOnWriteArrayList<>();
    List<DocumentSnapshot> snapshots = new ArrayList<>();

    ObservableSnapshotArray(SnapshotParser<T> parser) {
        this.parser = parser;
    }

    protected abstract void onCreate();

    protected abstract void onDestroy();

    public DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    public T get(int index) {
        return parser.parseSnapshot(snapshots.get(index));
    }

    public int size() {
        return snapshots.size();
    }

    public boolean isListening() {
        return !listeners.isEmpty();
    }

    public ChangeEventListener addChangeEventListener(ChangeEventListener listener) {
        boolean first = listeners.isEmpty();
        listeners.add(listener);
        // A listener added while the array is already listening gets no replay of current data,
        // unlike FirebaseUI.
        if (first) {
            onCreate();
        }
        return listener;
    }

    public void removeChangeEventListener(ChangeEventListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            onDestroy();
        }
    }

    void update(List<DocumentSnapshot> documents) {
        // Listeners get only onDataChanged here, not FirebaseUI's per-document change events.
        snapshots = new ArrayList<>(documents);
        for (ChangeEventListener l : listeners) {
            l.onDataChanged();
        }
    }

    void error(FirebaseFirestoreException e) {
        for (ChangeEventListener l : listeners) {
            l.onError(e);
        }
    }
}
