package cn.evretra.android.common.util;

/**
 * Deep copies through JSON, so the copy shares no object with the original.
 */
public class BeanUtils {

    public static <T> T copy(Object obj, Class<T> clazz) {
        return JsonUtils.parse(JsonUtils.toJson(obj), clazz);
    }
}
