package com.s1.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Report fields, collected with put; toString() is their JSON text. */
public class ReportParams {
    private static final Gson GSON = new Gson();

    private final JsonObject fields = new JsonObject();

    public void put(String key, Object value) {
        // Any value goes through toJsonTree, and null becomes JSON null. A repeated key replaces
        // the earlier value.
        fields.add(key, GSON.toJsonTree(value));
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
