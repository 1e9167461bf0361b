// Stand-in for Firebase Crashlytics (no registry serves it): reports, log lines and custom keys go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setCustomKey(String key, boolean value) {
        key(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        key(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        key(key, String.valueOf(value));
    }

    public void setCustomKey(String key, String value) {
        key(key, value);
    }

    /**
     * Keys are only logged and then forgotten, whereas real Crashlytics keeps them and attaches
     * them to later crash reports.
     */
    private static void key(String key, String value) {
        Log.d(TAG, "key " + key + " = " + value);
    }
}
