/*
 * Collects the source's non-static fields from its class up through its superclasses, keyed by
 * exact name and by loosened name. It then walks the target's fields the same way and writes each
 * one that finds a source field of a type it can hold. Values are read and written by reflection
 * past access modifiers, without getters or setters.
 */
package cn.evretra.android.saas.sales.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Copies the values of same-named, type-compatible fields from one bean to another, which may be
 * of another class; a field with no same-named source takes the one whose name differs only in
 * underscores and case (productId to product_id).
 */
public class BeanUtils {

    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        Map<String, Field> sourceFields = new HashMap<>();
        Map<String, Field> looseFields = new HashMap<>();
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !sourceFields.containsKey(f.getName())) {
                    sourceFields.put(f.getName(), f);
                    // Subclass fields come first and exact names are checked first at lookup.
                    // Among loose matches, the first field found keeps the key.
                    looseFields.putIfAbsent(loose(f.getName()), f);
                }
            }
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field t : c.getDeclaredFields()) {
                int mod = t.getModifiers();
                Field s = sourceFields.containsKey(t.getName()) ? sourceFields.get(t.getName()) : looseFields.get(loose(t.getName()));
                // Final and static target fields are skipped, as are types that do not fit. For
                // example, an int source will not go into a Long target, because Long.class is not
                // assignable from int.class.
                if (s == null || Modifier.isStatic(mod) || Modifier.isFinal(mod)
                        || !t.getType().isAssignableFrom(s.getType())) {
                    continue;
                }
                try {
                    s.setAccessible(true);
                    t.setAccessible(true);
                    t.set(target, s.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String loose(String name) {
        return name.replace("_", "").toLowerCase(Locale.ROOT);
    }
}
