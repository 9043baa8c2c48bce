// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): an in-memory tree.
package com.google.firebase.database;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
