// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

/** The in-memory store has no server: every snapshot is current and has nothing pending. */
public class SnapshotMetadata {
    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return false;
    }
}
