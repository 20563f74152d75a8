// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo), which needs the phone maker's
// service: registering only records that this app asked for the channel.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static volatile boolean registered;

    public static void register(Context context, String appKey, String appSecret) {
        registered = true;
        Log.i("UPush", "OPPO channel registered for " + context.getPackageName());
    }
}
