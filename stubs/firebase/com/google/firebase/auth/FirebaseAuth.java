// Stand-in for Firebase Authentication's FirebaseAuth: this build has no Firebase sign-in (the app logs in over its
// REST API), so no user is ever signed in and sign-in / password-reset Tasks fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forException(new IllegalStateException("Firebase Authentication isn't available in this build"));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forException(new IllegalStateException("Firebase Authentication isn't available in this build"));
    }

    public void signOut() {}
}
