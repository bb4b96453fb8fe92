// Stand-in for Cloud Firestore's DocumentReference: see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    /** Replaces the document's fields. */
    public Task<Void> set(Map<String, Object> data) {
        db.documents.remove(path);
        return set(data, SetOptions.merge());
    }

    /** Writes the given fields over those that the document has, keeping the others. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> fields = db.documents.get(path);
        if (fields == null) {
            fields = new HashMap<>();
            db.documents.put(path, fields);
        }
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // A nested map replaces the stored one whole, unlike Firestore's merge, which merges
            // it key by key.
            FirebaseFirestore.write(fields, e.getKey(), e.getValue());
        }
        return Tasks.forResult(null);
    }

    /** Changes one field of an existing document; fails when there is none. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = db.documents.get(path);
        if (fields == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + path));
        }
        // Dots stay in the key, unlike Firestore, which reads them as a nested field path.
        FirebaseFirestore.write(fields, field, value);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), db.documents.get(path)));
    }
}
