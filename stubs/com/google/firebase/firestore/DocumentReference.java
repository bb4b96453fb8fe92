// Stand-in for Cloud Firestore's DocumentReference: see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, Object> data) {
        db.documents.put(path, (Map<String, Object>) FirebaseFirestore.copy(data));
        return Tasks.forResult(null);
    }

    /** Changes one field of an existing document; fails when there is none. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = db.documents.get(path);
        if (fields == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + path));
        }
        fields.put(field, FirebaseFirestore.copy(value));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }
}
