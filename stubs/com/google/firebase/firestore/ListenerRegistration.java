// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; handle of a snapshot listener, remove() stops its callbacks.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
