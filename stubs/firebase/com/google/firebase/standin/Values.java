// Stand-in support for the Firestore and Realtime Database stand-ins: how values are stored, compared and
// mapped onto the app's data classes (by field name, through reflection).
package com.google.firebase.standin;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Values {
    private Values() {}

    /** Stored form: Long for whole numbers, Double for fractions, maps/lists copied, data objects as maps. */
    public static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(normalize(o));
            return out;
        }
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) out.add(normalize(Array.get(v, i)));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        // Data objects are turned into maps from every non-static, non-transient declared field of
        // the class and its superclasses, private ones included, under the field's own name.
        // Firebase's mapper works differently: it reads public getters and public fields.
        for (Field f : fields(v.getClass())) {
            try { out.put(f.getName(), normalize(f.get(v))); } catch (IllegalAccessException ignored) {}
        }
        return out;
    }

    /** Copy of a stored value, so readers never share the store's maps and lists. */
    public static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copy(o));
            return out;
        }
        return v;
    }

    /** Firestore value order: null < boolean < number < string < list < map; numbers by value. */
    public static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // Longs and Doubles compare here by their double value, so 3L and 3.0 are equal.
        // Double.compare puts NaN after every other number, whereas Firestore orders NaN before
        // all of them.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> la = (List<?>) a, lb = (List<?>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(la.size(), lb.size());
        }
        return 0;
    }

    public static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        return 5;
    }

    /** Converts a stored value to the given class (boxed or primitive numbers, String, Map, List, data classes). */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object v, Class<T> cls) {
        return (T) convert(v, cls, cls);
    }

    private static Object convert(Object v, Class<?> cls, Type type) {
        if (type instanceof WildcardType) { type = ((WildcardType) type).getUpperBounds()[0]; cls = raw(type); }
        if (v == null) {
            if (!cls.isPrimitive()) return null;
            if (cls == boolean.class) return false;
            if (cls == char.class) return '\0';
            return convert(0L, cls, cls);
        }
        if (cls == Object.class) return copy(v);
        if (cls == String.class) {
            if (v instanceof String) return v;
            throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to String");
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (v instanceof Boolean) return v;
            throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to Boolean");
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (!(v instanceof Number)) throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to " + cls.getSimpleName());
            Number n = (Number) v;
            if (cls == long.class || cls == Long.class) return n.longValue();
            if (cls == int.class || cls == Integer.class) return n.intValue();
            if (cls == double.class || cls == Double.class) return n.doubleValue();
            if (cls == float.class || cls == Float.class) return n.floatValue();
            if (cls == short.class || cls == Short.class) return n.shortValue();
            if (cls == byte.class || cls == Byte.class) return n.byteValue();
            return n;
        }
        if (cls.isEnum()) {
            for (Object c : cls.getEnumConstants()) if (((Enum<?>) c).name().equals(v)) return c;
            return null;
        }
        if (Map.class.isAssignableFrom(cls)) {
            if (!(v instanceof Map)) throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to Map");
            Type vt = argument(type, 1);
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), convert(e.getValue(), raw(vt), vt));
            return out;
        }
        if (List.class.isAssignableFrom(cls) || Collection.class.isAssignableFrom(cls)) {
            if (!(v instanceof List)) throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to List");
            Type et = argument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(convert(o, raw(et), et));
            return out;
        }
        if (!(v instanceof Map)) throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to " + cls.getName());
        return bean((Map<?, ?>) v, cls);
    }

    // No-arg constructor (Kotlin makes one when every constructor parameter has a default), then fields by name.
    private static Object bean(Map<?, ?> data, Class<?> cls) {
        Object obj;
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName() + " has no no-argument constructor", e);
        }
        // Fields are filled straight from map keys that equal field names, private ones included,
        // and keys without a matching field are skipped. Firebase's mapper fills public setters
        // and public fields instead.
        for (Field f : fields(cls)) {
            if (!data.containsKey(f.getName())) continue;
            try { f.set(obj, convert(data.get(f.getName()), f.getType(), f.getGenericType())); }
            catch (IllegalAccessException e) { throw new IllegalArgumentException(e); }
        }
        return obj;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static Type argument(Type t, int i) {
        if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (i < args.length) return args[i];
        }
        return Object.class;
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        if (t instanceof WildcardType) return raw(((WildcardType) t).getUpperBounds()[0]);
        return Object.class; // type variable
    }
}
