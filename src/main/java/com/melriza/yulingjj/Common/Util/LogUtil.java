package com.melriza.yulingjj.Common.Util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug logging.
 */
public class LogUtil {

    /** Set to false to silence the log. */
    public static boolean DEBUG = true;

    /** Logcat truncates long entries, so the text is written in pieces of this size. */
    private static final int CHUNK = 3000;

    /**
     * Logs msg, indented when it is a JSON object or array.
     */
    public static void json(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        // A null message is logged as the text "null".
        String text = msg == null ? "null" : msg;
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // Not JSON after all: logged as it is.
        }
        // E.g. 7000 characters are written as three entries of 3000, 3000 and 1000.
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
        // Empty text skips the loop, so one empty entry still records the call.
        if (text.length() == 0) {
            Log.d(tag, "");
        }
    }
}
