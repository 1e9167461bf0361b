// Stand-in for Firebase Cloud Messaging (no registry serves it): topic subscriptions are kept in
// memory (getSubscribedTopics() shows them to tests and the start), the token is random per process.
package com.google.firebase.messaging;

import android.util.Base64;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Keeps topic subscriptions in a sorted in-memory set, checked against the topic-name pattern, and
 * makes one token per process. Every task it returns is already complete, whereas Firebase's tasks
 * finish after a server round trip.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9_.~%-]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new TreeSet<>();
    private boolean autoInitEnabled = true;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        String name = topicName(topic);
        if (name == null) return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        topics.add(name);
        Log.i(TAG, "subscribed to " + name);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        String name = topicName(topic);
        if (name == null) return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        topics.remove(name);
        Log.i(TAG, "unsubscribed from " + name);
        return Tasks.forResult(null);
    }

    /** The topics subscribed now, sorted. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new TreeSet<>(topics));
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            byte[] data = new byte[96];
            new SecureRandom().nextBytes(data);
            token = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return Tasks.forResult(token);
    }

    public synchronized boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** The name without a "/topics/" prefix, or null when it is not a valid topic name. */
    private static String topicName(String topic) {
        if (topic == null) return null;
        String name = topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        return TOPIC.matcher(name).matches() ? name : null;
    }
}
