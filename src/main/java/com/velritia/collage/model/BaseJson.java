package com.velritia.collage.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the app's JSON lists with Gson.
 */
public class BaseJson {

    private static final BaseJson instance = new BaseJson();

    private final Gson gson = new Gson();

    public static BaseJson get() {
        return instance;
    }

    /** The JSON array as a list of cls; null for empty text. Malformed JSON throws. */
    public <T> List<T> toList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
