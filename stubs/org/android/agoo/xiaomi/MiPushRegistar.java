// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi), which needs the phone maker's
// service: registering only records that this app asked for the channel.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static volatile boolean registered;

    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
        registered = true;
        Log.i("UPush", "Xiaomi channel registered for " + context.getPackageName());
    }
}
