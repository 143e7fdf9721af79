// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.ReflectUtils), written from this app's callers.
package com.blankj.utilcode.util;

import java.lang.reflect.Field;

/** Reads fields by name, private ones and those of superclasses included. */
public final class ReflectUtils {

    private final Object object;

    private ReflectUtils(Object object) {
        this.object = object;
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(object);
    }

    /** The value of the named field of the wrapped object, wrapped in turn. */
    public ReflectUtils field(String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectUtils(field.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
