// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; a field path, or the document id (documentId()) for queries.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Unlike Firestore's FieldPath, there is no public of(), and equals compares identity.
 */
public final class FieldPath {
    private static final FieldPath DOCUMENT_ID = new FieldPath(null);

    private final String[] segments; // null for the document id

    private FieldPath(String[] segments) {
        this.segments = segments;
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }

    /** A dotted field path such as "ae.ct". */
    static FieldPath fromDotted(String path) {
        if (path == null || path.isEmpty() || path.startsWith(".") || path.endsWith(".") || path.contains("..")) {
            throw new IllegalArgumentException("Invalid field path (" + path + ")");
        }
        return new FieldPath(path.split("\\."));
    }

    boolean isDocumentId() {
        return segments == null;
    }

    /** The value at this path in data, or null when it is absent. */
    Object valueIn(Map<String, Object> data) {
        Object current = data;
        for (String segment : segments) {
            if (!(current instanceof Map)) return null;
            current = ((Map<?, ?>) current).get(segment);
        }
        return current;
    }

    /** Sets the value at this path in data, creating the maps on the way. */
    @SuppressWarnings("unchecked")
    void setIn(Map<String, Object> data, Object value) {
        Map<String, Object> current = data;
        for (int i = 0; i < segments.length - 1; i++) {
            Object next = current.get(segments[i]);
            if (!(next instanceof Map)) {
                next = new java.util.LinkedHashMap<String, Object>();
                current.put(segments[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(segments[segments.length - 1], value);
    }

    @Override
    public String toString() {
        return segments == null ? "__name__" : String.join(".", segments);
    }
}
