/*
 * Keeps a device identity record in three storages and recovers it from whichever one holds a
 * valid record. readMidInfo tries the storages in the fixed order 1, 2, 4 and returns the first
 * record whose mid passes DeviceUtils.isValidMid, or else a fresh MidInfo. writeMid starts from
 * that record so that a known IMEI and MAC address are kept. It fills either one from the device
 * services when empty, stamps the time and writes the encoded record to every storage whose
 * permission check passes.
 */
package app.mid;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import util.DeviceUtils;
import util.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidManager {
    public static MidManager instance = null;

    public HashMap storages = null;

    public Context context = null;

    public MidManager(Context context) {
        // Only the application context is kept here, while each storage receives the context
        // passed in.
        this.context = context.getApplicationContext();
        HashMap hashMap = new HashMap(3);
        this.storages = hashMap;
        hashMap.put(1, new SettingsMidStorage(context));
        this.storages.put(2, new VariantMidStorage(context, 0));
        this.storages.put(4, new VariantMidStorage(context, 1));
    }

    public final MidInfo readMidInfo() {
        // The Vector fixes the lookup order, which iterating the HashMap would not guarantee.
        Vector vector = new Vector();
        vector.add(1);
        vector.add(2);
        vector.add(4);

        // the first storage holding a valid MID wins
        for (Iterator iterator = vector.iterator(); iterator.hasNext(); ) {
            Integer key = (Integer) iterator.next();
            MidStorage storage
                    = (MidStorage) storages.get(key);

            if (null != storage) {
                String value = null;

                if (storage.checkPermission()) {
                    // A storage that fails its permission check yields null and is skipped.
                    value = DeviceUtils.decodeValue(storage.read());
                }
                MidInfo midInfo = null;

                if (value != null) {
                    MidInfo parsed = new MidInfo();

                    // An empty value gives a default MidInfo whose mid is "0", and it is returned
                    // only if that mid passes isValidMid.
                    if (DeviceUtils.isNotEmpty(value)) {
                        try {
                            JSONObject jsonobject = new JSONObject(value);

                            if (!jsonobject.isNull("ui")) {
                                parsed.imei = jsonobject.getString("ui");
                            }
                            if (!jsonobject.isNull("mc")) {
                                parsed.macAddress = jsonobject.getString("mc");
                            }
                            if (!jsonobject.isNull("mid")) {
                                parsed.mid = jsonobject.getString("mid");
                            }
                            if (!jsonobject.isNull("ts")) {
                                parsed.timestamp = jsonobject.getLong("ts");
                            }
                        } catch (JSONException jsonexception) {
                            // Fields read before the error stay set, and the record is still
                            // checked below.
                            Log.w("MID", jsonexception);
                        }
                    }
                    midInfo = parsed;
                }
                if (midInfo != null && DeviceUtils.isValidMid(midInfo.mid)) {
                    return midInfo;
                }
            }
        }
        // When no storage holds a valid record, the fresh record has mid "0" and no IMEI or MAC
        // address.
        return new MidInfo();
    }

    public final void writeMid(String s) {
        MidInfo midInfo = readMidInfo();

        // The new mid must be stored before s is reused below as scratch space for the IMEI.
        midInfo.mid = s;

        String s0;

        if(!DeviceUtils.isNotEmpty(midInfo.imei)) {
            try{
                if(DeviceUtils.checkPermission(context, "android.permission.READ_PHONE_STATE")){
                    // A failure, a missing permission or a null device id leaves an empty IMEI,
                    // and the write still goes ahead.
                    s = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();

                    if (s == null) {
                        s = "";
                    }
                } else {
                    Log.i("MID", "Could not get permission of " + "android.permission.READ_PHONE_STATE");
                    s = "";
                }
            } catch (Throwable ex){
                Log.w("MID", ex);
                s = "";
            }
            midInfo.imei = s;
        }
        if(!DeviceUtils.isNotEmpty(midInfo.macAddress)) {
            if(DeviceUtils.checkPermission(context, "android.permission.ACCESS_WIFI_STATE")){
                try {
                    Object obj = (WifiManager) context.getSystemService("wifi");
                    s0 = "";

                    if (obj != null) {
                        // A null WifiManager or any exception leaves an empty MAC address.
                        s0 = ((WifiManager) obj).getConnectionInfo().getMacAddress();
                    }
                } catch (Exception exception) {
                    s0 = ("get wifi address error" + exception);
                    Log.i("MID", s0);
                    s0 = "";
                }
            } else {
                Log.i("MID", "Could not get permission of " + "android.permission.ACCESS_WIFI_STATE");
                s0 = "";
            }
            midInfo.macAddress = s0;
        }
        midInfo.timestamp = System.currentTimeMillis();

        MidStorage midStorage;

        // Every storage is written in HashMap order, each only if its own permission check passes.
        for (Iterator iterator = storages.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry mapentry = (Map.Entry) iterator.next();

            midStorage = (MidStorage) mapentry.getValue();
            s0 = midInfo.toString();

            byte[] dst = null;

            if (midStorage.checkPermission()) {
                if (s0 == null) {
                    s0 = null;
                } else {
                    try {
                        // The JSON goes through ViewUtils.encodeBytes and then Base64 with default
                        // flags, which adds line breaks; those line breaks and any tabs are
                        // stripped to keep the value on one line. If any step throws, s0 still
                        // holds the plain JSON and that is written instead.
                        dst = ViewUtils.encodeBytes(s0.getBytes("UTF-8"));
                        dst = Base64.encode(dst, 0);
                        s = new String(dst, "UTF-8");
                        s0 
                            = s.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                    } catch (Throwable throwable) {
                        Log.e("MID", "decode error", throwable);
                    }
                }
                midStorage.write(s0);
            }
        }
    }
}
