// Stand-in for Cloud Functions for Firebase: one server function, called by name (see FirebaseFunctions).
package com.google.firebase.functions;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        Log.i("FirebaseFunctions", "call " + name + " " + data);
        return Tasks.forResult(new HttpsCallableResult(null));
    }
}
