// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        this.persistenceEnabled = builder.persistenceEnabled;
    }

    public static final class Builder {
        /**
         * Always true; Firestore's builder can change it, this cannot.
         */
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
