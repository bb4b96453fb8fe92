// Stand-in for Cloud Firestore's CollectionReference: see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    /** The collection's own documents, in id order; those of subcollections are left out. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        // '0' follows '/', so this range holds every path under this collection.
        for (Map.Entry<String, Map<String, Object>> e : db.documents.subMap(path + "/", path + "0").entrySet()) {
            if (e.getKey().indexOf('/', path.length() + 1) < 0) {
                documents.add(new QueryDocumentSnapshot(e.getKey().substring(path.length() + 1), e.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
