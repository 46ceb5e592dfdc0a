/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.ds.cancer.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * 解析失败返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Malformed JSON or a type mismatch raises JsonParseException or a subclass, which
            // becomes null here.
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
