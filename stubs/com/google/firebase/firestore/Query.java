// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; filters (whereEqualTo, whereNotIn) over one collection, in document id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each where call copies the filter list into a new Query, and matches accepts a document only
 * when every filter holds, with numbers compared by their double value.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Filter(FieldPath.fromDotted(field), false, ObjectMapping.serialize(value, 0)));
    }

    public Query whereNotIn(String field, List<? extends Object> values) {
        return whereNotIn(FieldPath.fromDotted(field), values);
    }

    public Query whereNotIn(FieldPath field, List<? extends Object> values) {
        // Unlike Firestore, which rejects a not-in list of more than ten values, this stub accepts
        // a list of any length.
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Invalid Query. A non-empty array is required for 'not_in' filters.");
        }
        List<Object> stored = new ArrayList<>();
        for (Object v : values) stored.add(v instanceof DocumentReference ? ((DocumentReference) v).getId() : ObjectMapping.serialize(v, 0));
        return with(new Filter(field, true, stored));
    }

    public Task<QuerySnapshot> get() {
        // The returned task is already complete, unlike Firestore's, which finishes later.
        return Tasks.forResult(new QuerySnapshot(firestore.run(this)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super QuerySnapshot> listener) {
        return firestore.listen(null, this, listener);
    }

    private Query with(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, more);
    }

    boolean matches(String id, Map<String, Object> data) {
        for (Filter f : filters) {
            Object value = f.field.isDocumentId() ? id : f.field.valueIn(data);
            if (f.notIn) {
                if (value == null) return false;
                for (Object excluded : (List<?>) f.value) {
                    if (same(value, excluded)) return false;
                }
            } else if (value == null || !same(value, f.value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    static final class Filter {
        final FieldPath field;
        final boolean notIn;
        final Object value; // the value, or the List of values for not-in

        Filter(FieldPath field, boolean notIn, Object value) {
            this.field = field;
            this.notIn = notIn;
            this.value = value;
        }
    }
}
