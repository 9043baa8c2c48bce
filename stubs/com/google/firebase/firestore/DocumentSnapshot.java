// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    public Object get(String field) {
        return data == null ? null : Values.getPath(data, field);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : Values.toObject(data, type);
    }

    /**
     * Each call gives new metadata that is never pending or cached, unlike Firestore, which
     * reports the snapshot's real state.
     */
    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }
}
