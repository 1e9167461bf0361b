// Stand-in for Firebase Installations (no registry serves it): a random installation id that stays
// the same for the process, and a random auth token made anew on a forced refresh.
package com.google.firebase.installations;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseInstallations instance;

    /**
     * Kept only for the process; Firebase keeps the id across app restarts.
     */
    private final String id = random(16);
    private InstallationTokenResult token;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) instance = new FirebaseInstallations();
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) token = new InstallationTokenResult(random(48));
        return Tasks.forResult(token);
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
