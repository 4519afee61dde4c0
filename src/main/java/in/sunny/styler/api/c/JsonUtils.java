/*
 * Thin Gson wrappers for turning objects into JSON and back. A new Gson is made on every call, so
 * no instance is shared between threads.
 */
package in.sunny.styler.api.c;

import android.util.Log;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * 反序列化一个对象
     * 
     * @param json
     *            需要反序列化的字符串
     * @param type
     *            类型
     * @return 返回反序列化结果
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * 序列化一个对象
     * 
     * @param object
     *            需要序列化的对象
     * @return 返回序列化结果
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * 安全的反序列化一个对象，遇到错误输出Log
     * 
     * @param json
     *            需要反序列化的字符串
     * @param type
     *            类型
     * @return 返回反序列化结果
     */
    public static <T> T safeFromJson(String json, Class<T> type) {
        T object = null;
        try {
            // Any parse or type error is logged as a warning, and null is returned instead of
            // throwing.
            object = fromJson(json, type);
        } catch (Exception e) {
            Log.w("[Deserialize Error]", e);
        }

        return object;

    }
}
