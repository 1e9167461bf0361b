// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; callback of addSnapshotListener, called on the main looper.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
