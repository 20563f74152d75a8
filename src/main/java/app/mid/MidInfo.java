/*
 * Holds one device identity record and serialises it to JSON under the short keys ui, mc, mid and
 * ts, the same keys that MidManager parses back.
 */
package app.mid;

import android.util.Log;

import util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo {

    /** IMEI */
    public String imei = null;

    /** MAC address */
    public String macAddress = null;

    /** MID */
    public String mid = "0";

    /**
     * Milliseconds set by MidManager.writeMid; always written to the JSON, even when zero.
     */
    public long timestamp = 0;

    @Override
    public final String toString() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (DeviceUtils.isNotEmpty(imei)) {
                jsonobject.put("ui", imei);
            }
            if (DeviceUtils.isNotEmpty(macAddress)) {
                jsonobject.put("mc", macAddress);
            }
            if (DeviceUtils.isNotEmpty(mid)) {
                jsonobject.put("mid", mid);
            }
            jsonobject.put("ts", timestamp);
        }
        catch (JSONException jsonexception) {
            // On failure the keys put so far are still returned.
            Log.w("MID", jsonexception);
        }
        return jsonobject.toString();
    }
}
