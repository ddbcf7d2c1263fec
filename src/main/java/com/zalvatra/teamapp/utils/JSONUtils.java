package com.zalvatra.teamapp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * One Gson for the app. Numbers read into Object keep their text, so 12 is written back as 12,
 * not 12.0. An empty string parses to null.
 */
public class JSONUtils {
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
