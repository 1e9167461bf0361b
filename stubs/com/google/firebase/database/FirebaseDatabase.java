// Stand-in for the Firebase Realtime Database (no registry serves it): the app only obtains the
// instance and turns on disk persistence (app/services/LocaleContext), so that is all it holds.
package com.google.firebase.database;

import android.util.Log;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
        Log.i("FirebaseDatabase", "persistence " + (persistenceEnabled ? "on" : "off"));
    }
}
