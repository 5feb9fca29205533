package com.s1.data.json;

import com.google.gson.Gson;

/** Beans to JSON text and back, by their fields. */
public class JsonBuilder {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
