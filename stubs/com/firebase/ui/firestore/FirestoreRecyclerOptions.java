// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;

public final class FirestoreRecyclerOptions<T> {
    private final ObservableSnapshotArray<T> snapshots;
    private final LifecycleOwner owner;

    private FirestoreRecyclerOptions(ObservableSnapshotArray<T> snapshots, LifecycleOwner owner) {
        this.snapshots = snapshots;
        this.owner = owner;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    /**
     * This Builder has no setLifecycleOwner, which FirebaseUI's offers, so owner always stays
     * null.
     */
    public static final class Builder<T> {
        private ObservableSnapshotArray<T> snapshots;
        private LifecycleOwner owner;

        public Builder() {
        }

        public Builder<T> setSnapshotArray(ObservableSnapshotArray<T> snapshots) {
            this.snapshots = snapshots;
            return this;
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            return setQuery(query, new ClassSnapshotParser<>(modelClass));
        }

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            return setSnapshotArray(new FirestoreArray<>(query, MetadataChanges.EXCLUDE, parser));
        }

        public FirestoreRecyclerOptions<T> build() {
            if (snapshots == null) {
                throw new IllegalStateException("Must call setQuery() or setSnapshotArray() before calling build().");
            }
            return new FirestoreRecyclerOptions<>(snapshots, owner);
        }
    }
}
