// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;

public class FirestoreArray<T> extends ObservableSnapshotArray<T> {
    private final Query query;
    private final MetadataChanges metadataChanges;
    private ListenerRegistration registration;

    public FirestoreArray(Query query, MetadataChanges metadataChanges, SnapshotParser<T> parser) {
        super(parser);
        this.query = query;
        this.metadataChanges = metadataChanges;
    }

    @Override
    protected void onCreate() {
        registration = query.addSnapshotListener(metadataChanges, (value, error) -> {
            if (error != null) {
                error(error);
            } else {
                // Each snapshot passes its whole document list here, whereas FirebaseUI applies
                // the snapshot's document changes one at a time.
                update(value.getDocuments());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        snapshots.clear();
    }
}
