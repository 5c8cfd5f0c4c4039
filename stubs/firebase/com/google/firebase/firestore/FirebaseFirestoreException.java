// Stand-in for Cloud Firestore's FirebaseFirestoreException: message plus a Code.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code { UNKNOWN }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() { return code; }
}
