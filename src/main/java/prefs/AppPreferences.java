/*
 * Offers static getString and putString over one SharedPreferences file, which store() resolves on
 * every call. It takes the preferences field if set, else opens the file in private mode (0)
 * through AppContext.context or App.instance.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.wholesale.android.App;

import core.AppContext;

/**
 * The app's preferences store over "valririo.options". App sets preferences; until then the store
 * opens the same file through the app context. Before there is an app, reads give the defaults.
 */
public final class AppPreferences {
    public static SharedPreferences preferences;

    private AppPreferences() {
    }

    private static SharedPreferences store() {
        if (preferences != null) {
            return preferences;
        }
        Context context = AppContext.context != null ? AppContext.context : App.instance;
        return context != null ? context.getSharedPreferences("valririo.options", 0) : null;
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences store = store();
        return store != null ? store.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        // Callers must wait until preferences or a context exists; otherwise store() gives null
        // and this call throws a NullPointerException. apply() updates memory at once and writes
        // the file in the background.
        store().edit().putString(key, value).apply();
    }
}
