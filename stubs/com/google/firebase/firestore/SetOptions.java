// Stand-in for Cloud Firestore's SetOptions: see FirebaseFirestore. Only the merge.
package com.google.firebase.firestore;

public class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
