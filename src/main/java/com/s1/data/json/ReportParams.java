package com.s1.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * A JSON node. New ones are objects that collect report fields with put; JsonTreeParser gives
 * the nodes of parsed text, read with get, has and getAsString. toString() is the JSON text.
 */
public class ReportParams {
    private static final Gson GSON = new Gson();

    private final JsonElement element;

    public ReportParams() {
        this(new JsonObject());
    }

    ReportParams(JsonElement element) {
        this.element = element;
    }

    public void put(String key, Object value) {
        element.getAsJsonObject().add(key, value instanceof ReportParams ? ((ReportParams) value).element
                : GSON.toJsonTree(value));
    }

    /** The member of that name, or null when this object has none. */
    public ReportParams get(String key) {
        JsonElement member = element.getAsJsonObject().get(key);
        return member == null || member instanceof JsonNull ? null : new ReportParams(member);
    }

    public boolean has(String key) {
        return element.getAsJsonObject().has(key);
    }

    public String getAsString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
