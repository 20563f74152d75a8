/*
 * Base for one place a MID string is kept; MidManager calls checkPermission before each read or
 * write.
 */
package app.mid;

import android.content.Context;

public abstract class MidStorage {
    public Context context = null;

    public MidStorage(Context paramContext) {
        this.context = paramContext;
    }

    public abstract boolean checkPermission();

    public abstract String read();

    public abstract void write(String paramString);
}
