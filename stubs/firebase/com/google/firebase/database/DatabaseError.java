// Stand-in for Firebase Realtime Database's DatabaseError: its message (the in-memory tree never cancels a listener,
// so nothing makes one here).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
