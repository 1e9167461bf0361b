// Stand-in for Cloud Functions for Firebase (no registry serves it, and the app's server functions
// are not rebuilt): a plain stand-in that lets the app's calls run; each call is logged and
// completes with no result data.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
