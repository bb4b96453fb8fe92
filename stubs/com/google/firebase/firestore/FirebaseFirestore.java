// Stand-in for Cloud Firestore, a server that no registry serves: a working in-memory document
// store. Writes take effect at once, as in the real SDK's local cache; every call returns a real
// play-services Task, whose listeners run later on the main looper. Only the members that the app
// calls.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Each document's fields, keyed by its path, such as "uid/contact/duelist/1765980000000". */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /** Stores one field: an increment adds to the number that is there, or to 0. */
    static void write(Map<String, Object> fields, String field, Object value) {
        if (value instanceof FieldValue) {
            Object old = fields.get(field);
            value = (old instanceof Number ? ((Number) old).longValue() : 0) + ((FieldValue) value).increment;
        }
        fields.put(field, copy(value));
    }

    /** A stored value is a copy, so the caller's later changes don't reach it; integers become longs, as in Firestore. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                copy.put(e.getKey(), copy(e.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(copy(item));
            }
            return copy;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
