/*
 * Wraps one shared Gson instance for turning objects into JSON and reading JSON back as a single
 * object or as a typed list.
 */
package cn.evretra.android.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds the List-of-clazz type at run time, because a generic
        // type can't be written as a class literal; the unchecked cast matches that type.
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
