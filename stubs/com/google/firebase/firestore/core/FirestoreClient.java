// Stand-in for Cloud Firestore's client core (com.google.firebase:firebase-firestore, not served).
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class FirestoreClient {
    private FirestoreClient() {
    }

    /** Completes the source with the map a call delivered (the step the app's success listener forwards). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void k(TaskCompletionSource source, Map result) {
        source.setResult(result);
    }
}
