// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (no registry serves it): the in-memory
// FirebaseAuth fails with it on a wrong password, a malformed e-mail or credential, a weak password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
