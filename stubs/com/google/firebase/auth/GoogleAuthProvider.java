// Stand-in for Firebase Auth's GoogleAuthProvider (no registry serves it): wraps a Google ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /** The access token is not used; a missing ID token makes signInWithCredential fail. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, null, null);
    }
}
