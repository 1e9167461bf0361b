// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; a document path: get, set, update, delete and snapshot listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return FirebaseFirestore.idOf(path);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // Completes at once with the in-memory state, whereas the real get() runs asynchronously
        // against the cache or the server.
        return Tasks.forResult(firestore.snapshot(this));
    }

    /** Replaces the document with a Map or an object mapped like toObject (null @ServerTimestamp dates become now). */
    public Task<Void> set(Object data) {
        firestore.write(path, ObjectMapping.toDocument(data));
        return Tasks.forResult(null);
    }

    /** Changes the given fields (keys may be dotted paths); fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> current = firestore.read(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
            }
            for (Map.Entry<String, Object> e : data.entrySet()) {
                FieldPath.fromDotted(e.getKey()).setIn(current, ObjectMapping.serialize(e.getValue(), 0));
            }
            firestore.write(path, current);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            // A FieldPath here fails the String cast, whereas the real update also accepts
            // FieldPath names in these arguments.
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super DocumentSnapshot> listener) {
        return firestore.listen(this, null, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path)
                && ((DocumentReference) o).firestore == firestore;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
