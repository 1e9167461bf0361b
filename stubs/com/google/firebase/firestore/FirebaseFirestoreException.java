// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; the error a failed operation (e.g. update of a missing document) reports.
package com.google.firebase.firestore;

/**
 * No error Code is carried here, unlike Firestore's exception.
 */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
