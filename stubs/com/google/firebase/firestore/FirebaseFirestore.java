// Stand-in for Cloud Firestore (no registry serves it): in-memory database. Documents are Maps
// keyed by path; they come from the app's own writes and from setFromServer (the server side).
// Snapshot listeners get the current state once at registration and again after every write that
// affects them, always posted to the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    /**
     * Needs no FirebaseApp here, whereas Firestore's getInstance fails when no default app is
     * initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** For tests: forgets every document, listener and setting of the instance. */
    public static synchronized void reset() {
        if (instance == null) return;
        synchronized (instance) {
            instance.documents.clear();
            for (Registration r : instance.registrations) r.active = false;
            instance.registrations.clear();
            instance.settings = new FirebaseFirestoreSettings.Builder().build();
        }
    }

    public synchronized FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /**
     * Accepted at any time here; Firestore throws once the instance has been used.
     */
    public synchronized void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, false));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, checkPath(documentPath, true));
    }

    /**
     * Writes a document as the server would (e.g. "results/1"), replacing what was there; null
     * data deletes it. Nested Maps and Lists are allowed. Fires the listeners it affects.
     */
    public void setFromServer(String documentPath, Map<String, Object> data) {
        String path = checkPath(documentPath, true);
        write(path, data == null ? null : ObjectMapping.toDocument(data));
    }

    // ---------------------------------------------------------------- store (package-private)

    static String checkPath(String path, boolean document) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + path + ")");
        }
        int segments = path.split("/").length;
        if ((segments % 2 == 0) != document) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection") + " reference. "
                    + (document ? "Document" : "Collection") + " references must have an " + (document ? "even" : "odd")
                    + " number of segments, but " + path + " has " + segments);
        }
        return path;
    }

    static String parentOf(String documentPath) {
        return documentPath.substring(0, documentPath.lastIndexOf('/'));
    }

    static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A copy of the stored data, or null when the document does not exist. */
    synchronized Map<String, Object> read(String path) {
        return ObjectMapping.copy(documents.get(path));
    }

    /** Stores data (null deletes) and posts the snapshots of the listeners it affects. */
    void write(String path, Map<String, Object> data) {
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (this) {
            Map<String, Object> before = documents.get(path);
            if (data == null) documents.remove(path);
            else documents.put(path, data);
            for (Registration r : registrations) {
                if (r.affectedBy(path, before, data)) deliveries.add(r.delivery());
            }
        }
        for (Runnable delivery : deliveries) post(delivery);
    }

    /** The documents of the query's collection that match it, in document id order. */
    synchronized List<DocumentSnapshot> run(Query query) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = query.collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            String path = e.getKey();
            if (!path.startsWith(prefix)) break;
            if (path.indexOf('/', prefix.length()) >= 0) continue; // in a subcollection
            if (query.matches(idOf(path), e.getValue())) {
                out.add(new DocumentSnapshot(new DocumentReference(this, path), ObjectMapping.copy(e.getValue())));
            }
        }
        return out;
    }

    synchronized DocumentSnapshot snapshot(DocumentReference reference) {
        return new DocumentSnapshot(reference, read(reference.getPath()));
    }

    ListenerRegistration listen(DocumentReference document, Query query, EventListener<?> listener) {
        if (listener == null) throw new NullPointerException("Provided EventListener must not be null.");
        Registration r = new Registration(document, query, listener);
        Runnable first;
        synchronized (this) {
            registrations.add(r);
            first = r.delivery();
        }
        post(first);
        return r;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final class Registration implements ListenerRegistration {
        private final DocumentReference document; // either this
        private final Query query;                // or this
        private final EventListener<Object> listener;
        volatile boolean active = true;

        @SuppressWarnings("unchecked")
        Registration(DocumentReference document, Query query, EventListener<?> listener) {
            this.document = document;
            this.query = query;
            this.listener = (EventListener<Object>) listener;
        }

        boolean affectedBy(String path, Map<String, Object> before, Map<String, Object> after) {
            if (document != null) return document.getPath().equals(path);
            if (!parentOf(path).equals(query.collectionPath)) return false;
            String id = idOf(path);
            return (before != null && query.matches(id, before)) || (after != null && query.matches(id, after));
        }

        /** Called with the store locked: captures the current state now, delivers it later. */
        Runnable delivery() {
            Object value = document != null ? snapshot(document) : new QuerySnapshot(run(query));
            return () -> {
                // The error argument is always null, because this store never reports a listener
                // failure.
                if (active) listener.onEvent(value, null);
            };
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirebaseFirestore.this) {
                registrations.remove(this);
            }
        }
    }
}
