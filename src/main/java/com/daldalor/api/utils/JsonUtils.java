package com.daldalor.api.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson shortcuts for answers whose type Gson cannot see from a plain class.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * A JSON object whose values are all of one class, e.g. {"12": true, "15": false}.
     */
    public static <V> Map<String, V> fromJsonMap(String json, Class<V> valueClass) {
        Type type = TypeToken.getParameterized(Map.class, String.class, valueClass).getType();
        return GSON.fromJson(json, type);
    }

    /**
     * A generic class with its type arguments, e.g. (json, ContentEntity.class, OfferMyList.class)
     * reads a ContentEntity&lt;OfferMyList&gt;.
     */
    public static <T> T fromJsonObject(String json, Class<?> rawClass, Type... typeArguments) {
        Type type = TypeToken.getParameterized(rawClass, typeArguments).getType();
        return GSON.fromJson(json, type);
    }
}
