// Stand-in for Firebase Authentication's AuthResult (never produced: sign-in always fails).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
