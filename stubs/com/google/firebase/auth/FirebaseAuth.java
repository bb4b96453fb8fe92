// Stand-in for Firebase Auth, a sign-in service that no registry serves: one local user is
// always signed in. Only the members that the app calls.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return "local-user";
    }
}
