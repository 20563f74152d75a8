/*
 * Stores the MID string as one Settings.System entry, gated on WRITE_SETTINGS for reads and writes
 * alike.
 */
package app.mid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.support.SettingsAccess;

import util.DeviceUtils;

public final class SettingsMidStorage extends MidStorage {
    public SettingsMidStorage(Context paramContext) {
        super(paramContext);
    }

    @Override
    public final boolean checkPermission() {
        return DeviceUtils.checkPermission(this.context, "android.permission.WRITE_SETTINGS");
    }

    @Override
    public final String read() {
        // Reads and writes lock this instance, and the SettingsAccess singleton supplies the
        // context and a shared failure count.
        synchronized (this) {
            Log.i("MID", "read mid from Settings.System");
            SettingsAccess localSettingsAccess = SettingsAccess.getInstance(this.context);
            // The setting name comes from the same DeviceUtils.decodeValue call as in write, so
            // both methods touch one entry.
            String str = DeviceUtils.decodeValue("");
            String value;
            try {
                value = Settings.System.getString(localSettingsAccess.context.getContentResolver(), str);
            } catch (Throwable e) {
                // only the first few failures are printed
                if (localSettingsAccess.errorCount++ < 10) {
                    e.printStackTrace();
                }
                // A failed read returns null, which MidManager treats as no record.
                value = null;
            }
            return value;
        }
    }

    @Override
    public final void write(String paramString) {
        synchronized (this) {
            Log.i("MID", "write mid to Settings.System");
            SettingsAccess localSettingsAccess = SettingsAccess.getInstance(this.context);
            String str = DeviceUtils.decodeValue("");
            // When SettingsAccess is not writable, the value is dropped without any log.
            if (localSettingsAccess.writable) {
                try {
                    Settings.System.putString(localSettingsAccess.context.getContentResolver(), str, paramString);
                } catch (Throwable e) {
                    if (localSettingsAccess.errorCount++ < 10) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
    }
}
