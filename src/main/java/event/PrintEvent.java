/*
 * A plain mutable carrier whose fields start at 0 or null until the poster sets them. toString
 * shows only category, type, state, printerName and msg, leaving the ids, key, display name and
 * intent out of log lines.
 */
package event;

import android.content.Intent;

/**
 * A printer or device event posted on the app's bus. category 0 is a printer event whose type is
 * the printer's status (1 connected, 10 unknown USB printer inserted, ...).
 */
public final class PrintEvent {
    public int category;
    public int type;
    public int state;
    public long onlineJobId;
    public long printerUid;
    public String printerName;
    public String printerKey;
    public String displayName;
    public String msg;
    public Intent intent;

    @Override
    public String toString() {
        return "PrintEvent{category=" + category + ", type=" + type + ", state=" + state + ", printerName=" + printerName + ", msg=" + msg + '}';
    }
}
