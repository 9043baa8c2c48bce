// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): value handling.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns objects into stored maps and back, the way Firestore maps bean properties and public fields. */
final class Values {
    private Values() {
    }

    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                list.add(copy(o));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Folds data into target; FieldValue sentinels act on what target holds, merge also nests into maps. */
    @SuppressWarnings("unchecked")
    static void apply(Map<String, Object> target, Map<String, Object> data, boolean merge) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object value = e.getValue();
            Object old = target.get(e.getKey());
            if (merge && value instanceof Map && old instanceof Map) {
                apply((Map<String, Object>) old, (Map<String, Object>) value, true);
            } else if (value instanceof FieldValue) {
                Object result = ((FieldValue) value).applyTo(old);
                if (result == FieldValue.DELETED) {
                    target.remove(e.getKey());
                } else {
                    target.put(e.getKey(), result);
                }
            } else {
                target.put(e.getKey(), resolve(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object resolve(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            apply(map, (Map<String, Object>) value, false);
            return map;
        }
        return copy(value);
    }

    @SuppressWarnings("unchecked")
    static void setPath(Map<String, Object> target, String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Map<String, Object> one = new HashMap<>();
            one.put(path, value);
            apply(target, one, false);
            return;
        }
        Object child = target.get(path.substring(0, dot));
        if (!(child instanceof Map)) {
            child = new HashMap<String, Object>();
            target.put(path.substring(0, dot), child);
        }
        setPath((Map<String, Object>) child, path.substring(dot + 1), value);
    }

    @SuppressWarnings("unchecked")
    static Object getPath(Map<String, Object> data, String path) {
        Object value = data;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }

    // ---- objects to stored values ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object object) {
        if (object instanceof Map) {
            // The map comes back as it is, its values never passed through stored(); Firestore's
            // mapper converts nested values too, turning ints into longs.
            return (Map<String, Object>) object;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String name = property(m);
                if (name != null && Modifier.isPublic(m.getModifiers()) && !map.containsKey(name)) {
                    try {
                        Object v = m.invoke(object);
                        map.put(name, stored(v, hasServerTimestamp(c, name) || m.isAnnotationPresent(ServerTimestamp.class)));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName())) {
                    try {
                        map.put(f.getName(), stored(f.get(object), f.isAnnotationPresent(ServerTimestamp.class)));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return map;
    }

    private static boolean hasServerTimestamp(Class<?> c, String name) {
        try {
            return c.getDeclaredField(name).isAnnotationPresent(ServerTimestamp.class);
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static Object stored(Object v, boolean serverTimestamp) {
        if (v == null) {
            return serverTimestamp ? FieldValue.serverTimestamp() : null;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                list.add(stored(o, false));
            }
            return list;
        }
        if (v instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // Any key becomes text here, whereas Firestore's mapper rejects a map whose keys
                // are not strings.
                map.put(String.valueOf(e.getKey()), stored(e.getValue(), false));
            }
            return map;
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date || v instanceof FieldValue) {
            return v;
        }
        // Anything else, arrays included, is read as a bean; Firestore's mapper rejects arrays and
        // asks for lists instead.
        return toMap(v);
    }

    private static String property(Method m) {
        if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == void.class) {
            return null;
        }
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3 && !n.equals("getClass")) {
            return decapitalize(n.substring(3));
        }
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        int upper = 0;
        while (upper < s.length() && Character.isUpperCase(s.charAt(upper))) {
            upper++;
        }
        if (upper == 1 || upper == 0) {
            return Character.toLowerCase(s.charAt(0)) + s.substring(1);
        }
        return s.substring(0, upper).toLowerCase() + s.substring(upper);
    }

    // ---- stored values to objects ----

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                set(object, e.getKey(), e.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type.getName(), e);
        }
    }

    /**
     * A key with no matching setter or public field is dropped without a word, where Firestore's
     * mapper logs a warning.
     */
    private static void set(Object object, String name, Object value) throws ReflectiveOperationException {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() == 1 && Modifier.isPublic(m.getModifiers()) && m.getName().startsWith("set")
                        && decapitalize(m.getName().substring(3)).equals(name)) {
                    m.invoke(object, convert(value, m.getGenericParameterTypes()[0]));
                    return;
                }
            }
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                    f.set(object, convert(value, f.getGenericType()));
                    return;
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) {
            return raw.isPrimitive() ? (raw == boolean.class ? Boolean.FALSE : convert(0L, raw)) : null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            // intValue() wraps an out-of-range long silently, where Firestore's mapper throws for
            // a value outside the int range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == short.class || raw == Short.class) return n.shortValue();
            // Numbers become text here, where Firestore's mapper fails to convert them to String.
            if (raw == String.class) return n.toString();
            return value;
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(raw) && raw != Object.class) {
            return toObject((Map<String, Object>) value, raw);
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (value instanceof Map) {
            Map map = raw.isInterface() ? new HashMap() : newInstance(raw);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), args.length == 2 ? convert(e.getValue(), args[1]) : e.getValue());
            }
            return map;
        }
        if (value instanceof List && Collection.class.isAssignableFrom(raw)) {
            Collection list = raw.isInterface() ? new ArrayList() : newInstance(raw);
            for (Object o : (List<Object>) value) {
                list.add(args.length == 1 ? convert(o, args[0]) : o);
            }
            return list;
        }
        if (raw.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) raw, (String) value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> c) {
        try {
            return (T) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Firestore's order of values: null, booleans, numbers, dates, strings, then the rest. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        // Double.compare puts NaN above every number and rounds large longs, whereas Firestore
        // orders NaN first and compares integers exactly.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        // Lists and maps share this rank and tie unless Comparable, whereas Firestore sorts arrays
        // before maps and compares their contents.
        return 5;
    }
}
