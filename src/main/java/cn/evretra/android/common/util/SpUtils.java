/*
 * Stores values in a private SharedPreferences file whose name comes from init and is looked up
 * through CommonUtils' context on every call. So both init and CommonUtils.init must run before
 * any other call. put turns each value into a string: toString for text, numbers and booleans,
 * Gson JSON for anything else. The getters read that text back, with get and getList parsing JSON
 * and getBoolean parsing the text. Writes use apply, which updates memory at once and saves to
 * disk later.
 */
package cn.evretra.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences under the name given to init. Values are kept as strings; an object that is
 * not a string, number or boolean is kept as its JSON.
 */
public class SpUtils {

    private static String name;

    public static void init(String spName) {
        name = spName;
    }

    public static SharedPreferences getSharedPreferences() {
        // The name is read on each call rather than cached, so a later init with another name
        // switches files.
        return CommonUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // 3 is kept as "3" and true as "true"; any other object, such as a list or a bean, is kept
        // as Gson JSON.
        String text = value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                ? value.toString() : JsonUtils.toJson(value);
        getSharedPreferences().edit().putString(key, text).apply();
    }

    public static <T> T get(String key, Class<T> clazz) {
        String json = getString(key, null);
        // An empty stored string counts as absent and gives null without reaching Gson.
        return json == null || json.isEmpty() ? null : JsonUtils.parse(json, clazz);
    }

    /** An empty list when nothing is stored. */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        String json = getString(key, null);
        // An empty stored string also gives a new empty list.
        return json == null || json.isEmpty() ? new ArrayList<T>() : JsonUtils.parseList(json, clazz);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        // parseBoolean gives true only for "true" in any letter case, so stored text such as "yes"
        // reads as false, not as the default.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public static void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
