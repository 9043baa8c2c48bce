// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Write-time operations on one field. */
public abstract class FieldValue {
    static final Object DELETED = new Object();

    abstract Object applyTo(Object old);

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object e : elements) {
                    if (!list.contains(e)) {
                        list.add(e);
                    }
                }
                return list;
            }
        };
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                list.removeAll(Arrays.asList(elements));
                return list;
            }
        };
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                // Takes the device clock at write time. The library stores the server's commit
                // time, and local reads of pending writes show null by default.
                return new Date();
            }
        };
    }
}
