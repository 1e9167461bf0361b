// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; the state of one document when it was read.
package com.google.firebase.firestore;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return ObjectMapping.copy(data);
    }

    /** The value of a field (dotted paths reach into maps), or null. */
    public Object get(String field) {
        return data == null ? null : ObjectMapping.copy(FieldPath.fromDotted(field).valueIn(data));
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Date getDate(String field) {
        return ObjectMapping.toDate(get(field));
    }

    /** The data mapped onto a new instance of type, or null when the document does not exist. */
    public <T> T toObject(Class<T> type) {
        return data == null ? null : ObjectMapping.toObject(data, type);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
