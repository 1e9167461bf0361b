// Stand-in for Firebase Remote Config's client exception (no registry serves it): a fetch failing on
// the client side, e.g. with an IOException as cause.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigClientException extends Exception {
    public FirebaseRemoteConfigClientException(String message) {
        super(message);
    }

    public FirebaseRemoteConfigClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
