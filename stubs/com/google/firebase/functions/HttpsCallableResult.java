// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions, not served): the callable functions run in memory.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
