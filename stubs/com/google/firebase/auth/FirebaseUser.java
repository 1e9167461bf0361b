// Stand-in for Firebase Auth's FirebaseUser (no registry serves it): one account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final boolean anonymous;

    FirebaseUser(String uid, String email, String displayName, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** No mail leaves the machine: the request is logged. A user without an e-mail fails. */
    public Task<Void> sendEmailVerification() {
        if (email == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("This user has no email address."));
        }
        Log.i("FirebaseAuth", "verification e-mail sent to " + email);
        return Tasks.forResult(null);
    }
}
