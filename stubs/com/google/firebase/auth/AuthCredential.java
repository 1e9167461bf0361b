// Stand-in for Firebase Auth's AuthCredential (no registry serves it): what a provider hands to
// FirebaseAuth.signInWithCredential (a Google ID token, or an e-mail and password).
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String idToken;
    final String email;
    final String password;

    AuthCredential(String provider, String idToken, String email, String password) {
        this.provider = provider;
        this.idToken = idToken;
        this.email = email;
        this.password = password;
    }

    public String getProvider() {
        return provider;
    }
}
