// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
