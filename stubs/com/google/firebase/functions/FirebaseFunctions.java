// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions, not served): the callable functions run in memory.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Task<HttpsCallableResult> call(String name, Object data) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The stub refuses any call without a signed-in user; with Firebase, only the deployed
        // function decides whether an unauthenticated call may proceed.
        if (user == null) {
            return Tasks.forException(new FirebaseFunctionsException("The function must be called while authenticated.",
                    FirebaseFunctionsException.Code.UNAUTHENTICATED));
        }
        if ("DeleteMeFromConversation".equals(name)) {
            return deleteMeFromConversation(user.getUid(), data);
        }
        return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND));
    }

    /** Takes the calling user out of the conversation's users, and marks the conversation removed for them. */
    private Task<HttpsCallableResult> deleteMeFromConversation(String uid, Object data) {
        Object docId = data instanceof Map ? ((Map<?, ?>) data).get("docId") : null;
        if (docId == null || docId.toString().isEmpty()) {
            return Tasks.forException(new FirebaseFunctionsException("docId is required",
                    FirebaseFunctionsException.Code.INVALID_ARGUMENT));
        }
        return FirebaseFirestore.getInstance().collection("conversations").document(docId.toString())
                .update("users", FieldValue.arrayRemove(uid), "removed." + uid, Boolean.TRUE)
                .continueWith(task -> {
                    if (!task.isSuccessful()) {
                        throw new FirebaseFunctionsException("No such conversation", FirebaseFunctionsException.Code.NOT_FOUND);
                    }
                    return new HttpsCallableResult(Boolean.TRUE);
                });
    }
}
