// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DocumentSnapshot snapshot);
}
