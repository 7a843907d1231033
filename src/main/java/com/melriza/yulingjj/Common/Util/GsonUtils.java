package com.melriza.yulingjj.Common.Util;

import com.google.gson.Gson;

/**
 * Gson shortcuts.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into an object of the same class as prototype (the prototype itself is not
     * filled). Returns null when json is empty or cannot be parsed.
     */
    @SuppressWarnings("unchecked")
    public static <T> T stringToObject(String json, T prototype) {
        if (json == null || json.length() == 0 || prototype == null) {
            return null;
        }
        try {
            // getClass is the runtime class, so a subclass prototype parses into that subclass.
            // Generic arguments are erased, so the elements of a List prototype come back as
            // Gson's default types.
            return (T) GSON.fromJson(json, prototype.getClass());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
