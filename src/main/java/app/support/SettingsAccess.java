/*
 * Keeps one process-wide record of whether the app may write system settings, plus a failure
 * counter.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The app's access to Settings.System: whether it may write there, and how many calls failed.
 */
public final class SettingsAccess {
    public static SettingsAccess instance = null;

    public final Context context;
    public final boolean writable;
    public int errorCount = 0;

    public SettingsAccess(Context context) {
        this.context = context;
        // Below Android 6 the install-time permission suffices; from 6 on canWrite asks the
        // system. The answer is read once, at construction.
        this.writable = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static synchronized SettingsAccess getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new SettingsAccess(context.getApplicationContext());
        }
        return instance;
    }
}
