// Stand-in for Firebase Authentication's FirebaseUser (never produced: FirebaseAuth has no signed-in user).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
