// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

public class ClassSnapshotParser<T> implements SnapshotParser<T> {
    private final Class<T> modelClass;

    public ClassSnapshotParser(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public T parseSnapshot(DocumentSnapshot snapshot) {
        return snapshot.toObject(modelClass);
    }
}
