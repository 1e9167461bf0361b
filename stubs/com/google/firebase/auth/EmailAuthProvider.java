// Stand-in for Firebase Auth's EmailAuthProvider (no registry serves it): an e-mail and password as a credential.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, null, email, password);
    }
}
