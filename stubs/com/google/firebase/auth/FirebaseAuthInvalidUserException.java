// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (no registry serves it): the in-memory
// FirebaseAuth fails with it on an unknown e-mail.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
