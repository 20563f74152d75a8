/*
 * Eager singleton. getModel reads Build.MODEL on each call and gives an empty string instead of
 * null, so callers need no null check.
 */
package device;

import android.os.Build;

/** Facts about the device the app runs on. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }
}
