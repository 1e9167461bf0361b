// Stand-in for Firebase Auth (no registry serves it): accounts live in this process's memory.
// E-mail sign-up registers an account, e-mail sign-in checks its password, Google sign-in finds or
// creates the account of the ID token's subject, anonymous sign-in makes a user with a random uid.
package com.google.firebase.auth;

import android.util.Base64;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    /** E-mail accounts by lower-cased e-mail; password null for accounts made by Google sign-in. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Google accounts by the ID token's subject (or the whole token when it has none). */
    private final Map<String, FirebaseUser> googleUsers = new HashMap<>();
    /**
     * Held only in this process's memory, so it is lost on restart, unlike Firebase Auth, which
     * keeps the signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    private static final class Account {
        final FirebaseUser user;
        final String password;

        Account(FirebaseUser user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** Keeps a signed-in anonymous user; otherwise signs in a new one. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(newUid(), null, null, true);
        }
        return signedIn(currentUser);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(key).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        // A short password fails here with the base FirebaseAuthInvalidCredentialsException,
        // whereas Firebase Auth uses its subclass FirebaseAuthWeakPasswordException.
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (accounts.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email.trim(), null, false);
        accounts.put(key, new Account(user, password));
        currentUser = user;
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        Account account = accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (account.password == null || !account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        }
        currentUser = account.user;
        return signedIn(account.user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) throw new IllegalArgumentException("credential must not be null");
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        // The token's signature is never checked here, and a token that is not a JWT is still
        // accepted, keyed by the whole string; Firebase Auth verifies the token on its server.
        String token = credential.idToken;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired."));
        }
        JSONObject claims = jwtClaims(token);
        String subject = claims == null ? null : claims.optString("sub", null);
        String email = claims == null ? null : claims.optString("email", null);
        String name = claims == null ? null : claims.optString("name", null);
        String key = subject != null ? subject : token;
        FirebaseUser user = googleUsers.get(key);
        if (user == null && email != null) {
            // Google vouches for the e-mail, so an e-mail account with it becomes this account.
            Account account = accounts.get(email.toLowerCase(Locale.ROOT));
            if (account != null) user = account.user;
        }
        if (user == null) {
            user = new FirebaseUser(newUid(), email, name, false);
            if (email != null) accounts.put(email.toLowerCase(Locale.ROOT), new Account(user, null));
        }
        googleUsers.put(key, user);
        currentUser = user;
        return signedIn(user);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        requireText(email, "email");
        if (!accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        // In this stub the reset is only logged and no e-mail is sent.
        Log.i(TAG, "password reset e-mail sent to " + email.trim());
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * The task is already complete when returned here, whereas Firebase Auth completes it after a
     * server round trip.
     */
    private static Task<AuthResult> signedIn(FirebaseUser user) {
        Log.i(TAG, "signed in " + user.getUid() + (user.isAnonymous() ? " (anonymous)" : " " + user.getEmail()));
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static void requireText(String value, String what) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given " + what + " is empty or null");
    }

    /** The JSON claims of a JWT (header.payload.signature), or null when the token is not one. */
    private static JSONObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(json, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder(28);
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        return uid.toString();
    }
}
