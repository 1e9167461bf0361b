// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (no registry serves it): the in-memory
// FirebaseAuth fails with it on sign-up with an e-mail that already has an account.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
