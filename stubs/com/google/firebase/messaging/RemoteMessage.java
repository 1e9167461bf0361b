// Stand-in for Firebase Cloud Messaging's RemoteMessage (no registry serves it): a push with its data
// and, when it has a title or body, a notification part. Built by the start or a test to deliver a push.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    /** Sender reported for pushes built here: they come from the local host, not from a server. */
    private static final String LOCAL_SENDER = "local";

    private final Map<String, String> data;
    private final Notification notification;

    /** title and body both null: a data-only message. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(data == null ? new HashMap<>() : new HashMap<>(data));
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Always "local" here; in FCM this is the sender id, or the topic for topic messages.
     */
    public String getFrom() {
        return LOCAL_SENDER;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
