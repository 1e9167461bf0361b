// Stand-in for Cloud Firestore (no registry serves it): in-memory replacement; maps Java/Kotlin
// objects to stored Maps and back (@PropertyName, @Exclude, @ServerTimestamp, nested beans, lists).
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ObjectMapping {
    private static final int MAX_DEPTH = 500;
    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private ObjectMapping() {
    }

    /** One bean property: the accessors and field of one Java name, stored under key. */
    private static final class Property {
        final String name;
        String key;
        Method getter;
        final List<Method> setters = new ArrayList<>();
        Method setter;
        Field field;          // public field, used when there is no getter/setter
        Field annotatedField; // any field of that name, for its annotations
        boolean excluded;
        boolean serverTimestamp;

        Property(String name) {
            this.name = name;
        }
    }

    // ---------------------------------------------------------------- writing

    /** A Map or an object as the stored document data. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data) {
        Object value = serialize(data, 0);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a custom object, but it was "
                    + (data == null ? "null" : "of type " + data.getClass().getName()));
        }
        return (Map<String, Object>) value;
    }

    /** Any value in its stored form: Long, Double, String, Boolean, Date, GeoPoint, List, Map, null. */
    static Object serialize(Object o, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double
                || o instanceof GeoPoint || o instanceof DocumentReference) {
            return o;
        }
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Float) return Double.valueOf(o.toString());
        if (o instanceof Number) return ((Number) o).doubleValue();
        // A Character is stored as a one-letter String here, whereas the real Firestore mapper
        // rejects Characters and asks for Strings.
        if (o instanceof Character) return o.toString();
        // Dates stay Date in this store, whereas real Firestore stores a Timestamp, so its getData
        // and get return Timestamp values rather than Date.
        if (o instanceof Date) return new Date(((Date) o).getTime());
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                out.put((String) e.getKey(), serialize(e.getValue(), depth + 1));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) o) out.add(serialize(item, depth + 1));
            return out;
        }
        // Arrays become Lists here, whereas the real mapper refuses to serialize arrays and asks
        // for Lists instead.
        if (o.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            int n = java.lang.reflect.Array.getLength(o);
            for (int i = 0; i < n; i++) out.add(serialize(java.lang.reflect.Array.get(o, i), depth + 1));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Property p : properties(o.getClass()).values()) {
            if (p.getter == null && p.field == null) continue;
            Object value;
            try {
                value = p.getter != null ? p.getter.invoke(o) : p.field.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw rethrow(e);
            }
            // A null @ServerTimestamp property gets this device's clock at write time, whereas the
            // real mapper writes a server-timestamp sentinel that the backend fills in.
            if (value == null && p.serverTimestamp) value = new Date();
            out.put(p.key, serialize(value, depth + 1));
        }
        return out;
    }

    // ---------------------------------------------------------------- reading

    /** A copy of a stored value, so that callers cannot change the store. */
    @SuppressWarnings("unchecked")
    static <V> V copy(V value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) out.put(e.getKey(), copy(e.getValue()));
            return (V) out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) value) out.add(copy(item));
            return (V) out;
        }
        if (value instanceof Date) return (V) new Date(((Date) value).getTime());
        return value;
    }

    /** The stored data mapped onto a new instance of type. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return type.cast(deserialize(data, type, 0));
    }

    private static Object deserialize(Object value, Type type, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (type instanceof WildcardType) return deserialize(value, ((WildcardType) type).getUpperBounds()[0], depth);
        if (type instanceof TypeVariable) return deserialize(value, ((TypeVariable<?>) type).getBounds()[0], depth);
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            if (Collection.class.isAssignableFrom(raw) || raw == Iterable.class) {
                if (!(value instanceof List)) throw failure(value, type);
                Collection<Object> out = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
                for (Object item : (List<?>) value) out.add(deserialize(item, pt.getActualTypeArguments()[0], depth + 1));
                return out;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(value instanceof Map)) throw failure(value, type);
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.put((String) e.getKey(), deserialize(e.getValue(), pt.getActualTypeArguments()[1], depth + 1));
                }
                return out;
            }
            return deserialize(value, raw, depth);
        }
        Class<?> c = box((Class<?>) type);
        if (c == Object.class) return copy(value);
        if (c.isInstance(value) && (value instanceof String || value instanceof Boolean || value instanceof GeoPoint
                || value instanceof DocumentReference)) {
            return value;
        }
        if (Number.class.isAssignableFrom(c) && value instanceof Number) {
            Number n = (Number) value;
            // Narrowing uses plain Java conversion, so a stored 3000000000 read into an int
            // becomes -1294967296, whereas the real mapper throws when the value is outside the
            // target type's range.
            if (c == Integer.class) return n.intValue();
            if (c == Long.class) return n.longValue();
            if (c == Double.class) return n.doubleValue();
            if (c == Float.class) return n.floatValue();
            if (c == Short.class) return n.shortValue();
            if (c == Byte.class) return n.byteValue();
            if (c == Number.class) return n;
        }
        if (c == Date.class) return toDate(value);
        if (c.isEnum() && value instanceof String) {
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) return constant;
            }
        }
        if ((c == List.class || c == Collection.class || c == Iterable.class || c == ArrayList.class) && value instanceof List) {
            return copy(value);
        }
        if ((c == Map.class || c == LinkedHashMap.class) && value instanceof Map) return copy(value);
        if (value instanceof Map && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())
                && !c.getName().startsWith("java.")) {
            return toBean((Map<?, ?>) value, c, depth);
        }
        throw failure(value, type);
    }

    private static Object toBean(Map<?, ?> data, Class<?> type, int depth) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " does not define a no-argument constructor.");
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Could not create " + type.getName(), e);
        }
        Map<String, Property> properties = properties(type);
        for (Map.Entry<?, ?> e : data.entrySet()) {
            Property p = properties.get(e.getKey());
            // The real mapper logs a warning for such a key, or throws when the class carries
            // @ThrowOnExtraProperties.
            if (p == null) continue; // no setter or field for this key: ignored
            try {
                if (p.setter != null) {
                    Type target = p.setter.getGenericParameterTypes()[0];
                    Object value = deserialize(e.getValue(), target, depth + 1);
                    if (value == null && p.setter.getParameterTypes()[0].isPrimitive()) continue;
                    p.setter.invoke(bean, value);
                } else if (p.field != null && !Modifier.isFinal(p.field.getModifiers())) {
                    Object value = deserialize(e.getValue(), p.field.getGenericType(), depth + 1);
                    if (value == null && p.field.getType().isPrimitive()) continue;
                    p.field.set(bean, value);
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            } catch (InvocationTargetException ex) {
                throw rethrow(ex);
            }
        }
        return bean;
    }

    /** Dates are stored as Date; epoch milliseconds and ISO-8601 text (from server-side JSON) are read too. */
    static Date toDate(Object value) {
        if (value == null) return null;
        if (value instanceof Date) return new Date(((Date) value).getTime());
        // The real mapper converts only Date and Timestamp values to Date, so numbers and strings
        // fail there.
        if (value instanceof Number) return new Date(((Number) value).longValue());
        if (value instanceof String) {
            String s = (String) value;
            try {
                return Date.from(OffsetDateTime.parse(s).toInstant());
            } catch (DateTimeParseException ignored) {
            }
            try {
                return Date.from(Instant.parse(s));
            } catch (DateTimeParseException ignored) {
            }
            try {
                return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException ignored) {
            }
            try {
                return Date.from(LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException ignored) {
            }
        }
        throw failure(value, Date.class);
    }

    private static RuntimeException failure(Object value, Type type) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getTypeName());
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) return (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
        return new RuntimeException(cause);
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }

    // ---------------------------------------------------------------- bean description

    /** The mapped properties of a class by stored key (excluded ones left out). */
    private static Map<String, Property> properties(Class<?> type) {
        Map<String, Property> cached = PROPERTIES.get(type);
        if (cached != null) return cached;
        Map<String, Property> byName = new LinkedHashMap<>();
        for (Method m : type.getMethods()) {
            int mod = m.getModifiers();
            if (Modifier.isStatic(mod) || m.isBridge() || m.isSynthetic() || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            Class<?> returns = m.getReturnType();
            if (m.getParameterCount() == 0 && returns != void.class) {
                String name = null;
                if (n.startsWith("get") && n.length() > 3) name = n.substring(3);
                else if (n.startsWith("is") && n.length() > 2 && (returns == boolean.class || returns == Boolean.class)) name = n.substring(2);
                if (name != null) {
                    Property p = byName.computeIfAbsent(decapitalize(name), Property::new);
                    if (p.getter == null || n.startsWith("get")) p.getter = m;
                }
            } else if (m.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3) {
                byName.computeIfAbsent(decapitalize(n.substring(3)), Property::new).setters.add(m);
            }
        }
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                String n = f.getName();
                Property p = byName.get(n);
                if (p == null && n.length() > 2 && n.startsWith("is") && Character.isUpperCase(n.charAt(2))
                        && (f.getType() == boolean.class || f.getType() == Boolean.class)) {
                    p = byName.get(decapitalize(n.substring(2)));
                }
                if (p == null) {
                    if (!Modifier.isPublic(mod)) continue;
                    p = byName.computeIfAbsent(n, Property::new);
                }
                if (p.annotatedField == null) p.annotatedField = f;
                if (Modifier.isPublic(mod) && p.field == null) p.field = f;
            }
        }
        Map<String, Property> byKey = new LinkedHashMap<>();
        for (Property p : byName.values()) {
            for (Method s : p.setters) {
                if (p.setter == null || (p.getter != null && s.getParameterTypes()[0] == p.getter.getReturnType())) p.setter = s;
            }
            p.excluded = has(p, Exclude.class);
            p.serverTimestamp = has(p, ServerTimestamp.class);
            p.key = p.name;
            for (java.lang.reflect.AnnotatedElement e : new java.lang.reflect.AnnotatedElement[]{p.annotatedField, p.setter, p.getter}) {
                PropertyName pn = e == null ? null : e.getAnnotation(PropertyName.class);
                if (pn != null) p.key = pn.value();
            }
            if (p.excluded) continue;
            if (p.getter == null && p.setter == null && p.field == null) continue;
            Property other = byKey.put(p.key, p);
            if (other != null) {
                throw new IllegalStateException("Found conflicting properties named " + p.key + " (" + other.name + ", "
                        + p.name + ") in class " + type.getName());
            }
        }
        PROPERTIES.put(type, byKey);
        return byKey;
    }

    private static boolean has(Property p, Class<? extends java.lang.annotation.Annotation> annotation) {
        return (p.getter != null && p.getter.isAnnotationPresent(annotation))
                || (p.setter != null && p.setter.isAnnotationPresent(annotation))
                || (p.annotatedField != null && p.annotatedField.isAnnotationPresent(annotation));
    }

    private static String decapitalize(String name) {
        // getURL gives the key URL here, as JavaBeans naming does, whereas the real mapper
        // lowercases the whole leading run of capitals and gives url.
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
