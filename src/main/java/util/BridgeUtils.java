/*
 * Two static helpers; the private constructor keeps the class from being instantiated.
 */
package util;

import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the web bridge: reading a value out of a JSON call, and leaving the app. */
public final class BridgeUtils {

    private BridgeUtils() {
    }

    /**
     * The value under key in the JSON object text, as text (an object value gives its JSON); "" when
     * the text is not a JSON object or has no such key.
     */
    public static String getJsonValue(String json, String key) {
        try {
            // optString gives numbers and booleans as text, so key "a" in {"a":1} yields "1". An
            // array such as [1] makes the constructor throw, and "" is returned.
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Ends the app's process; the next start begins afresh with the saved settings. */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
