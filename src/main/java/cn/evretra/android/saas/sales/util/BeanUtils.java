package cn.evretra.android.saas.sales.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the values of same-named, type-compatible fields from one bean to another, which may be
 * of another class.
 */
public class BeanUtils {

    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        Map<String, Field> sourceFields = new HashMap<>();
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !sourceFields.containsKey(f.getName())) {
                    sourceFields.put(f.getName(), f);
                }
            }
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field t : c.getDeclaredFields()) {
                int mod = t.getModifiers();
                Field s = sourceFields.get(t.getName());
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
}
